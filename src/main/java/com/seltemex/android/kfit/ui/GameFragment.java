/*
 * Builds the Challenges screen from a ViewPager fed by GamePagerAdapter and a SlidingTabLayout
 * bound to it. mTitles supplies both the page count and the tab labels. The pager uses the child
 * fragment manager, so its pages belong to this fragment rather than to the activity.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.custom.SlidingTabLayout;

/**
 * The Challenges screen of the drawer: three tabs, the user's active games and scorecard
 * (GameHomeFragment), the catalogue of all games (AllGameFragment) and the game history
 * (HistoryFragment).
 */
public class GameFragment extends Fragment {

    /**
     * The order must match getItem: 0 is home, 1 all games, 2 history.
     */
    private CharSequence mTitles[] = {"Home", "All Games", "History"};

    public GameFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new GamePagerAdapter(getChildFragmentManager()));
        // With saving off, the pager does not restore its current page, so a recreated screen
        // opens on the first tab.
        pager.setSaveEnabled(false);

        SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white_text);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.white_text);
            }
        });
        // Called after the adapter is set, because the tab strip reads its labels from the
        // adapter.
        tabs.setViewPager(pager);
        return view;
    }

    /**
     * A state pager adapter may drop pages that are off screen and rebuild them through getItem,
     * so each call returns a new instance.
     */
    private class GamePagerAdapter extends FragmentStatePagerAdapter {

        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return AllGameFragment.newInstance();
                case 2:
                    return HistoryFragment.newInstance("", "");
                // Covers position 0 and any position outside 1 and 2.
                default:
                    return GameHomeFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
