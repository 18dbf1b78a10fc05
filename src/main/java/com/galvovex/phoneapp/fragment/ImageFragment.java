/*
 * Shows one student's answer images for a question, stacked top to bottom as the background of a
 * DrawableView that can be drawn on. setScale must supply the answer record and case id before
 * onActivityCreated sets up the view and loadImageView runs. loadImageView takes each block's
 * image from a file cache or downloads it with ImageTask, storing it by block index in
 * blockBitmaps. Once orderBitmaps reports every block with an address filled, the canvas is sized
 * to the images, redrawn, and the DownloadCompleteListen is told. The Handler walks the blocks one
 * message at a time, and onDestroyView recycles the images and drops its pending messages.
 */
package com.galvovex.phoneapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.ImageTask;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.volley.model.AnsPaperQuesStu;
import com.galvovex.volley.model.BlockImg;

import java.util.ArrayList;
import java.util.List;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

public class ImageFragment extends BaseFragment {

    public DrawableView drawableView;
    public View toolLayout;
    /**
     * Images handed to drawableView as its background. orderBitmaps rebuilds it in block order,
     * while the Handler path appends images in the order they arrive.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /** The latest load's image of each block, in block order; null while loading or when the block has no image. */
    Bitmap[] blockBitmaps;
    /**
     * Cache directory: the SD card path followed by a string resource. Each cached file is named
     * tngCaseUuid + "_" + blockCfgUuid + stuUuid.
     */
    String savePath = Common.getSDCardPath() + CApp.getIns().getResources().getString(R.string.loacl_path);

    public LinearLayout container;

    private DrawableViewConfig config = new DrawableViewConfig();
    AnsPaperQuesStu ansPaperQuesStu;

    DrawableView.LongPressCallBack pressCallBack;
    DownloadCompleteListen downloadCompleteListen;
    private int width;
    private int height;
    String tngCaseUuid;

