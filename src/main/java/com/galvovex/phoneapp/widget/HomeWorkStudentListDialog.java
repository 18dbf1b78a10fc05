/*
 * Shows a grid of students, given as tag#name entries, in a centered dialog titled with the list's
 * count. setData must run before showBottomView. showBottomView reads the list size, attaches the
 * adapter and the caller's click listener, and builds a new Dialog around the same reused view on
 * each call.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.volley.api.Analysis;
import com.galvovex.volley.model.GeneralStatisticsOptionBean;
import com.galvovex.volley.restartinterface.IRestart;

import java.util.List;

public class HomeWorkStudentListDialog {
	private View convertView;
	Context context;
	private int theme;// 风格
	private int animationStyle;// 进出场风格
	private Dialog bv;
	TextView title;
	GridView nameGrid;
	AllChildAdapter adapter;
	List<String> studentList;
	Analysis analysis;
	String classID = "";
	private int selectIndex = 0;
	String questionNumber;
	GeneralStatisticsOptionBean generalStatisticsOption;
	AdapterView.OnItemClickListener onItemClickListener;

	public HomeWorkStudentListDialog(Context context, int theme, int layout) {
		this.theme = theme;
		this.context = context;
		convertView = View.inflate(context, layout, null);
		// The context must implement IRestart, or this cast throws ClassCastException.
		analysis = new Analysis((IRestart) this.context);
	}

	public HomeWorkStudentListDialog(Context context, int theme, View layout) {
		this.theme = theme;
		this.context = context;
		// This constructor leaves analysis null.
		convertView = layout;
	}

	/**
	 * flag decides whether a touch outside closes the dialog.
	 */
	public void showBottomView(boolean flag) {
		if (theme == 0) {
			bv = new Dialog(context);
		} else {
			bv = new Dialog(context, theme);
		}

		bv.setCanceledOnTouchOutside(flag);
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The view may still sit in the dialog of an earlier show.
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
		title = (TextView) convertView.findViewById(R.id.title);
		// studentList has to be set by setData first; a null list throws NullPointerException
		// here.
		title.setText("未批阅人数:" + studentList.size() + "人");
		nameGrid = (GridView) convertView.findViewById(R.id.grid_view);
		adapter = new AllChildAdapter();
		nameGrid.setAdapter(adapter);
		// The grid ignores taps unless setData supplied a listener.
		if (onItemClickListener != null) {
			nameGrid.setOnItemClickListener(onItemClickListener);
		}

		Window wm = bv.getWindow();

		WindowManager m = wm.getWindowManager();
		m.getDefaultDisplay();

		WindowManager.LayoutParams p = wm.getAttributes(); // 获取对话框当前的参数值
		// Integer division: a screenWidth of 1080 gives a height of 864, and the width is 4/5 of
		// screenHeight.
		p.height = CApp.getIns().screenWidth * 4 / 5;
		p.width = CApp.getIns().screenHeight * 4 / 5;
		p.gravity = Gravity.CENTER_VERTICAL;
		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}
		wm.setAttributes(p);
		bv.show();
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return convertView;
	}

	public void dismissBottomView() {
		if (bv != null)
			bv.dismiss();
	}

	/**
	 * Shows no rows while studentList is null.
	 */
	private class AllChildAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return studentList != null ? studentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return studentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.home_work_student_info_list_item, null);
			}
			TextView text = (TextView) convertView
					.findViewById(R.id.student_name);
			// The text before "#" becomes the cell's tag and the text after it becomes the label,
			// so "id7#name" gives tag "id7" and label "name". An entry without "#" makes parts[1]
			// throw ArrayIndexOutOfBoundsException.
			String[] parts = studentList.get(position).split("#");
			convertView.setTag(parts[0]);
			text.setText(parts[1]);
			return convertView;
		}

	}

	/**
	 * Stores the list, question number and listener that the next showBottomView uses.
	 */
	public void setData(List<String> list, String questionNumber,
			AdapterView.OnItemClickListener onItemClickListener) {
		this.questionNumber = questionNumber;
		this.onItemClickListener = onItemClickListener;
		studentList = list;
	}
}
