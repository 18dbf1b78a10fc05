/*
 * Hosts three tab fragments in one container and switches among them from a bottom bar. select
 * hides every other tab's fragment, then shows the chosen one or adds it on first use. It marks
 * the chosen tab view as selected and commits everything in one transaction. Fragments are found
 * by the tags "tab0" to "tab2", so any that the fragment manager restores are reused rather than
 * added a second time.
 */
package com.galvovex.phoneapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.fragment.HomeWorkListFragment;
import com.galvovex.phoneapp.fragment.PersonalFragment;
import com.galvovex.phoneapp.fragment.TngCaseFragment;

/**
 * The main screen: one container and a bottom bar of three tabs (homework, practice cases,
 * personal). A tab's fragment is created on its first selection and then shown or hidden.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_homework, R.id.tab_tngcase, R.id.tab_personal};
    /**
     * Starts at -1 so that the select(0) in onCreate is never skipped as a repeat.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        select(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A click on an id outside TAB_IDS matches nothing and changes nothing.
            if (TAB_IDS[i] == v.getId()) {
                select(i);
            }
        }
    }

    private void select(int index) {
        if (index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i != index) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment != null) {
                ft.show(fragment);
            } else {
                // The index order must match TAB_IDS: 0 is the homework list, 1 is practice cases
                // and any other index is personal.
                fragment = i == 0 ? new HomeWorkListFragment() : i == 1 ? new TngCaseFragment() : new PersonalFragment();
                ft.add(R.id.main_container, fragment, "tab" + i);
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        ft.commit();
        current = index;
    }
}
