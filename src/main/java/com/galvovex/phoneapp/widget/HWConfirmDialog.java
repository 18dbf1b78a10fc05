/*
 * A confirm dialog: its setting button closes it and reports to the caller through CallBack, while
 * the cancel and close views only close it. showDialog builds a new Dialog on each call, and
 * dismissDialog closes the latest one.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;

public class HWConfirmDialog {

    /**
     * Receives a type code; the only code sent in this class is 2, from the setting button.
     */
    public interface CallBack {
        void callBack(int typ);
    }

    private TextView cancel_btn, setting_btn;
    private Dialog dialog;
    private Context context;
    private CallBack callBack;

    public HWConfirmDialog(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
        // A touch outside does not close the dialog; only the close, cancel and setting views do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.hw_confirm_layout, null);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        cancel_btn = (TextView) contentView.findViewById(R.id.cancel_btn);
        setting_btn = (TextView) contentView.findViewById(R.id.setting_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the caller is notified.
                dismissDialog();
                callBack.callBack(2);
            }
        });
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams p = wm.getAttributes();
        // Integer division: a screenHeight of 1920 gives a height of 576, and the width is 9/10 of
        // screenWidth.
        p.height = CApp.getIns().screenHeight * 3 / 10;
        p.width = CApp.getIns().screenWidth * 9 / 10;
        p.gravity = Gravity.CENTER_VERTICAL;
        wm.setWindowAnimations(R.style.BottomToTopAnim);
        wm.setAttributes(p);
        dialog.show();
    }


    /**
     * Does nothing if showDialog has not run yet.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
