/*
 * Downloads an image on a background thread and decodes it. It then passes the image through
 * NativeUtil.compressBitmap to store it at filePath. Back on the UI thread, it reports either the
 * bitmap or a failure message to the ResponseResult given to execute.
 */
package com.galvovex.phoneapp.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.manager.ResponseResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 请求网络图片的任务类
 */
public class ImageTask extends AsyncTask<ResponseResult<Bitmap>, Void, Bitmap> {

    private String url;
    private String filePath="";
    private String fileName="";
    private ResponseResult<Bitmap> result;

    public ImageTask(String url) {
        this.url = url;
    }

    /**
     * The path compressBitmap writes to.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected Bitmap doInBackground(ResponseResult<Bitmap>... params) {
        // Kept in a field so that onPostExecute, which runs later on the UI thread, can reach the
        // callback.
        result = params[0];
        try {
            URL url = new URL(this.url);
            InputStream in = (InputStream) url.getContent();
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            if (bm != null) {
                return NativeUtil.compressBitmap(bm, filePath);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached when decoding yields null, so a bad URL, an IO error and undecodable data
        // all end in failResponse.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            result.succeedResponse(bitmap);
        } else {
            result.failResponse("图片加载失败");
        }
    }

}
