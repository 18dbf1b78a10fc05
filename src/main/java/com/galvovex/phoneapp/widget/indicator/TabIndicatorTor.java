/*
 * Builds option tabs for a question on top of TabPageIndicator, titling each option with its
 * letter and its student count. It also adapts this class's own listener type to the parent's.
 */
package com.galvovex.phoneapp.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.galvovex.volley.model.QuestionAccuracyStudent;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per answer option of a question, lettered A, B, C… in the order of the options, each
 * with the number of students who chose it. A tap reports the option's position.
 */
public class TabIndicatorTor extends TabPageIndicator {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public TabIndicatorTor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** queTypeIndex is the question's type as the caller has it; the tabs follow the options alone. */
    public void initTabPageIndicator(int queTypeIndex, List<QuestionAccuracyStudent> options) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            List<?> students = options.get(i).getStuList();
            // The letter is 'A' plus the option's index, and a null student list counts as 0; e.g.
            // index 1 with 3 students gives "B (3人)".
            titles.add((char) ('A' + i) + " (" + (students == null ? 0 : students.size()) + "人)");
        }
        initTabPageIndicator(titles);
    }

    public void setOnTabReselectedListener(final OnTabReselectedListener listener) {
        // The wrapper forwards every tap position unchanged to the given listener.
        setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                listener.onTabReselected(position);
            }
        });
    }
}
