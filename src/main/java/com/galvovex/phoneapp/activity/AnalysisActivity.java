/*
 * Shows three analysis pages (rank, homework accuracy and knowledge points) in a pager the user
 * moves through only with left and right arrow buttons. All three fragments receive the same
 * intent extras, which also supply the title. currentPosition is the single record of the page
 * index: onClick changes it, then pushes it to the pager and to setIndicator, which hides
 * whichever arrow would step out of range.
 */
package com.galvovex.phoneapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.fragment.HWAccuracyFragment;
import com.galvovex.phoneapp.fragment.KnowledgePointFragment;
import com.galvovex.phoneapp.fragment.RankFragment;
import com.galvovex.phoneapp.widget.ControlScrollViewPager;

import java.util.ArrayList;

public class AnalysisActivity extends BaseFragmentActivity implements View.OnClickListener {


    private RankFragment rankFragment;
    private HWAccuracyFragment hWAccuracyFragment;
    private KnowledgePointFragment knowledgePointFragment;

    private ControlScrollViewPager viewPager;
    AnalysisAdapter analysisAdapter;

    private int currentPosition;
    ArrayList<Fragment> fragments = new ArrayList<>();

    Button arrowLBtn, arrowRBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisActivity.this.finish();
            }
        });


        Bundle bundle = getIntent().getExtras();
        TextView titleTxt = (TextView) findViewById(R.id.title_text);
        titleTxt.setText(bundle.getString("title"));

        arrowLBtn = (Button) findViewById(R.id.indicator_left);
        arrowLBtn.setOnClickListener(this);
        arrowRBtn = (Button) findViewById(R.id.indicator_right);
        arrowRBtn.setOnClickListener(this);

        rankFragment = new RankFragment();
        // The same bundle goes to each fragment, so every page sees the same extras as the title.
        rankFragment.setData(bundle);

        hWAccuracyFragment = new HWAccuracyFragment();
        hWAccuracyFragment.setData(bundle);

        knowledgePointFragment = new KnowledgePointFragment();
        knowledgePointFragment.setData(bundle);

        fragments.add(rankFragment);
        fragments.add(hWAccuracyFragment);
        fragments.add(knowledgePointFragment);

        currentPosition = 0;
        viewPager = (ControlScrollViewPager) findViewById(R.id.view_pager);
        // Swiping is turned off, so the arrows are the only way to change pages and
        // currentPosition stays in step with the pager.
        viewPager.setScrollable(false);
        analysisAdapter = new AnalysisAdapter(getSupportFragmentManager());

        viewPager.setAdapter(analysisAdapter);

        // A limit of 3 with three pages keeps every fragment alive, so none is rebuilt when paging
        // back.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setCurrentItem(currentPosition);

        setIndicator(currentPosition);
    }

    /**
     * Shows both arrows, then hides the left one on page 0 or the right one on the last page; with
     * 3 pages, position 2 hides the right arrow. With a single page only the left arrow would
     * hide.
     */
    private void setIndicator(int position) {
        arrowLBtn.setVisibility(View.VISIBLE);
        arrowRBtn.setVisibility(View.VISIBLE);
        if(position == 0) {
            arrowLBtn.setVisibility(View.GONE);
        } else if(position == fragments.size() - 1){
            arrowRBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indicator_left:
                // The position stays within range only because setIndicator hides the arrow that
                // would step past either end.
                currentPosition--;
                break;
            case R.id.indicator_right:
                currentPosition++;
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(currentPosition);

        setIndicator(currentPosition);
    }


    private class AnalysisAdapter extends FragmentStatePagerAdapter {

        public AnalysisAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the prebuilt instance rather than a new one, so the setData call made in
            // onCreate applies.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
