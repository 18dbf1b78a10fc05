/*
 * Lets the logged-in user page between their classes, one HomeWorkListChildFragment per class,
 * with a tab indicator kept in step with the pager. bindData builds the pages once the view exists
 * and opens on the class whose id Settings saved last; onDestroyView saves the selected class id
 * back. While the view exists, the fragment is registered with EventBus, and a posted String "1"
 * rebuilds the pages from the current class list. lastIndex and currentClassInfo track the
 * selection, and both the pager and the tab callbacks update them.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListFragment extends BaseFragment {
    TabIndicator tabIndicator;
    ViewPager viewPager;
    MultiStateView multiStateView;
    /**
     * Index of the selected class; it starts at 0, which bindData keeps when the saved id matches
     * no class.
     */
    private int lastIndex = 0;
    ClassInfo currentClassInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hwlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view_work_main);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabIndicator = (TabIndicator) view.findViewById(R.id.tab_indicator);
        bindData();
    }

    private void bindData() {
        List<ClassInfo> classInfos = CApp.getIns().getLoginUserInfo().getClassList();
        if (classInfos != null && classInfos.size() > 0) {
            // Finds the saved class. With no match, lastIndex keeps its current value, which is 0
            // on first creation.
            for (int i = 0; i < classInfos.size(); i++) {
                if (Settings.getIns().getLastClassId().equals(classInfos.get(i).getClassid())) {
                    lastIndex = i;
                    break;
                }
            }
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (int i = 0; i < classInfos.size(); i++) {
                if (i == lastIndex) {
                    currentClassInfo = classInfos.get(i);
                }
                HomeWorkListChildFragment fg = new HomeWorkListChildFragment();
                // Each page gets its class before it is attached, because the child's first load
                // reads it.
                fg.setData(classInfos.get(i));
                fragments.add(fg);
            }

            FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
            fragmentAdapter.setDatas(fragments);
            viewPager.setAdapter(fragmentAdapter);
            viewPager.setCurrentItem(lastIndex);
            // The tabs start on the same index as the pager.
            tabIndicator.initTabPageIndicator(lastIndex, classInfos);


            // A tab callback moves the pager to that position and records it as the selection.
            tabIndicator.setOnTabReselectedListener(new TabIndicator.OnTabReselectedListener() {
                @Override
                public void onTabReselected(int position) {
                    lastIndex = position;
                    currentClassInfo = tabIndicator.getClassInfos().get(position);
                    viewPager.setCurrentItem(position);

                }
            });

            // Keeping every class page alive means each child loads once when created and is not
            // rebuilt when swiped away and back.
            viewPager.setOffscreenPageLimit(classInfos.size());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, final float positionOffset, final int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    lastIndex = position;
                    currentClassInfo = tabIndicator.getClassInfos().get(position);
                    tabIndicator.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });

        } else {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * EventBus delivers posted String events to this method on the main thread; only "1" is acted
     * on. It builds a new adapter with new child fragments, so every page loads its data again.
     */
    public void onEventMainThread(String action) {
        if ("1".equals(action)) {
            List<ClassInfo> classInfos = CApp.getIns().getLoginUserInfo().getClassList();
            if (classInfos != null && classInfos.size() > 0) {
                List<Fragment> fragments = new ArrayList<Fragment>();
                for (int i = 0; i < classInfos.size(); i++) {
                    HomeWorkListChildFragment fg = new HomeWorkListChildFragment();
                    fg.setData(classInfos.get(i));
                    fragments.add(fg);
                }

                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
                fragmentAdapter.setDatas(fragments);
                viewPager.setAdapter(fragmentAdapter);
                // The previously selected index is reused for the new list, or the first class when
                // the list has become shorter; the class at that index is the selected one.
                if (lastIndex >= classInfos.size())
                    lastIndex = 0;
                currentClassInfo = classInfos.get(lastIndex);
                viewPager.setCurrentItem(lastIndex);
                tabIndicator.initTabPageIndicator(lastIndex, classInfos);
                tabIndicator.setOnTabReselectedListener(new TabIndicator.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {
                        lastIndex = position;
                        currentClassInfo = tabIndicator.getClassInfos().get(position);
                        viewPager.setCurrentItem(position);

                    }
                });

                viewPager.setOffscreenPageLimit(classInfos.size());
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, final float positionOffset, final int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        lastIndex = position;
                        currentClassInfo = tabIndicator.getClassInfos().get(position);
                        tabIndicator.setCurrentItem(position);

                    }

                    @Override
                    public void onPageScrollStateChanged(final int state) {

                    }
                });

            } else {
                // When no classes remain, the empty view is shown, and the pager keeps its old
                // adapter and pages.
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // no class is selected when the user has no classes
        if (currentClassInfo != null) {
            Settings.getIns().setLastClassId(currentClassInfo.getClassid());
        }
    }

    /**
     * Serves the fragment instances given to setDatas as the pager's pages.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fm) {
            super((fm));
        }

        /**
         * Clears the old list, then takes the caller's list itself as the page list, so later
         * changes to that list change the pages.
         */
        public void setDatas(List<Fragment> datas) {
            fragments.clear();
            fragments = datas;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager drop and re-create all pages whenever
            // the data set changes.
            return POSITION_NONE;
        }
    }
}
