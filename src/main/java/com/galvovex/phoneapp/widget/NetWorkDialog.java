/*
 * Shows a fixed-layout dialog with two buttons and reports which one was tapped through CallBack.
 * Nothing is built until ShowDialog runs. Each call to it inflates a new Dialog into the dialog
 * field, so dismissDialog closes only the latest one. The settings button also passes 0 to
 * Settings.setOnlyWifiType before reporting.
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
import com.galvovex.phoneapp.tools.Settings;

/**
 * 流量提示弹出框
 */

public class NetWorkDialog {

    //1，取消 2，设置
    public interface CallBack {
        public void callBack(int flag);
    }

    private CallBack callBack;
    private Context context;
    private Dialog dialog;
    private TextView cancel_btn;
    private TextView setting_btn;

    public NetWorkDialog(Context c, CallBack callBack) {
        this.context = c;
        this.callBack = callBack;

    }

    public void ShowDialog() {

        dialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
        // Tapping outside does not close it, and closing it with the back key reports nothing to
        // the callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.network_dialog_layout, null);
        dialog.setContentView(contentView);
        cancel_btn = (TextView) contentView.findViewById(R.id.cancel_btn);
        setting_btn = (TextView) contentView.findViewById(R.id.setting_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses first and then reports 1.
                dismissDialog();
                callBack.callBack(1);
            }
        });

        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the setting is written and 2 is reported before the dialog is dismissed,
                // the reverse of the cancel button's order.
                Settings.getIns().setOnlyWifiType(0);
                callBack.callBack(2);
                dismissDialog();
            }
        });


        Window wm = dialog.getWindow();

        WindowManager.LayoutParams p = wm.getAttributes();


        // The window is 3/10 of screen height by 9/10 of screen width, so a 1080x2000 screen gives
        // 972 by 600 pixels.
        p.height = CApp.getIns().screenHeight * 3 / 10;

        p.width = CApp.getIns().screenWidth * 9 / 10;


        p.gravity = Gravity.CENTER_VERTICAL;

        wm.setWindowAnimations(R.style.BottomToTopAnim);

        wm.setAttributes(p);
        dialog.show();

    }


    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
