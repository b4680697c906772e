/*
 * Shows a nine-page swipeable tutorial with dots, left and right arrows, and a got-it button on
 * the last page; pressing that button records in Prefs that the guide need not be shown again and
 * leaves the screen.
 */
package com.synerio.android.gbg.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.Analytics;

import com.google.android.material.tabs.TabLayout;
import com.synerio.gbg.partners.R;

import app.screens.GuidePanelFragment;
import common.Prefs;

public class GuideActivity extends FragmentActivity implements View.OnClickListener {

    ViewPager pager;
    GuidePagerAdapter pagerAdapter;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView gotItButton;

    @Override
    public void onClick(View v) {

        // GUIDE_SHOW is set to false before going back, so the flag is stored even though the
        // activity closes right after.
        Prefs.putBoolean(this, "GUIDE_SHOW", false);

        onBackPressed();
    }

    /**
     * Creates one GuidePanelFragment per position, 0 through 8.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuidePanelFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count must stay in step with onPageSelected, which treats position 8 as the
            // last page.
            return 9;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        leftArrow = findViewById(R.id.ivLeftArrow);
        rightArrow = findViewById(R.id.ivRightArrow);
        gotItButton = findViewById(R.id.tvGotIt);

        gotItButton.setOnClickListener(this);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On page 0 the left arrow hides; on page 8 the right arrow hides and the got-it
                // button appears, while page 4, for example, shows both arrows and no button.
                leftArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                boolean isLastPage = position >= 8;
                rightArrow.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
                gotItButton.setVisibility(!isLastPage ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // handle dots...
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // Binds the dot indicator to the pager so it follows page changes.
        tabLayout.setupWithViewPager(pager, true);
    }

    @Override
    public void onResume() {
        // A "Tutorial" screen view is logged each time the screen resumes, not only the first
        // time.
        super.onResume();

        // log the screen view
        Analytics.getInstance().logScreenView(this, "Tutorial");
    }
}
