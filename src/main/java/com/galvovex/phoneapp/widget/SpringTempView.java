/*
 * A horizontal strip of numbered tabs, one per QuestionInfo, with a ring image that slides to the
 * selected tab. setQuestionList rebuilds the children: first the ring, then a scroll view holding
 * a LinearLayout of fixed-width TextViews. The ring's x always comes from getTabOffsetX, which
 * combines the tab's layout position with the scroll offset kept in offsetx. That x is recomputed
 * on layout, on scroll, on setCurrentPosition and by the tap animation. A tap on another tab runs
 * a 400 ms shrink-move-grow animation while all tabs are unclickable, then reports the new
 * position to TabClickListener.
 */
package com.galvovex.phoneapp.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.phoneapp.R;
import com.galvovex.volley.model.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class SpringTempView extends RelativeLayout {
    private LinearLayout tabContainer;
    private List<TextView> tabs;
    private ImageView circle;
    private float textSize;
    private TabClickListener tabClickListener;
    /**
     * Index of the tab the ring marks; layout, scroll and animation code all place the ring from
     * it.
     */
    int currentPosition;
    private int textColor;
    private int selectedTextColor;
    private int markedTextColor;
    int circleRadius;
    int itemWidth;
    int mScreenWidth;
    /**
     * Horizontal scroll of the strip in pixels, taken from the scroll callback's l and subtracted
     * when the ring is placed.
     */
    int offsetx = 0;

    public SpringTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context);
    }

    public SpringTempView(Context context) {
        this(context, null);
    }

    private void initAttr(Context context) {
        textColor = 0xff999999;
        selectedTextColor = 0xffffffff;
        markedTextColor = 0xfff4a560;
        circle = new ImageView(getContext());
        currentPosition = 0;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        mScreenWidth = outMetrics.widthPixels;
        // Sizes scale with screen width using integer math before the float store: 1536 px gives
        // item 150, text 30 and ring 60, while 1080 px gives 105, 21 and 42.
        itemWidth = mScreenWidth * 200 / 2048;
        textSize = mScreenWidth * 30 / 1536;
        circleRadius = mScreenWidth * 60 / 1536;
    }

    /**
     * 设置数据源
     *
     * @param questionList
     */
    public void setQuestionList(List<QuestionInfo> questionList) {
        // Clears the ring and any earlier scroll view, so a repeated call does not stack strips.
        this.removeAllViews();
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(circleRadius, circleRadius);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        circle.setBackgroundResource(R.drawable.circle_ring);
        circle.setLayoutParams(rlp);
        // Added before the scroll view, so it is drawn beneath the tabs.
        this.addView(circle);
        CustomHorizontalScrollView horizontalScrollView = new CustomHorizontalScrollView(getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setOnCallBack(new CustomHorizontalScrollView.OnCallBack() {
            @Override
            public void callBack(int l, int t, int oldl, int oldt) {
                // Keeps the ring over the selected tab while the strip scrolls under it.
                offsetx = l;
                circle.setX(getTabOffsetX(currentPosition));
            }
        });
        horizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(horizontalScrollView);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        horizontalScrollView.addView(tabContainer);
        // currentPosition is kept across calls, so if the new list is shorter it can point past
        // the end, and getTabOffsetX then returns 0 for the ring.
        addTabItems(questionList);
    }

    /**
     * 设置当前的专题位置
     *
     * @param position
     */
    public void setCurrentPosition(int position) {
        // Moves the ring at once, with no animation and no listener call; before the first layout
        // the tabs' x and width are still 0, and onLayout places the ring again.
        currentPosition = position;
        setSelectedTextColor(position);
        circle.setX(getTabOffsetX(position));
    }

    private void addTabItems(final List<QuestionInfo> questionList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabs = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText("" + questionList.get(i).getQueNumShow());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.getPaint().setFakeBoldText(true);
            textView.setLayoutParams(layoutParams);
            // The tag marks done questions: it holds the tab's own index when getDoneFlg is 1 and
            // -1 otherwise, and setSelectedTextColor compares it with each tab's index.
            if (questionList.get(i).getDoneFlg() == 1) {
                textView.setTag(i);
            } else {
                textView.setTag(-1);
            }

            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the already selected tab only refreshes colours and calls
                    // sameTabClick, with no animation.
                    setSelectedTextColor(position);
                    if (currentPosition == position) {
                        if (tabClickListener != null)
                            tabClickListener.sameTabClick();
                        return;
                    }
                    // Disabling every tab stops a second tap from changing currentPosition while
                    // the ring is still moving.
                    setClickEnableView(false);
                    // 处理圆圈的动画
                    startAnimation(currentPosition, position);
                    currentPosition = position;
                }
            });
            tabs.add(textView);
            tabContainer.addView(textView);
        }

    }

    private void setClickEnableView(boolean isEnable) {
        // 在动画结束回调中会解除禁止交互
        for (TextView text : tabs) {
            text.setClickable(isEnable);
        }

    }

    private void startAnimation(final int from, final int to) {
        AnimatorSet s1 = new AnimatorSet();
        // 圈圈原有宽度1缩小到0.5
        ObjectAnimator oaX = ObjectAnimator
                .ofFloat(circle, "scaleX", new float[]{1f, 0.5f});
        ObjectAnimator oaY = ObjectAnimator
                .ofFloat(circle, "scaleY", new float[]{1f, 0.5f});
        s1.setDuration(100);
        s1.playTogether(oaX, oaY);
        // 移动球,变形，回复，
        ObjectAnimator s2 = ObjectAnimator
                .ofFloat(
                        circle,
                        "x",
                        new float[]{getTabOffsetX(from),
                                getTabOffsetX(to)});
        s2.setDuration(200);

        AnimatorSet s3 = new AnimatorSet();
        s3.playTogether(ObjectAnimator
                        .ofFloat(circle, "scaleX", new float[]{0.5f, 1f}),
                ObjectAnimator
                        .ofFloat(circle, "scaleY", new float[]{0.5f, 1f}));
        s3.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        // The three phases run back to back for 100 + 200 + 100 = 400 ms, and the slide's start
        // and end x are computed once, when this method runs.
        animatorSet.playSequentially(s1, s2, s3);

        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {// 在动画结束后触发tabClickListener
                // By the time this runs, the click handler has already stored the tapped index in
                // currentPosition, so that is the value onTabClick receives.
                setClickEnableView(true);
                if (tabClickListener != null)
                    tabClickListener.onTabClick(currentPosition);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // measure并layout完成后处理
        circle.setX(getTabOffsetX(currentPosition));// 把圈圈定位到指定为止
        // Colours are reapplied as well, since addTabItems creates the tabs with no text colour of
        // their own.
        setSelectedTextColor(currentPosition);
    }

    private float getPositionDistance(int from, int to) {
        float tarX = tabs.get(to + 1).getX();
        float oriX = tabs.get(from).getX();
        return oriX - tarX;
    }

    /**
     * Tab centre minus half the ring minus the scroll. A tab at 300 that is 150 wide, a 60 ring
     * and scroll 100 give 300 + 75 - 30 - 100 = 245. Returns 0 while there is no tab at position.
     */
    private float getTabOffsetX(int position) {
        float x = 0;
        if (tabs != null && position < tabs.size()) {
            x = tabs.get(position).getX()
                    + tabs.get(position).getWidth() / 2
                    - circle.getWidth() / 2
                    - offsetx;
        }
        return x;
    }

    /**
     * Colours come from each tab's tag alone: a done tab, whose tag equals its index, gets
     * textColor, and every other tab gets markedTextColor.
     */
    private void setSelectedTextColor(int position) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                // addTabItems gives every tab an Integer tag, so the cast holds for any list built
                // there.
                Integer index = (Integer) tabs.get(i).getTag();
                if (i == index.intValue()) {
                    tabs.get(i).setTextColor(textColor);
                } else {
                    tabs.get(i).setTextColor(markedTextColor);
                }

            }
        }

    }

    /**
     * tab点击的监听接口
     */
    public interface TabClickListener {
        /**
         * 点击事件的回调
         *
         * @param position 当前的位置
         */
        public void onTabClick(int position);

        /**
         * 相同tab点击回调
         */
        public void sameTabClick();
    }

    /**
     * 设置点击监听器
     *
     * @param listener 点击监听器
     */
    public void setOnTabClickListener(TabClickListener listener) {
        // Replaces any earlier listener; passing null turns off both callbacks, since each call
        // site checks for null.
        tabClickListener = listener;
    }
}
