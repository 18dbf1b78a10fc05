/*
 * Exposes showMsg and five selection callbacks to page script. showMsg toasts the text using the
 * stored context, and the rest forward unchanged to the SelectQuestionListen, which must be set
 * before the page calls them.
 */
package com.galvovex.phoneapp.js;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class SelectQuestionJS {
    public SelectQuestionListen selectQuestionListen;

    public void setSelectQuestionListen(SelectQuestionListen _selectQuestionListen) {
        this.selectQuestionListen = _selectQuestionListen;
    }

    public SelectQuestionJS(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Annotated methods run on the WebView bridge thread, not the main thread.
     */
    @JavascriptInterface
    public void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void singleClick(String queUuid) {
        this.selectQuestionListen.singleClick(queUuid);
    }

    @JavascriptInterface
    public void removeClick(String queUuid) {
        this.selectQuestionListen.removeClick(queUuid);
    }

    @JavascriptInterface
    public void removeAllClick() {
        this.selectQuestionListen.removeAllClick();
    }

    @JavascriptInterface
    public void allClick() {
        selectQuestionListen.allClick();
    }

    @JavascriptInterface
    public void saveQuestion() {
        selectQuestionListen.saveQuestion();
    }
}
