// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (library not served): downloads a
// URL to a file on a worker thread over HttpURLConnection (so the JVM's proxy settings apply) and
// reports start, progress, success, failure or cancellation on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<File> callBack;
    private volatile boolean cancelled;
    private volatile boolean finished;

    /** Starts the download at once. */
    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
        start();
    }

    private void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // A new thread per download here; xUtils queues downloads on a shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xutils-download").start();
    }

    /** Stops the download; onCancelled follows once, unless it has already finished. */
    public void cancel() {
        if (cancelled || finished) {
            return;
        }
        cancelled = true;
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long have = autoResume && target.isFile() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                fail(new HttpException(code, conn.getResponseMessage(), null));
                return;
            }
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            final long total = conn.getContentLengthLong() < 0 ? -1 : have + conn.getContentLengthLong();
            byte[] buf = new byte[8192];
            long current = have;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    // Progress goes out about every 200 ms here; xUtils reports at the rate the
                    // callback sets.
                    if (now - lastReport > 200 || current == total) {
                        lastReport = now;
                        final long done = current;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    callBack.onLoading(total, done, false);
                                }
                            }
                        });
                    }
                }
            }
            final File result = autoRename ? rename(conn.getHeaderField("Content-Disposition")) : target;
            if (cancelled) {
                return;
            }
            finished = true;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<File>(result, code));
                }
            });
        } catch (Exception e) {
            if (!cancelled) {
                fail(new HttpException(0, e.getMessage(), e));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The file name the server gives in Content-Disposition, in the same folder; else the target. */
    private File rename(String disposition) {
        if (disposition == null || !disposition.contains("filename=")) {
            return target;
        }
        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        name = new File(name).getName();
        File renamed = new File(target.getParentFile(), name);
        if (name.isEmpty() || renamed.equals(target)) {
            return target;
        }
        renamed.delete();
        return target.renameTo(renamed) ? renamed : target;
    }

    private void fail(final HttpException error) {
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
