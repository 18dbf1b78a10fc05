/*
 * Shows one pager page for each class of the logged-in user, with a tab strip that stays in step
 * with the pager, and reopens on the class chosen last time. onViewCreated looks for the saved
 * class id among the user's classes and builds a child page for each class. It also wires the
 * tab-reselect and page-change listeners so both update lastIndex and currentClassInfo.
 * onDestroyView writes the current class id back to Settings, where the next onViewCreated reads
 * it. With no classes the multi-state view shows its empty state instead.
 */
package com.galvovex.phoneapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.indicator.TabIndicator;
import com.galvovex.volley.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class TngCaseFragment extends BaseFragment {
    MultiStateView multiStateView;
    ViewPager viewPager;
    TabIndicator tabIndicator;
    /**
     * Index of the shown class within the user's class list; stays 0 when the saved id matches no
     * class.
     */
    private int lastIndex = 0;
    /**
     * Class of the page now shown; stays null when the user has no classes, and then onDestroyView
     * saves nothing.
     */
    ClassInfo currentClassInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tngcase, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view_work_main);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabIndicator = (TabIndicator) view.findViewById(R.id.tab_indicator);

        List<ClassInfo> classInfos = CApp.getIns().getLoginUserInfo().getClassList();

        if (classInfos != null && classInfos.size() > 0) {
            // Restore the class that was selected last time
            lastIndex = 0;
            // The first match wins; e.g. a saved id equal to the class at index 2 gives lastIndex
            // 2, and the pager opens on the third page.
            for (int i = 0; i < classInfos.size(); i++) {
                if (Settings.getIns().getTngLastClassId().equals(classInfos.get(i).getClassid())) {
                    lastIndex = i;
                    break;
                }
            }

            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < classInfos.size(); i++) {
                // Set here so the field is valid even if the user never changes page before the
                // view is destroyed.
                if (i == lastIndex) {
                    currentClassInfo = classInfos.get(i);
                }
                TngCaseChildFragment tngCaseChildFragment = new TngCaseChildFragment();
                tngCaseChildFragment.setData(classInfos.get(i));
                fragments.add(tngCaseChildFragment);
            }
            FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
            fragmentAdapter.setDatas(fragments);
            viewPager.setAdapter(fragmentAdapter);
            viewPager.setCurrentItem(lastIndex);
            // The tab strip gets the same list and start index as the pager, so tab positions and
            // page positions name the same class.
            tabIndicator.initTabPageIndicator(lastIndex, classInfos);
            tabIndicator.setOnTabReselectedListener(new TabIndicator.OnTabReselectedListener() {
                @Override
                public void onTabReselected(int position) {
                    // Reselecting a tab updates the same state as a swipe, so either path leaves
                    // lastIndex, currentClassInfo and the visible page in agreement.
                    lastIndex = position;
                    currentClassInfo = tabIndicator.getClassInfos().get(position);
                    viewPager.setCurrentItem(position);
                }
            });
            // A limit equal to the class count keeps every class page alive instead of recreating
            // it when it is swiped out of view.
            viewPager.setOffscreenPageLimit(classInfos.size());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    lastIndex = position;
                    // Reads the class from the tab indicator's list, which was built from the same
                    // class list, so the position maps to the same class as the page.
                    currentClassInfo = tabIndicator.getClassInfos().get(position);
                    tabIndicator.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } else {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here makes the class shown when the view goes away the starting page next time.
        if (currentClassInfo != null) {
            Settings.getIns().setTngLastClassId(currentClassInfo.getClassid());
        }
    }

    /**
     * Gives the ViewPager a list of child fragments built in advance, so getItem only looks them
     * up by position.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Empties the held list, then swaps in the given list and refreshes the pager.
         */
        public void setDatas(List<Fragment> datas) {
            fragments.clear();
            fragments = datas;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on each
            // notifyDataSetChanged, so all pages are rebuilt from the current list.
            return POSITION_NONE;
        }
    }
}
