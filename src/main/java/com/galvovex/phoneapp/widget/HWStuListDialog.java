/*
 * Lists students in a grid inside a centered dialog, in one of two modes chosen by which
 * showDialog overload is used. The StudentDto overload shows plain names with a total count. The
 * String overload shows entries of the form status#name, highlights currentPos and passes taps to
 * the caller's listener. Both overloads build a fresh Dialog and adapter, and the adapter reads
 * the lists and the mode flag held in the fields.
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
import com.galvovex.volley.model.StudentDto;

import java.util.List;

public class HWStuListDialog {

	private Context context;
	private GridView gridView;// 学生列表
	private AllQueAdapter adapter;
	private TextView title;
	private Dialog dialog;

	/**
	 * Entries of the form status#name, read while isWrongExams is false.
	 */
	private List<String> students;
	List<StudentDto> studentDtoList;
	/**
	 * A value of -1 highlights no cell.
	 */
	int currentPosition = -1;// 当前选中的是第几个学生

	/**
	 * Only the StudentDto overload sets this, to true, and nothing here resets it. After that
	 * overload has run, the adapter reads studentDtoList even on later calls of the other
	 * overload.
	 */
	boolean isWrongExams = false;

	public HWStuListDialog(Context context) {
		this.context = context;
	}

	public void showDialog(List<StudentDto> studentDtoList) {
		this.studentDtoList = studentDtoList;
		// The mode is set before the adapter is created and starts reading it.
		isWrongExams = true;
		dialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.homeworkstudentlist_dialog, null);
		dialog.setContentView(convertView);

		convertView.findViewById(R.id.closed).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});

		title = (TextView) convertView.findViewById(R.id.title);
		// studentDtoList must not be null, because its size is read here.
		title.setText("总人数:" + studentDtoList.size() + "人");
		gridView = (GridView) convertView.findViewById(R.id.grid_view);
		adapter = new AllQueAdapter();
		gridView.setAdapter(adapter);

		Window wm = dialog.getWindow();
		WindowManager.LayoutParams p = wm.getAttributes();
		// Height is 4/5 of the stored screenWidth and width is 4/5 of screenHeight, with integer
		// division; a screenWidth of 1080 gives 864.
		p.height = CApp.getIns().screenWidth * 4 / 5;
		p.width = CApp.getIns().screenHeight * 4 / 5;
		p.gravity = Gravity.CENTER_VERTICAL;

		wm.setWindowAnimations(R.style.BottomToTopAnim);
		wm.setAttributes(p);

		dialog.show();
	}

	public void showDialog(AdapterView.OnItemClickListener onItemClickListener,
			List<String> students, int currentPos) {
		this.students = students;
		// This position is drawn highlighted in orange.
		currentPosition = currentPos;
		dialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.homeworkstudentlist_dialog, null);
		dialog.setContentView(convertView);

		convertView.findViewById(R.id.closed).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});

		title = (TextView) convertView.findViewById(R.id.title);
		title.setText("选择学生:" + students.size() + "人");
		gridView = (GridView) convertView.findViewById(R.id.grid_view);
		adapter = new AllQueAdapter();
		gridView.setAdapter(adapter);

		// A null listener leaves the grid without tap handling.
		if (onItemClickListener != null) {
			gridView.setOnItemClickListener(onItemClickListener);
		}

		Window wm = dialog.getWindow();
		WindowManager.LayoutParams p = wm.getAttributes();
		p.height = CApp.getIns().screenWidth * 4 / 5;
		p.width = CApp.getIns().screenHeight * 4 / 5;
		p.gravity = Gravity.CENTER_VERTICAL;

		wm.setWindowAnimations(R.style.BottomToTopAnim);
		wm.setAttributes(p);

		dialog.show();
	}

	/**
	 * Has an effect only after a showDialog call has found the title view.
	 */
	public void setTitle(String text) {
		if (title != null) {
			title.setText(text);
		}
	}

	/**
	 * Backs the grid in both modes. The count comes from whichever list isWrongExams selects, and
	 * a null list gives an empty grid.
	 */
	private class AllQueAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (!isWrongExams) {
				return students != null ? students.size() : 0;
			} else {
				return studentDtoList != null ? studentDtoList.size() : 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return students.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hwstu_list_item, null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.student_name);
			if (!isWrongExams) {
				// An entry without "#" makes parts[1] throw ArrayIndexOutOfBoundsException.
				// "0#name" gives status "0" and label "name".
				String[] parts = students.get(position).split("#");
				String markStatus = parts[0];
				// The highlight takes precedence over the status colouring. Status "0" uses the
				// drawable background and any other status a flat light grey, and each branch sets
				// the background because cells are recycled.
				if (currentPosition == position) {
					convertView.setBackgroundColor(0xfff4a560);
					text.setTextColor(0xffffffff);
				} else {
					if ("0".equals(markStatus)) {
						convertView
								.setBackgroundResource(R.drawable.choose_que_item_bg);

						text.setTextColor(0xff666666);
					} else {
						convertView.setBackgroundColor(0xfff7f7f7);
						text.setTextColor(0xff666666);
					}
				}
				text.setText(parts[1]);
			} else {
				String name = studentDtoList.get(position).getStuName();
				// In this mode the cell's tag also holds the student's name.
				convertView.setTag(name);
				text.setText(name);
			}

			return convertView;
		}

	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
