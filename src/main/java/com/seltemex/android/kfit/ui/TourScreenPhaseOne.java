/*
 * Shows a three-page onboarding tour. ViewPagerAdapter builds a TourFragment for each page,
 * passing a layout and an index, and a CircleIndicator bound to the pager shows the current page.
 * A page transformer cancels the pager's sliding so pages cross-fade in place. A page listener
 * recolours the status bar for each page on API 21 and above.
 */
package com.seltemex.android.kfit.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.custom.CircleIndicator;

/**
 * Activity contains Viewpager to display the Tour Images.
 *
 * @see com.seltemex.android.kfit.ui.TourFragment
 */

public class TourScreenPhaseOne extends BaseActivity {

    private ViewPager mPager;
    private CircleIndicator mTabs;

    /**
     * Page count returned by getCount. Raising it needs matching cases in getItem and
     * onPageSelected; otherwise new pages reuse the first layout and leave the status bar
     * unchanged.
     */
    private int mNumbOfTabs = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_screen_phase_one);

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.view_pager);

        // Pass results to ViewPagerAdapter Class
        mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

        //Shows the viewpager indicators
        mTabs = (CircleIndicator) findViewById(R.id.tabs);
        mTabs.configureIndicator(15, 15, 10, 0, 0, R.drawable.path_white_oval, R.drawable.path_grey_oval);
        mTabs.setViewPager(mPager);

        // Translating by width * -position undoes the pager's own scroll, so pages stay still and
        // only fade. At position 0.25, alpha is 0.75; at ±1 or beyond, the page is fully
        // transparent.
        mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {

                if (position <= -1.0F || position >= 1.0F) {
                    view.setTranslationX(view.getWidth() * position);
                    view.setAlpha(0.0F);
                } else if (position == 0.0F) {
                    view.setTranslationX(view.getWidth() * position);
                    view.setAlpha(1.0F);
                } else {
                    // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                    view.setTranslationX(view.getWidth() * -position);
                    view.setAlpha(1.0F - Math.abs(position));
                }

            }
        });

        // Only onPageSelected does any work: it sets one fixed status bar colour for each page
        // index. Indices outside 0 to 2 change nothing.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                Window window =TourScreenPhaseOne.this.getWindow();
                switch (position) {

                    case 0:
                        // Runs only when SDK_INT > 20, because Window.setStatusBarColor first
                        // exists at API 21.
                        if (Build.VERSION.SDK_INT >20) {
                            window.setStatusBarColor(getResources().getColor(R.color.tour_screen1));
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >20) {
                            window.setStatusBarColor(getResources().getColor(R.color.game_daryellow));
                        }
                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT >20) {
                            window.setStatusBarColor(getResources().getColor(R.color.blue_lime));
                        }

                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fragments are created on demand through getItem, and FragmentStatePagerAdapter may destroy
     * pages that are off screen and keep only their saved state.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mNumbOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            TourFragment tour;
            switch (position) {

                case 0:
                    tour = new TourFragment();
                    return tour.newInstance(R.layout.tour_screen1, 0);

                case 1:
                    tour = new TourFragment();
                    return tour.newInstance(R.layout.tour_screen2, 1);

                case 2:
                    tour = new TourFragment();
                    return tour.newInstance(R.layout.tour_screen3, 2);

            }
            // Any position without a case falls back to the first tour layout with index 0.
            tour = new TourFragment();
            return tour.newInstance(R.layout.tour_screen1, 0);
        }
    }
}
