// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (library not served): only download(),
// which starts an HttpHandler fetching the URL into the target file.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return new HttpHandler<File>(url, target, autoResume, autoRename, callBack);
    }
}
