/*
 * Shows a dialog with a grid of question tiles so the user can pick a question. showDialog stores
 * the list and the current position in fields that the inner adapter reads. It builds a new Dialog
 * on every call and hands grid clicks to the caller's listener. Each tile shows the question
 * number, a done label, a group icon and a highlight for the current question.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.volley.model.QuestionInfo;

import java.util.List;

public class ChooseQueDialog {
    private Context context;
    private Dialog dialog;
    private TextView title;
    private GridView gridView;
    private AllQueAdapter adapter;
    private List<QuestionInfo> questionList;
    private int currentPosition;

    public ChooseQueDialog(Context c) {
        context = c;
    }

    public void showDialog(AdapterView.OnItemClickListener onItemClickListener,
                           List<QuestionInfo> _questionList, int position) {
        // Set before the adapter is created, because the adapter reads these fields whenever the
        // grid asks for views.
        this.questionList = _questionList;
        this.currentPosition = position;
        dialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View convertView = LayoutInflater.from(context).inflate(R.layout.homeworkstudentlist_dialog, null);
        dialog.setContentView(convertView);
        // The inflated layout must contain views with the ids closed, title and grid_view;
        // otherwise these lookups return null and the calls on them throw.
        convertView.findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        title = (TextView) convertView.findViewById(R.id.title);
        title.setText("选择题目");
        gridView = (GridView) convertView.findViewById(R.id.grid_view);
        adapter = new AllQueAdapter();
        gridView.setAdapter(adapter);
        // The position given to this listener is an index into _questionList, because the adapter
        // serves items in list order.
        if (onItemClickListener != null) {
            gridView.setOnItemClickListener(onItemClickListener);
        }

        Window wm = dialog.getWindow();
        WindowManager.LayoutParams p = wm.getAttributes(); // 获取对话框当前的参数值
        // Multiplication runs before division, so a screenWidth of 1080 gives 1080 * 4 = 4320,
        // divided by 5 = 864.
        p.height = CApp.getIns().screenWidth * 4 / 5; // 高度设置为 screenWidth 的 4/5
        p.width = CApp.getIns().screenHeight * 4 / 5; // 宽度设置为 screenHeight 的 4/5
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

    private class AllQueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an error.
            return questionList != null ? questionList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views come back with the previous tile's state, so the code below sets the
            // icon visibility, background, texts and colours on every branch.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chooseque_item, null);
            }

            QuestionInfo questionInfo = questionList.get(position);
            RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.container);
            TextView progressTxt = (TextView) convertView.findViewById(R.id.progress);
            TextView numShowTxt = (TextView)convertView.findViewById(R.id.que_num_show);
            ImageView icon = (ImageView)convertView.findViewById(R.id.choose_que_icon);
            if(!TextUtils.isEmpty(questionInfo.getQueGroupUuid())){
                icon.setVisibility(View.VISIBLE) ;
            }else{
                icon.setVisibility(View.GONE) ;
            }
            // Only a doneFlg of exactly 1 gets the second background and the 已完成 label; any other
            // value shows the plain tile with an empty label.
            if (questionInfo.getDoneFlg() == 1) {
                rl.setBackgroundResource(R.drawable.choose_que_item_bg2);
                progressTxt.setText("已完成");
            } else {
                rl.setBackgroundResource(R.drawable.choose_que_item_bg);
                progressTxt.setText("");
            }
            // Checked after the done state, so the current tile's highlight background replaces it
            // while its 已完成 label stays. Text is white on the current tile and grey on the others.
            if(currentPosition == position){
                rl.setBackgroundResource(R.drawable.choose_que_item_bg3);
                progressTxt.setTextColor(0xFFFFFFFF);
                numShowTxt.setTextColor(0xFFFFFFFF);
            }else{
                progressTxt.setTextColor(0xFF999999);
                numShowTxt.setTextColor(0xff666666);
            }
            String queNumShow = questionList.get(position).getQueNumShow();
            // A purely numeric label such as "3" becomes "第3题", while any other label is shown as
            // given.
            if(TextUtils.isDigitsOnly(queNumShow)){
                numShowTxt.setText("第"+queNumShow+"题");
            }else{
                numShowTxt.setText(queNumShow);
            }
            return convertView;
        }
    }
}
