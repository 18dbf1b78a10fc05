/*
 * Wraps a caller-supplied view in a centered dialog with an optional theme and window animation.
 * showBottomView builds, sizes and shows a new Dialog in one step, while initBottomView builds one
 * without sizing and leaves showing to show(). Each build creates a new Dialog around the same
 * view, so the view is first detached from any earlier parent.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;

public class HomeWorkAttitudinalDialog {

	private View convertView;

	private Context context;

	/**
	 * A value of 0 means the default Dialog theme.
	 */
	private int theme;// 风格
	/**
	 * A value of 0 keeps the theme's own window animation.
	 */
	private int animationStyle;// 进出场风格
	private boolean isTop = false;// 在顶部布局

	private  Dialog bv;

	public HomeWorkAttitudinalDialog(Context context, int theme, int layout) {
		this.theme = theme;
		this.context = context;

		convertView = View.inflate(context, layout, null);
	}

	public HomeWorkAttitudinalDialog(Context context, int theme, View layout) {
		this.theme = theme;
		this.context = context;

		convertView = layout;
	}

	/**
	 * flag decides whether a touch outside closes the dialog. The view must contain an element
	 * with id closed, or the listener line throws NullPointerException.
	 */
	public void showBottomView(boolean flag) {

		if (theme == 0) {
			bv = new Dialog(context);
		} else {
			bv = new Dialog(context, theme);
		}

		bv.setCanceledOnTouchOutside(flag);
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The view may still sit in the dialog built by an earlier call.
		if (convertView.getParent() != null)
			((ViewGroup) convertView.getParent()).removeView(convertView);
		bv.setContentView(convertView);
		convertView.findViewById(R.id.closed).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissBottomView();
					}
				});
		Window wm = bv.getWindow();

		WindowManager m = wm.getWindowManager();
		m.getDefaultDisplay();

		WindowManager.LayoutParams p = wm.getAttributes(); // 获取对话框当前的参数值
		// Height is 4/5 of the stored screenWidth and width is 4/5 of screenHeight, with integer
		// division.
		p.height = CApp.getIns().screenWidth * 4 / 5;
		p.width = CApp.getIns().screenHeight * 4 / 5;
		p.gravity = Gravity.CENTER_VERTICAL;
		

		// setAnimation must be called before this build to take effect.
		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}
		wm.setAttributes(p);
		bv.show();

	}

	/**
	 * 在展示前，必须调用方法，设置是否点击dialog之外区域，取消dialog
	 */
	public void initBottomView(boolean flag) {

		// Unlike showBottomView, this sets no size and no close listener, and it does not show the
		// dialog.
		if (theme == 0) {
			bv = new Dialog(context);
		} else {
			bv = new Dialog(context, theme);
		}

		bv.setCanceledOnTouchOutside(flag);
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The view may still sit in the dialog built by an earlier call.
		if (convertView.getParent() != null)
			((ViewGroup) convertView.getParent()).removeView(convertView);
		bv.setContentView(convertView);
		Window wm = bv.getWindow();

		WindowManager m = wm.getWindowManager();
		m.getDefaultDisplay();

		WindowManager.LayoutParams p = wm.getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.CENTER_VERTICAL;

		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}
		wm.setAttributes(p);

	}

	/**
	 * Throws NullPointerException if neither build method has run.
	 */
	public void show() {

		bv.show();
	}

	/**
	 * animationStyle R.style.id
	 */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return convertView;
	}

	/**
	 * Closes the most recently built dialog and does nothing before any build.
	 */
	public void dismissBottomView() {
		if (bv != null)
			bv.dismiss();
	}

}
