/*
 * Static helpers shared across the app. They restart the app at the launcher, guard against double
 * clicks, and delete one practice case's cached answer images. The rest format dates, sizes,
 * decimals, query strings and full-width text. isFastClick keeps its state in a single static
 * field, so every caller shares one 500 ms window.
 */
package com.galvovex.phoneapp.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 公共方法
 */
public class Common {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 重新打开应用的启动界面
     */
    public static void restartApplication(Context context) {
        // Starts the package's launcher activity. NEW_TASK is needed when the context is not an
        // activity, and CLEAR_TASK drops the current task so the app starts over.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 两次点击间隔太短时返回true
     */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // A fast click does not move lastClickTime, so the window is measured from the last
        // accepted click; e.g. clicks at 1000, 1300 and 1600 ms return false, true, false.
        if (lastClickTime != 0 && time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 删除该作业缓存的答题图片 (only while the auto-clear switch is on)
     */
    public static void cleanBitmap(String tngCaseUUID) {
        if (!Settings.getIns().getAutoClearFlag()) {
            return;
        }
        // With no SD card mounted, getSDCardPath returns "" and only the resource path is left.
        // listFiles returns null when that path is not a readable directory.
        File[] files = new File(getSDCardPath() + CApp.getIns().getString(R.string.loacl_path)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Files are matched by the prefix tngCaseUUID + "_", so a case whose UUID merely
            // begins with the same characters is left alone.
            if (file.getName().startsWith(tngCaseUUID + "_")) {
                file.delete();
            }
        }
    }

    public static String GmtToString(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 去掉空格、制表符和换行
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, which gives 5
        // px.
        return (int) (dpValue * CApp.getIns().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * SD卡根目录，没有SD卡时为""
     */
    public static String getSDCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, which adds its length, and for an
            // unreadable or missing path, which adds 0.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    public static String getFormatSize(double size) {
        String[] units = {"Byte", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches TB; e.g. 1536 becomes
        // 1.5 in unit 1 and formats as "1.50KB", while 500 stays "500Byte".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return (unit == 0 ? new DecimalFormat("0") : new DecimalFormat("0.00")).format(size) + units[unit];
    }

    /**
     * 保留一位小数
     */
    public static String convertDouble(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    /**
     * k=v&k=v，不做编码
     */
    public static String buildRequestParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return query.toString();
    }

    /**
     * 半角转全角
     */
    public static String toDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
