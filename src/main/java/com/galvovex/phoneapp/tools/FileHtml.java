/*
 * Writes an HTML string as UTF-8 into the app's internal files directory, to htmlContent.html
 * unless another name is given. getFilePath returns the matching absolute path for loading.
 */
package com.galvovex.phoneapp.tools;

import com.galvovex.phoneapp.CApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 把生成的html写到应用目录下，供WebView用file://加载
 */
public class FileHtml {
    private static final String DEFAULT_NAME = "htmlContent.html";

    public static void writeFile(String html) throws IOException {
        writeFile(html, DEFAULT_NAME);
    }

    public static void writeFile(String html, String fileName) throws IOException {
        // FileOutputStream replaces any existing file of that name, and the finally closes the
        // stream even when the write throws.
        FileOutputStream out = new FileOutputStream(getFilePath(fileName));
        try {
            out.write(html.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static String getFilePath() {
        return getFilePath(DEFAULT_NAME);
    }

    public static String getFilePath(String fileName) {
        return new File(CApp.getIns().getFilesDir(), fileName).getAbsolutePath();
    }
}
