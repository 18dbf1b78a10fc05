/*
 * Wraps a Dialog holding one text field and two buttons, all built in the constructor. The field
 * can be prefilled and read back, cancel dismisses, and the OK action is whatever listener the
 * caller supplies. That listener does not dismiss on its own, so callers call doDismiss when they
 * are done.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galvovex.phoneapp.R;

public class InputDialog {
    private Context context;
    private Dialog dialog;
    private Button cancelBtn;
    private Button okBtn;
    EditText editText;

    public InputDialog(Context c, boolean CanceledOnTouchOutside) {
        this.context = c;
        dialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        // Requesting no title must come before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(c).inflate(R.layout.input_dialog, null);

        cancelBtn = (Button) view.findViewById(R.id.cancel);
        okBtn = (Button) view.findViewById(R.id.ok);
        editText = (EditText) view.findViewById(R.id.input);


        dialog.setContentView(view);

        Window wm = dialog.getWindow();

        WindowManager.LayoutParams p = wm.getAttributes();

        p.gravity = Gravity.CENTER_VERTICAL;

        wm.setWindowAnimations(R.style.BottomToTopAnim);

        wm.setAttributes(p);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDismiss();
            }
        });
    }


    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showView() {
        dialog.show();

    }

    public void setContent(String text) {
        // Null or empty text is ignored and the field keeps what it had; otherwise the cursor
        // moves to the end, so "abc" puts it at index 3.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }


    }

    public String getContent() {
        // Returns an empty string when nothing has been typed.
        return editText.getText().toString();
    }


    /**
     * A null listener is ignored, so the button keeps any listener set earlier.
     */
    public void setOKListener(View.OnClickListener listener) {
        if (listener != null)
            okBtn.setOnClickListener(listener);
    }

}
