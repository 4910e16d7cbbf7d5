/*
 * Shows a company trek's leaderboard as two pager tabs, and each tab is a ContestTeam page built
 * from the tab's position and the trek. Its scroll view uses the activity's container view for
 * touch interception. Scroll events go to the activity when the activity implements the scroll
 * callbacks. This fragment's own callback methods have empty bodies.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.custom.SlidingTabLayout;

public class ContestLeaderboard extends Fragment implements
		ObservableScrollViewCallbacks {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private CompanyTrek companyTrek;
	private ViewPager mPager;
	private SlidingTabLayout mTabs;
	private FrameLayout header;
	/**
	 * Pager titles by position: 0 is the user's team and 1 is the participating teams.
	 */
	private CharSequence mTitles[] = { "My Team", "Participating Team" };
	private int mNumbOfTabs = 2;

	public static ContestLeaderboard newInstance(CompanyTrek companyTrek) {
		ContestLeaderboard fragment = new ContestLeaderboard();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, companyTrek);
		fragment.setArguments(args);
		return fragment;
	}

	public ContestLeaderboard() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			companyTrek = (CompanyTrek) getArguments().getSerializable(
					ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contest_leaderboard,
				container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		ObservableScrollView scrollView = (ObservableScrollView) v.findViewById(R.id.scroll);

		// Touch Interception View Group
		Activity parentActivity = getActivity();
		// Looks up the parent activity's container view, so this needs the fragment to be attached
		// to an activity whose layout has that id.
		scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity
					.findViewById(R.id.container));

		// Scroll events go to the activity only when it implements the callbacks; otherwise the
		// scroll view reports to no one.
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}
		
		mPager = (ViewPager) v.findViewById(R.id.team_view_pager);
		mTabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
		header = (FrameLayout) v.findViewById(R.id.header);
		mPager.setAdapter(new BaseTabAdapter(getChildFragmentManager()));
		mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.black_text);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.black_text);
			}
		});
		mTabs.setDistributeEvenly(true);
		mTabs.setViewPager(mPager);
	}

	/**
	 * Class for Adapting FragmentPagerAdapter
	 * */
	class BaseTabAdapter extends FragmentPagerAdapter {
		public BaseTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {

			// The raw position is passed to ContestTeam, so page 0 and page 1 are told apart only
			// by this index.
			ContestTeam contestTeam = ContestTeam.newInstance(position,
					companyTrek);
			return contestTeam;

		}

		@Override
		public int getCount() {
			// Must stay in step with mTitles, since getPageTitle indexes that array by position.
			return mNumbOfTabs;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}

	/**
	 * The empty body means scroll events reaching this fragment have no effect.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

}
