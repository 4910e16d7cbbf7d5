/*
 * Hosts a two-tab screen of game invitations, with the first page titled To Me and the second By
 * Me, and the sliding tabs linked to the pager. onCreate sets the layout and builds the pager and
 * tabs, then installs a toolbar with a transparent background whose up arrow acts as back.
 */
package com.seltemex.android.kfit.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.custom.SlidingTabLayout;

public class GameInvitationActivity extends AppCompatActivity {

	private CharSequence mTitles[] = { "To Me", "By Me" };
	/**
	 * Must not exceed the length of mTitles, since getPageTitle indexes that array with every
	 * position below this count.
	 */
	private int mNumbOfTabs = 2;
	private ViewPager mPager;
	private SlidingTabLayout mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_invitation);
		initViewReferences();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A fully transparent colour removes the action bar's own background.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The up arrow behaves exactly like the back key.
				onBackPressed();
			}
		});

	}

	private void initViewReferences() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

		mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
		mTabs.setDistributeEvenly(true);
		mTabs.setSelectedTextColor(R.color.white_text);

		mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				// The indicator and the divider use the same colour for every tab position.
				return getResources().getColor(R.color.white_text);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.white_text);
			}

		});

		// Linked only after the pager has its adapter, so the tabs and pages share one count and
		// title source.
		mTabs.setViewPager(mPager);
	}

	/**
	 * View pager adapter
	 */
	private class ViewPagerAdapter extends CacheFragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment f;
			// Any position other than 0 or 1 falls back to the To Me page, though getCount keeps
			// positions to 0 and 1.
			switch (position) {
			case 0:
				f = new InvitationToFragment();
				break;
			case 1:
				f = new InvitationByFragment();
				break;
			default:
				f = new InvitationToFragment();
				break;
			}

			return f;
		}

		@Override
		public int getCount() {
			return mNumbOfTabs;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position must be 0 or 1, the valid indices of mTitles.
			return mTitles[position];
		}
	}
}
