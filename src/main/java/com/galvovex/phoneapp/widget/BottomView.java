/*
 * Wraps a Dialog that shows a given or inflated layout, sized from CApp's screen dimensions,
 * centred vertically, with an optional window animation. showBottomView builds and shows the
 * dialog at once and wires its close button. initBottomView builds it at a smaller size for a
 * later show() call. setAnimation must be called before either build to take effect.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;

/**
 * 底部菜单弹出式显示窗口封装类

 * 
 */
public class BottomView {

	private Context context;
	private int animationStyle;
	private Dialog bv;
	private int theme;
	private View convertView;
	private boolean isTop = false;

	/**
	 * 菜单弹出式显示窗口
	 * 
	 * @param c
	 *            Context对象
	 * @param theme
	 *            样式
	 * @param resource
	 *            窗体布局	 */
	public BottomView(Context c, int theme, int resource) {
		this.theme = theme;
		this.context = c;
		convertView = View.inflate(c, resource, null);
	}

	public BottomView(Context c, int theme, View convertView) {
		this.theme = theme;
		this.context = c;
		this.convertView = convertView;
	}

	/**
	 * 布局完整显示及监听点击关闭按钮
	 * 
	 * @param CanceledOnTouchOutside
	 */
	public void showBottomView(boolean CanceledOnTouchOutside) {
		// A theme of 0 selects the default dialog theme.
		if (theme == 0) {
			bv = new Dialog(context);
		} else {
			bv = new Dialog(context, theme);
		}
		bv.setCanceledOnTouchOutside(CanceledOnTouchOutside);
		// Must come before setContentView, because window features cannot be requested after
		// content has been added.
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		bv.setContentView(convertView);

		// The layout must contain a view with id closed; otherwise findViewById returns null and
		// this line throws.
		convertView.findViewById(R.id.closed).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bv.dismiss();
					}
				});

		Window wm = bv.getWindow();
		WindowManager m = wm.getWindowManager();
		m.getDefaultDisplay();

		WindowManager.LayoutParams p = wm.getAttributes(); // 获取对话框当前的参数值
		// Division runs before multiplication, so a screenHeight of 1080 gives 1080 / 4 = 270,
		// times 3 = 810.
		p.width = CApp.getIns().screenHeight / 4 * 3; // 宽度设置为 screenHeight 的 3/4
		p.height = CApp.getIns().screenWidth / 4 * 3; // 高度设置为 screenWidth 的 3/4
		p.gravity = Gravity.CENTER_VERTICAL;
		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}
		wm.setAttributes(p); // 设置生效
		bv.show();
	}

	public void initBottomView(boolean CanceledOnTouchOutside) {
		if (theme == 0) {
			bv = new Dialog(context);
		} else {
			bv = new Dialog(context, theme);
		}
		bv.setCanceledOnTouchOutside(CanceledOnTouchOutside);
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		bv.setContentView(convertView);
		Window wm = bv.getWindow();
		WindowManager m = wm.getWindowManager();
		m.getDefaultDisplay();

		WindowManager.LayoutParams p = wm.getAttributes(); // 获取对话框当前的参数值
		p.width = CApp.getIns().screenHeight / 3 * 2; // 宽度设置为 screenHeight 的 2/3
		p.height = CApp.getIns().screenWidth / 3 * 2; // 高度设置为 screenWidth 的 2/3
		p.gravity = Gravity.CENTER_VERTICAL;
		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}
		wm.setAttributes(p); // 设置生效
	}

	/**
	 * Valid only after initBottomView or showBottomView has created the dialog; before that, bv is
	 * null.
	 */
	public void show() {
		bv.show();
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return convertView;
	}

	public void dismissBottomView() {
		if (bv != null) {
			bv.dismiss();
		}
	}
}
