/*
 * Hosts one caller-supplied view in a freshly built Dialog, placed one of three ways. It can be
 * full width at the bottom and shown at once, or centered at 9/10 or 3/4 of screen width and left
 * hidden until show is called. Each build method creates a new Dialog into the dialog field.
 * dismissBottomView, isShowing and show then act on whichever dialog was built or set last.
 * Because the same view is reused across builds, each build first detaches it from any earlier
 * parent.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvovex.phoneapp.CApp;

/**
 * 底部dialog
 */

public class ShowTipDialog {
    private Context context;
    private View convertView;
    private Dialog dialog;
    /**
     * 0 selects the platform's default dialog theme; any other value is passed on as a style
     * resource.
     */
    private int theme;
    /**
     * Read only while a dialog is being built, so setAnimation must come before the build method
     * to take effect; 0 leaves the theme's animation.
     */
    private int animationStyle;
    private boolean isTop=false;

    public ShowTipDialog(Context c, int theme, int resource) {
        this.theme = theme;
        this.context = c;
        this.convertView = View.inflate(c, resource, null);
    }

    public ShowTipDialog(Context c, int theme, View convertView) {
        this.theme = theme;
        this.context = c;
        this.convertView = convertView;
    }

    public Dialog getBv() {
        return dialog;
    }

    /**
     * Replaces the dialog that show, dismissBottomView and isShowing use, until the next build
     * overwrites it.
     */
    public void setBv(Dialog bv) {
        this.dialog = bv;
    }

    public void showBottomView(boolean CanceledOnTouchOutside) {

        if (0 == theme) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, theme);
        }
        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A second build takes the reused view out of the earlier dialog first.
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        dialog.setContentView(convertView);

        Window wm = dialog.getWindow();

        WindowManager m = wm.getWindowManager();

        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = wm.getAttributes();

        // Spans the full screen width stored in CApp and sits against the bottom edge.
        p.width = CApp.getIns().screenWidth;
        p.gravity = Gravity.BOTTOM;
        if (0 != animationStyle) {
            wm.setWindowAnimations(animationStyle);
        }
        wm.setAttributes(p);
        dialog.show();
    }

    /**
     * Builds the centered variant without showing it; call show afterwards.
     */
    public void initBottomView(boolean CanceledOnTouchOutside) {
        if (0 == theme) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, theme);
        }
        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        dialog.setContentView(convertView);

        Window wm = dialog.getWindow();

        WindowManager m = wm.getWindowManager();

        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = wm.getAttributes();

        // Division comes before multiplication, so the remainder is dropped first: 1080 gives
        // 108*9 = 972, and 1085 also gives 972.
        p.width = CApp.getIns().screenWidth / 10 * 9;
        p.gravity = Gravity.CENTER;
        if (0 != animationStyle) {
            wm.setWindowAnimations(animationStyle);
        }
        wm.setAttributes(p);
    }

    public void showSaveView(boolean CanceledOnTouchOutside) {

        if (0 == theme) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, theme);
        }
        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        dialog.setContentView(convertView);

        Window wm = dialog.getWindow();

        WindowManager m = wm.getWindowManager();

        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = wm.getAttributes();

        // The same truncating order at 3/4: 1080 gives 270*3 = 810.
        p.width = CApp.getIns().screenWidth / 4 * 3;
        p.gravity = Gravity.CENTER;
        if (0 != animationStyle) {
            wm.setWindowAnimations(animationStyle);
        }
        wm.setAttributes(p);
    }

    /**
     * dialog stays null until a build method or setBv has run, so one of those must come first.
     */
    public void show(){
        dialog.show();
    }
    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public View getView() {
        return convertView;
    }



    public void dismissBottomView() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false when nothing has been built or set yet.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