    // Loads block images one by one (from the local cache or the network) and draws them once the last one is in
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the block index, which must be within getBlockImgList().
            int blockIndex = msg.arg1;
            BlockImg blockImg = ansPaperQuesStu.getBlockImgList().get(blockIndex);
            if (!TextUtils.isEmpty(blockImg.getImgUrl())) {
                String fileName=tngCaseUuid + "_" + blockImg.getBlockCfgUuid() + blockImg.getStuUuid();
                String filePath=savePath +fileName;
                Bitmap localBm = BitmapFactory.decodeFile(filePath);
                if (localBm != null) {
                    bitmapList.add(localBm);
                    // The last index draws; any other index posts the next one. With three blocks,
                    // messages 0, 1 and 2 run in turn, and message 2 calls drawQue.
                    if (blockIndex == ansPaperQuesStu.getBlockImgList().size() - 1) {
                        drawQue();
                        drawableView.drawCanvas();
                    } else {
                        int nextIndex = blockIndex;
                        nextIndex++;
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = nextIndex;
                        handler.sendMessage(message);
                    }
                } else {
                    // The download is given the same path and name that the cache lookup above
                    // just missed.
                    ImageTask task = new ImageTask(ansPaperQuesStu.getBlockImgList().get(blockIndex).getImgUrl());
                    task.setFilePath(filePath);
                    task.setFileName(fileName);
                    task.execute(new ResponseResult<Bitmap>() {
                        @Override
                        public void succeedResponse(Bitmap obj) {
                            if (obj != null) {
                                bitmapList.add(obj);
                                if (blockIndex == ansPaperQuesStu.getBlockImgList().size() - 1) {
                                    drawQue();
                                    drawableView.drawCanvas();
                                } else {
                                    int nextIndex = blockIndex;
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    nextIndex++;
                                    message.arg1 = nextIndex;
                                    handler.sendMessage(message);
                                }

                            }

                        }

                        @Override
                        public void failResponse(String error) {

                        }
                    });
                }

            }
        }
    };

    public ImageFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.read_work_view_pager_item, container, false);
    }

    /**
     * Stores the inputs that loadImageView and the Handler read. It must run before either of
     * them, because both read ansPaperQuesStu and tngCaseUuid.
     */
    public void setScale(int width, int height, AnsPaperQuesStu ansPaperQuesStu, String tngCaseUuid) {
        this.width = width;
        this.height = height;
        this.ansPaperQuesStu = ansPaperQuesStu;
        this.tngCaseUuid = tngCaseUuid;
    }

    /**
     * Clears the strokes and view rectangle, then starts a new load. Cached images may be drawn
     * during loadImageView, while downloaded ones are drawn later from their callbacks.
     */
    public void refreshData() {
        drawableView.clear();
        drawableView.resetViewRect();
        loadImageView();
        drawableView.drawCanvas();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        drawableView = (DrawableView) getView().findViewById(R.id.paintView);
        // Text size scales with screen height in integer math: 40 at 2048 px, so 1024 px gives 20.
        drawableView.setTextDrawerTextSize(CApp.getIns().screenHeight * 40 / 2048);
        drawableView.paintType(1);
        getView().findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawableView.clear();
            }
        });
        toolLayout = getView().findViewById(R.id.tools_layout);
        getView().findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawableView.undo();
            }
        });
        drawableView.mode = 1;
        config.setStrokeColor(getResources().getColor(R.color.pop_window_item_read));
        config.setStrokeWidth(10);
        config.setShowCanvasBounds(false);
        // A 1000 × 800 canvas with zoom from 1 to 3 stays in use until a completed load resizes
        // the canvas to its images.
        config.setCanvasHeight(800);
        config.setCanvasWidth(1000);
        config.setMinZoom(1f);
        config.setMaxZoom(3f);
        drawableView.setConfig(config);
        // Only a callback stored before this point reaches the view. A later setLongPressListen
        // call only stores it.
        if (pressCallBack != null) {
            drawableView.setLongPressCallBack(pressCallBack);
        }
        drawableView.drawCanvas();
    }


    public void setLongPressListen(DrawableView.LongPressCallBack longPressListen) {
        pressCallBack = longPressListen;
    }

    /** Told each time a student's answer images have all been drawn. */
    public interface DownloadCompleteListen {
        void done();
    }

    public void setDownloadCompleteListen(DownloadCompleteListen downloadCompleteListen) {
        this.downloadCompleteListen = downloadCompleteListen;
    }


    public void loadImageView() {
        // The previous load's images are recycled and forgotten before a new array is built.
        for (Bitmap bitmap : bitmapList) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapList.clear();
        System.gc();

        // A fresh array per load. `loading` keeps this load's array so that callbacks from an
        // earlier load can tell they are stale. Blocks with an empty address keep null.
        final Bitmap[] loading = blockBitmaps = new Bitmap[ansPaperQuesStu.getBlockImgList().size()];
        for (int i = 0; i < ansPaperQuesStu.getBlockImgList().size(); i++) {
            // A block with an empty address gets no image, and orderBitmaps counts it as done.
            if(ansPaperQuesStu.getBlockImgList().get(i).getImgUrl().equals("")){
                continue;
            }
            final int block = i;
            String fileName=tngCaseUuid + "_" +ansPaperQuesStu.getBlockImgList().get(i).getBlockCfgUuid() + ansPaperQuesStu.getBlockImgList().get(i).getStuUuid();
            String filePath=savePath +fileName;
            Bitmap localBm = BitmapFactory.decodeFile(filePath);
            if (localBm != null) {
                blockBitmaps[i] = localBm;
                // Runs only once every block with an address has its image. For example, images
                // 1000 px wide and 400, 300 and 500 px tall give a 1000 × 1200 canvas. The width
                // comes from the first image alone.
                if (orderBitmaps()){
                    int canvasHeight=0;
                    for (int h = 0; h < bitmapList.size(); h++) {
                        canvasHeight+=bitmapList.get(h).getHeight();
                    }
                    int canvasWidth=bitmapList.get(0).getWidth();
                    config.setCanvasHeight(canvasHeight);
                    config.setCanvasWidth(canvasWidth);
                    drawableView.setConfig(config);
                    drawableView.setBitmapsBg(bitmapList);
                    drawableView.resetScale();
                    drawableView.drawCanvas();
                    if (downloadCompleteListen != null) {
                        downloadCompleteListen.done();
                    }
                }
            }else {
                ImageTask task = new ImageTask(ansPaperQuesStu.getBlockImgList().get(i).getImgUrl());
                task.setFilePath(filePath);
                task.setFileName(fileName);
                task.execute(new ResponseResult<Bitmap>() {
                    @Override
                    public void succeedResponse(Bitmap obj) {
                        // An image of an earlier load (another student) is dropped.
                        if (obj != null && loading == blockBitmaps) {
                            blockBitmaps[block] = obj;
                            // The same sizing and notification as the cache branch, triggered by
                            // whichever download completes the set.
                            if (orderBitmaps()){
                                int canvasHeight=0;
                                for (int h = 0; h < bitmapList.size(); h++) {
                                    canvasHeight+=bitmapList.get(h).getHeight();
                                }
                                int canvasWidth=bitmapList.get(0).getWidth();
                                config.setCanvasHeight(canvasHeight);
                                config.setCanvasWidth(canvasWidth);
                                drawableView.setConfig(config);
                                drawableView.setBitmapsBg(bitmapList);
                                drawableView.resetScale();
                                drawableView.drawCanvas();
                                if (downloadCompleteListen != null) {
                                    downloadCompleteListen.done();
                                }
                            }

                        }

                    }

                    @Override
                    public void failResponse(String error) {
                        // The error text is passed on. This block stays null, so orderBitmaps
                        // never returns true for this load and the listener is not told.
                        T.showShort(CApp.getIns(), error);
                    }
                });
            }
        }
    }

    /**
     * Puts the images loaded so far into bitmapList in block order, and tells whether every block with an image
     * address has its image.
     */
    private boolean orderBitmaps() {
        bitmapList.clear();
        boolean all = true;
        // Example: with slots [A, null with an empty address, null with a pending address],
        // bitmapList becomes [A] and the result is false because of the third block.
        for (int i = 0; i < blockBitmaps.length; i++) {
            if (blockBitmaps[i] != null) {
                bitmapList.add(blockBitmaps[i]);
            } else {
                all &= ansPaperQuesStu.getBlockImgList().get(i).getImgUrl().equals("");
            }
        }
        return all;
    }

    /**
     * The Handler path's drawing step. It sizes the canvas the same way as loadImageView but does
     * nothing when no image arrived, and it does not notify the listener.
     */
    private void drawQue() {
        if (bitmapList.size() > 0) {
            int canvasHeight=0;
            for (int h = 0; h < bitmapList.size(); h++) {
                canvasHeight+=bitmapList.get(h).getHeight();
            }
            int canvasWidth=bitmapList.get(0).getWidth();
            config.setCanvasHeight(canvasHeight);
            config.setCanvasWidth(canvasWidth);
            drawableView.setConfig(config);
            drawableView.setBitmapsBg(bitmapList);
            drawableView.resetScale();
            drawableView.drawCanvas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Handler's block chain, since all its messages use what = 1.
        handler.removeMessages(1);
        for (Bitmap bitmap : bitmapList) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        drawableView.gc();
        System.gc();
    }
}
