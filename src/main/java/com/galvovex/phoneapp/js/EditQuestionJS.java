/*
 * Exposes three page-callable methods to a WebView and forwards each unchanged to an
 * EditQuestionListen. setEditQuestionListen must be called before the page invokes any of them.
 */
package com.galvovex.phoneapp.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class EditQuestionJS {
    public EditQuestionListen editQuestionListen;
    Activity context;
    public void setEditQuestionListen(EditQuestionListen _editQuestionListen)
    {
        this.editQuestionListen=_editQuestionListen;
    }

    public EditQuestionJS(Activity _context){
        this.context=_context;
    }

    /**
     * The annotation makes the method visible to page script, and it runs on the WebView bridge
     * thread.
     */
    @JavascriptInterface
    public void submitQuestion() {
        this.editQuestionListen.submitQuestion();
    }

    @JavascriptInterface
    public void deleteQuestion(String queUUID) {
        this.editQuestionListen.deleteQuestion(queUUID);
    }

    @JavascriptInterface
    public void selectQuestion() {
        this.editQuestionListen.selectQuestion();
    }
}
