/*
 * Shows one company contest: it loads the contest, then the user's team, then fills a collapsible
 * header, a countdown and three tabbed pages. getContestDetail stores the contest in companyTrek,
 * which fetchMyTeam, the adapters, the counter and the date checks all read afterwards, so they
 * must run after that request succeeds. Touch gestures go through mInterceptionListener, which
 * moves the whole content layout up or down between fully open (0) and collapsed,
 * -(mFlexibleSpaceHeight - mTabHeight). On release, an OverScroller fling is stepped frame by
 * frame by updateLayout. The Leaderboard tab makes two chained requests, for daily and weekly
 * trekkers, into a second pager.
 */
package com.seltemex.android.kfit.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ContestType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.bean.Trek;
import com.seltemex.android.kfit.bean.TrekkerOfTheDay;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.ArcProgress;
import com.seltemex.android.kfit.custom.CircleIndicator;
import com.seltemex.android.kfit.custom.SlidingTabLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ContestActivity extends BaseActivity implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks {
	/**
	 * Supplies the three main pages; it is attached to mPager only once the contest has loaded, so
	 * its pages can read companyTrek.
	 */
	private ContestActivity.NavigationAdapter mAdapter;

	private Chart userChart;
	private Chart teamChart;
	private FrameLayout headerContainer;
	private NetworkImageView treck_image,trekker_image;
	private ArcProgress arcProgress;
	private CircleIndicator circleIndicator;
	private TextView dayView,timer,finishedText,totalSteps,user_name,user_email,distance,team_name;
	private Button retryButton;
	private CompanyTrek companyTrek;

	private View mOverlayView;
	private TouchInterceptionFrameLayout mInterceptionLayout;
	private ViewPager mPager,mTrekkerViewPager;
	private SlidingTabLayout mTabs;
	private LinearLayout contestDetail,trekkerOfTheWeek,contestProgress,errorLayout,timerContainer;
	private TextView timer_label,errorTitle,errorText;
	private Button createTeam;
	private RelativeLayout progressLayout;
	/**
	 * Header height in pixels; minus mTabHeight it gives how far the content can be pushed up,
	 * e.g. 240 - 48 = 192, so translationY stays in [-192, 0].
	 */
	private int mFlexibleSpaceHeight;
	private int mTabHeight;

	/**
	 * Translation of the content layout when the current touch went down; move events are offset
	 * against it for velocity tracking.
	 */
	private float mBaseTranslationY;

	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	/**
	 * Set once a vertical drag has started; while true, the horizontal-swipe check in
	 * shouldInterceptTouchEvent is skipped so the drag keeps going.
	 */
	private boolean mScrolled;
	private int mSlop;
	private static final int INVALID_POINTER = -1;

	private MyTeam myTeam;

	/**
	 * Indexed by tab position, like mTitles; both hold three entries to match mNumbOfTabs.
	 */
	private  static  final int[] iconRes = {R.drawable.ic_tab_home,
			R.drawable.ic_tab_leaderboard, R.drawable.ic_tab_milestone};

	private int mActivePointerId = INVALID_POINTER;

	private OverScroller mScroller;

	private CharSequence mTitles[] = {"Home", "Leaderboard", "Milestones"};
	private int mNumbOfTabs = 3;
	private static final float MAX_TEXT_SCALE_DELTA = 0.3f;

	private String TAG = ContestActivity.class.getSimpleName();
	public static final String ARG_COMPANY_TREK = "company_trek";
	/**
	 * Shared between showTrekkerOfTheWeek, which refills it, and TrekkerAdapter, which makes one
	 * page per entry: daily entries first, then weekly.
	 */
	private List<TrekkerOfTheDay> trekkerOfTheDayList = new ArrayList<>();
	private TrekkerAdapter trekkerAdapter;
	/**
	 * The single running countdown; startCounter cancels any earlier one before replacing it, and
	 * onDestroy cancels it.
	 */
	private DayCounter dayCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contest);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ViewCompat.setElevation(findViewById(R.id.header),
				getResources().getDimension(R.dimen.toolbar_elevation));
		mAdapter = new ContestActivity.NavigationAdapter(
				getSupportFragmentManager());
		trekkerAdapter = new ContestActivity.TrekkerAdapter(
				getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		headerContainer = (FrameLayout)findViewById(R.id.header_content);
		treck_image	= (NetworkImageView) findViewById(R.id.image_header);
		treck_image.setDefaultImageResId(R.drawable.ic_paceholder);
		mOverlayView = findViewById(R.id.overlay);
		arcProgress = (ArcProgress)findViewById(R.id.arc_progress);
		trekker_image	= (NetworkImageView) findViewById(R.id.trekker_image);
		user_name	= (TextView) findViewById(R.id.user_name);
		user_email	= (TextView) findViewById(R.id.user_email);
		team_name	= (TextView) findViewById(R.id.team_name);
		distance	= (TextView) findViewById(R.id.distance);
		createTeam	= (Button) findViewById(R.id.create_team);
		contestDetail = (LinearLayout)findViewById(R.id.contest_detail);
		trekkerOfTheWeek = (LinearLayout)findViewById(R.id.trekker_of_the_week);
		contestProgress = (LinearLayout)findViewById(R.id.contest_progress);
		errorTitle = (TextView)findViewById(R.id.error_title);
		errorText = (TextView)findViewById(R.id.error_text);
		retryButton = (Button)findViewById(R.id.btn_retry);
		timerContainer = (LinearLayout)findViewById(R.id.timer_container);
		progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
		errorLayout = (LinearLayout)findViewById(R.id.error_layout);
		timerContainer = (LinearLayout)findViewById(R.id.timer_container);
		timer_label = (TextView)findViewById(R.id.timer_label);
		timer = (TextView)findViewById(R.id.timer);
		dayView = (TextView)findViewById(R.id.day_view);
		finishedText = (TextView)findViewById(R.id.finish_text);
		mPager = (ViewPager) findViewById(R.id.pager);
		mTrekkerViewPager = (ViewPager)findViewById(R.id.trekker_of_day_user);
		circleIndicator = (CircleIndicator) findViewById(R.id.tabs);
		circleIndicator.configureIndicator(15,15,10,0,0,R.drawable.path_white_oval,R.drawable.path_grey_oval);
		totalSteps = (TextView)findViewById(R.id.total_steps);
		mTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
		mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);

		// Top padding equal to the header height starts the pages below the header; the tab
		// strip's top margin of height minus tab height pins it to the header's bottom edge.
		findViewById(R.id.pager_wrapper).setPadding(0, mFlexibleSpaceHeight, 0, 0);
		trekker_image	= (NetworkImageView) findViewById(R.id.trekker_image);
		user_name	= (TextView) findViewById(R.id.user_name);
		user_email	= (TextView) findViewById(R.id.user_email);
		team_name	= (TextView) findViewById(R.id.team_name);
		distance	= (TextView) findViewById(R.id.distance);
		setTitle(null);

		((FrameLayout.LayoutParams) mTabs.getLayoutParams()).topMargin = mFlexibleSpaceHeight - mTabHeight;

		final ViewConfiguration vc = ViewConfiguration.get(this);
		mSlop = vc.getScaledTouchSlop();
		mMaximumVelocity = vc.getScaledMaximumFlingVelocity();



		mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.container);
		mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);

		mScroller = new OverScroller(this);

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContestDetail();
			}
		});

		// Runs after layout, when the content view has a real height: the layout is made one
		// header taller than the screen, so it still fills the screen when fully pushed up.
		ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
			@Override
			public void run() {
				((FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams()).height =
						getScreenHeight() + mFlexibleSpaceHeight;
				mInterceptionLayout.requestLayout();
				updateFlexibleSpace();
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Page 1 (Leaderboard) swaps the contest detail panel for the trekker panel, but
				// only once both trekker requests have succeeded; pages 0 and 2 bring the detail
				// panel back.
				switch (i) {
					case 0:
						contestDetail.setVisibility(View.VISIBLE);
						trekkerOfTheWeek.setVisibility(View.GONE);
						break;
					case 1:
						showTrekkerOfTheDay(TrekkerPeriod.day.ordinal());
						break;
					case 2:
						contestDetail.setVisibility(View.VISIBLE);
						trekkerOfTheWeek.setVisibility(View.GONE);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// The first load; the retry button calls this again.
		getContestDetail();
	}


	protected int getScreenHeight() {
		return findViewById(android.R.id.content).getHeight();
	}

	/**
	 * Reads the theme's actionBarSize attribute in pixels, or -1 if the theme does not define it.
	 */
	protected int getActionBarSize() {
		TypedValue typedValue = new TypedValue();
		int[] textSizeAttr = new int[]{R.attr.actionBarSize};
		int indexOfAttrTextSize = 0;
		TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
		int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
		a.recycle();
		return actionBarSize;
	}

	/**
	 * The contest request drives the screen's states: loading hides the header and pager, success
	 * fills the header and tabs, and a null body or an error shows the error panel.
	 */
	private void getContestDetail(){
		String  companyTrekUrl= getContestUrl();
		Log.d("getContestDetail","RequestUrl:"+companyTrekUrl);
		ImageLoader imageLoader = VolleyAppController.getInstance(ContestActivity.this).getImageLoader();
		new ApiExecutor<CompanyTrek>(this, new ResponseListener<CompanyTrek>() {
			@Override
			public void onStart() {
				headerContainer.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				mPager.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(CompanyTrek response) {
				if(response!=null){
					headerContainer.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					companyTrek = response;
					// Called only after companyTrek is set, because the team URL and later
					// fragment choices read its id and dates.
					fetchMyTeam();
					String companyStart = companyTrek.getTrekStartDate();
					String companyEnd = companyTrek.getTrekEndDate();
					String companyImageUrl = companyTrek.getTrek().getImageUrl1();
					mPager.setAdapter(mAdapter);
					// Step total: trek distance times elevation times 1.312, cut to an int; e.g.
					// 100 × 10 × 1.312 gives "Steps:1312".
					Double steps = response.getTrek().getDistance() * response.getTrek().getElevation() * 1.312;
					totalSteps.setText("Steps:"+steps.intValue());
					mTabs.setCustomTabView(R.layout.contest_tab, R.id.tab_name_img);
					mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

						@Override
						public int getIndicatorColor(int position) {
							return getResources().getColor(R.color.tabsScrollColor);
						}

						@Override
						public int getDividerColor(int position) {
							return getResources().getColor(R.color.transparent);
						}

					});

					mTabs.setViewPager(mPager);
					treck_image.setImageUrl(Methods.getUrl(companyImageUrl), imageLoader);
					// Strict parsing rejects dates such as 2020-13-40 instead of rolling them
					// over; if either date fails to parse, no countdown is started.
					SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
					date_format.setLenient(false);
					Date compEndDate = null;
					Date compStartDate = null;
					try {
						compEndDate = date_format.parse(companyEnd);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						compStartDate = date_format.parse(companyStart);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (compStartDate != null && compEndDate != null) {
						startCounter(compStartDate, compEndDate);
					}
				}else{
					headerContainer.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					// A successful but empty body means there is no contest, so retry is hidden.
					errorTitle.setText("No Active Contest");
					errorText.setVisibility(View.GONE);
					retryButton.setVisibility(View.GONE);
				}
			}
		}, new ResponseErrorListener() {

			@Override
			public void onError(String errorMessage, ErrorType errorType) {
				headerContainer.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				// A missing connection keeps the retry button and message; a server error hides
				// both and shows only a generic title.
				switch (errorType) {
					case NO_CONNECTION:
						errorTitle.setText("Can't connect");
						errorText.setText("Please check your network and try again");
						break;

					case SERVER_ERROR:
						errorTitle.setText(getString(R.string.GenericServerError));
						retryButton.setVisibility(View.GONE);
						errorText.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}

		}, Request.Method.GET, companyTrekUrl, RequestType.GSONREQUEST, CompanyTrek.class).execute();
	}

	 public String getContestUrl(){
		return "https://api.fitness.example/v1/companyTrek/detail";
	}

	@Override
	public void onScrollChanged(int scrollY, boolean b, boolean b1) {}

	@Override
	public void onDownMotionEvent() {};

	@Override
	public void onUpOrCancelMotionEvent(ScrollState c) {};

	/**
	 * Reposted to the main looper on every fling step until the scroller finishes, driving
	 * updateLayout once per step.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			updateLayout();
		}
	};

	/**
	 * One frame of a fling: takes the scroller's current Y, clamps it to [-(mFlexibleSpaceHeight -
	 * mTabHeight), 0] and applies it, then reposts itself; when computeScrollOffset returns false
	 * nothing is posted and the loop stops.
	 */
	private void updateLayout() {
		boolean needsUpdate = false;
		float translationY = 0;

		if (mScroller.computeScrollOffset()) {
			needsUpdate = true;
			translationY = mScroller.getCurrY();
			int maxFlexibleSpace = mFlexibleSpaceHeight - mTabHeight;
			if (-maxFlexibleSpace <= translationY && translationY <= 0) {
			} else if (translationY < -maxFlexibleSpace) {
				translationY = -maxFlexibleSpace;
			} else if (0 < translationY) {
				translationY = 0;
			}
		}

		if (needsUpdate) {
			updateFlexibleSpace(translationY);
			new Handler().post(mRunnable);
		}
	}

	/**
	 * The fragment's view with id scroll; null if the page or its view does not exist yet, in
	 * which case touch interception declines.
	 */
	private Scrollable getCurrentScrollable() {
		Fragment fragment = getCurrentFragment();
		if (fragment == null) {
			return null;
		}
		View view = fragment.getView();
		if (view == null) {
			return null;
		}
		return (Scrollable) view.findViewById(R.id.scroll);
	}

	/**
	 * Reapplies the layout's current translation, so the header image and overlay match it after a
	 * relayout.
	 */
	private void updateFlexibleSpace() {
		updateFlexibleSpace(com.nineoldandroids.view.ViewHelper.getTranslationY(mInterceptionLayout));
	}

	/**
	 * Moves the content layout and derives the header effects from the same value: the image moves
	 * at half speed, clamped between the action bar limit and 0, and the overlay fades in. For
	 * example, with a flexibleRange of 240 - 56 = 184 and translationY -92, the image moves down
	 * 46 px and the overlay alpha is 92 / 184 = 0.5.
	 */
	private void updateFlexibleSpace(float translationY) {
		com.nineoldandroids.view.ViewHelper.setTranslationY(mInterceptionLayout, translationY);

		int minOverlayTransitionY = getActionBarSize() - mOverlayView.getHeight();
		com.nineoldandroids.view.ViewHelper.setTranslationY(treck_image, ScrollUtils.getFloat(-translationY / 2, minOverlayTransitionY, 0));

		// Change alpha of overlay
		float flexibleRange = mFlexibleSpaceHeight - getActionBarSize();
		com.nineoldandroids.view.ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat(-translationY / flexibleRange, 0, 1));

		float scale = 1 + ScrollUtils.getFloat(
				(flexibleRange + translationY - mTabHeight) / flexibleRange,
				0, MAX_TEXT_SCALE_DELTA);

		setPivotXToTitle();
	}

	/**
	 * Uses the adapter's cached fragment for the selected position, so it can be null before that
	 * page is created.
	 */
	private Fragment getCurrentFragment() {
		return mAdapter.getItemAt(mPager.getCurrentItem());
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setPivotXToTitle() {
	}

	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
			// A move that is mostly sideways and beyond the touch slop is left for the ViewPager,
			// unless a vertical drag is already under way.
			if (!mScrolled && mSlop < Math.abs(diffX) && Math.abs(diffY) < Math.abs(diffX)) {
				// Horizontal scroll is maybe handled by ViewPager
				return false;
			}

			Scrollable scrollable = getCurrentScrollable();
			if (scrollable == null) {
				mScrolled = false;
				return false;
			}

			// If interceptionLayout can move, it should intercept.
			// And once it begins to move, horizontal scroll shouldn't work any longer.
			int flexibleSpace = mFlexibleSpaceHeight - mTabHeight;
			int translationY = (int) com.nineoldandroids.view.ViewHelper.getTranslationY(mInterceptionLayout);
			// Positive diffY means the finger moves down; the layout is taken over only if it can
			// still move that way: back toward 0 when it is pushed up, or further up when it is
			// not fully collapsed.
			boolean scrollingUp = 0 < diffY;
			boolean scrollingDown = diffY < 0;
			if (scrollingUp) {
				if (translationY < 0) {
					mScrolled = true;
					return true;
				}
			} else if (scrollingDown) {
				if (-flexibleSpace < translationY) {
					mScrolled = true;
					return true;
				}
			}
			mScrolled = false;
			return false;
		}

		@Override
		public void onDownMotionEvent(MotionEvent ev) {
			mActivePointerId = ev.getPointerId(0);
			mScroller.forceFinished(true);
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			} else {
				mVelocityTracker.clear();
			}
			mBaseTranslationY = com.nineoldandroids.view.ViewHelper.getTranslationY(mInterceptionLayout);
			mVelocityTracker.addMovement(ev);
		}

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			float translationY = com.nineoldandroids.view.ViewHelper.getTranslationY(mInterceptionLayout);
			int flexibleSpace = mFlexibleSpaceHeight - mTabHeight;
			translationY = ScrollUtils.getFloat(translationY + diffY, -flexibleSpace, 0);
			MotionEvent e = MotionEvent.obtainNoHistory(ev);
			// The copied event is shifted by how far the layout has moved since the down event, so
			// the tracker measures motion as seen by the layout, not by the moving view.
			e.offsetLocation(0, translationY - mBaseTranslationY);
			mVelocityTracker.addMovement(e);
			updateFlexibleSpace(translationY);
		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev) {
			mScrolled = false;
			if (mVelocityTracker != null) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity(mActivePointerId);
				mActivePointerId = INVALID_POINTER;
				mScroller.forceFinished(true);
				int translationY = (int) com.nineoldandroids.view.ViewHelper.getTranslationY(mInterceptionLayout);
				int minY = -(mFlexibleSpaceHeight - mTabHeight);
				int maxY = 0;
				mScroller.fling(0, translationY, 0, velocityY, 0, 0, minY, maxY);
				new Handler().post(mRunnable);
			}
		}
	};

	class NavigationAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter implements SlidingTabLayout.TabIconProvider{

		public NavigationAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment f;
			switch (position) {
				case 0:
						f = getContestHomeFragment();
					break;
				case 1:
					f = ContestLeaderboard.newInstance(companyTrek);
					break;
				case 2:
					f = ContestMilestones.newInstance(companyTrek,myTeam);
					break;
				default:
						f = ContestHome.newInstance(companyTrek, myTeam);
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
			return mTitles[position];
		}

		@Override
		public int getPageIconResId(int i) {
			return iconRes[i];
		}
	}
	/**
	 * A holder pairing a team with a user.
	 */
	class TrekkerOfTheWeek{
		private Team team;
		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public Team getTeam() {
			return team;
		}

		public void setTeam(Team team) {
			this.team = team;
		}
	}


	/**
	 * Counts down to the contest start or end; each tick writes days and hh: mm: ss into the
	 * header, and finishing swaps the progress views for the finished text.
	 */
	public class DayCounter extends CountDownTimer {

		public DayCounter(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			arcProgress.setVisibility(View.GONE);
			totalSteps.setVisibility(View.GONE);
			finishedText.setVisibility(View.VISIBLE);
			timerContainer.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into whole units. E.g. 93,784,000 ms gives 93,784 s, so 1
			// day with 7,384 s left, 2 h with 184 s left, 3 min and 4 s, shown as "01" and "02:
			// 03: 04".
			Long remainingSeconds = millisUntilFinished / 1000;
			Long days = remainingSeconds / (24 * 3600);
			Long remainingHours = remainingSeconds % (24 * 3600);
			Long hours = remainingHours / 3600;
			Long remainingMinutes = (remainingHours % 3600);
			Long minutes = remainingMinutes / 60;
			Long seconds = (remainingMinutes % 60);
			String hourString = "";
			String minString = "";
			String secString = "";
			// Single-digit values get a leading zero so each field keeps two digits.
			if (hours <= 9)
				hourString = String.format("0%d", hours);
			else
				hourString = String.format("%d", hours);

			if (minutes <= 9)
				minString = String.format("0%d", minutes);
			else
				minString = String.format("%d", minutes);

			if (seconds <= 9)
				secString = String.format("0%d", seconds);
			else
				secString = String.format("%d", seconds);
			if (days <= 9)
				dayView.setText(String.format("0%s", Long.toString(days)));
			else
				dayView.setText(Long.toString(days));

			String timerText =
					String.format("%s: %s: %s", hourString, minString, secString);
			timer.setText(timerText);
		}
	}

	/**
	 * Ordinals are sent as the period query value: day is 0, week is 1.
	 */
	public enum TrekkerPeriod{
		day,
		week,
	}

	private void startCounter(Date compStartDate, Date compEndDate) {
		// One day is added to the end date, which is parsed as midnight at its start, so the
		// countdown runs through the whole last day.
		long compEndDateVal = compEndDate.getTime() + 1000 * 60 * 60 * 24;
		long compStartDateVal = compStartDate.getTime();
		if (dayCounter != null) {
			dayCounter.cancel();
		}

		int contestType = companyTrek.getTrek().getTypeId();
		// Before the start, the countdown runs to the start date; otherwise it runs to the end and
		// the arc progress is shown. A contest type matching none of the three keeps whatever
		// label text is already there.
		if((compStartDateVal-System.currentTimeMillis()) > 0){
			if(contestType == ContestType.CAUSATHON.getValue()){
				timer_label.setText("Causathon Starts in");
			}else if(contestType == ContestType.WALKATHON.getValue()){
				timer_label.setText("Walkathon Starts in");
			}else if(contestType == ContestType.TREKATHON.getValue()){
				timer_label.setText("Trekathon Starts in");
			}
			dayCounter = new DayCounter(compStartDateVal-System.currentTimeMillis(), 1000);
			dayCounter.start();
		}else{
			arcProgress.setVisibility(View.VISIBLE);
			if(contestType == ContestType.CAUSATHON.getValue()){
				timer_label.setText("Causathon Closing in");
			}else if(contestType == ContestType.WALKATHON.getValue()){
				timer_label.setText("Walkathon Closing in");
			}else if(contestType == ContestType.TREKATHON.getValue()){
				timer_label.setText("Trekathon Closing in");
			}
			dayCounter = new DayCounter(compEndDateVal - System.currentTimeMillis(), 1000);
			dayCounter.start();
		}
	}

	/**
	 * Loads the user's team for this contest; without a connection only a toast is shown and no
	 * request is made.
	 */
	private void fetchMyTeam() {
		if (CommonUtil.isConnected(this)) {

			new ApiExecutor<MyTeam>(this, new ResponseListener<MyTeam>() {

				@Override
				public void onStart() {
					progressLayout.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
					mPager.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(MyTeam response) {
					// A null body is passed on too; updateViewsAfterFetchingTeam then leaves
					// myTeam as it was and only updates visibility.
					updateViewsAfterFetchingTeam(response);
				}

			}, new ResponseErrorListener() {

				@Override
				public void onError(String errorMessage, ErrorType errorType) {
					headerContainer.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					switch (errorType) {
						case NO_CONNECTION:
							errorTitle.setText("Can't connect");
							errorText.setText("Please check your network and try again");
							break;

						case SERVER_ERROR:
							errorTitle.setText(getString(R.string.GenericServerError));
							retryButton.setVisibility(View.GONE);
							errorText.setVisibility(View.GONE);
							break;
						default:
							break;
					}
				}

			}, Request.Method.GET, "https://api.fitness.example/v1/team/myteam?companyTrekId=" + companyTrek.getId(), RequestType.GSONREQUEST, MyTeam.class).execute();
		} else {
			Toast.makeText(this, "No Network Connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * First of two chained requests: it tags each returned entry with the requested period, then
	 * always moves on to the weekly request, passing null on failure so the weekly results can
	 * still be shown.
	 */
	private void showTrekkerOfTheDay(final int period) {
		if(companyTrek!=null){
			ImageLoader image = VolleyAppController.getInstance(this).getImageLoader();
			new ApiExecutor<TrekkerOfTheDay[]>(this, new ResponseListener<TrekkerOfTheDay[]>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(TrekkerOfTheDay[] trekkerOfTheDaysResponse) {
					if(trekkerOfTheDaysResponse!=null&&trekkerOfTheDaysResponse.length>0){
						for(int i=0;i<trekkerOfTheDaysResponse.length;i++){
							trekkerOfTheDaysResponse[i].setTrekkerRequestCode(period);
						}
					}
					showTrekkerOfTheWeek(TrekkerPeriod.week.ordinal(), trekkerOfTheDaysResponse);
				}

			}, new ResponseErrorListener() {

				@Override
				public void onError(String errorMessage, ErrorType errorType) {
					showTrekkerOfTheWeek(TrekkerPeriod.week.ordinal(), null);
				}

			}, Request.Method.GET, "https://api.fitness.example/v1/companyTrek/trekker?companyTrekId=" + companyTrek.getId()+"&period="+period, RequestType.GSONREQUEST, TrekkerOfTheDay[].class).execute();
		}
	}

	private void showTrekkerOfTheWeek(final int period,final TrekkerOfTheDay[] trekkerOfTheDaysResponse) {
		if(companyTrek!=null){
			ImageLoader image = VolleyAppController.getInstance(this).getImageLoader();
			new ApiExecutor<TrekkerOfTheDay[]>(this, new ResponseListener<TrekkerOfTheDay[]>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(TrekkerOfTheDay[] response) {
					// The response can arrive after the activity has started closing; returning
					// early avoids touching its views.
					if(isFinishing())
						return;
					// Rebuilt from scratch on each load, daily entries first, then weekly, each
					// tagged with its period so a page can tell which list it came from.
					trekkerOfTheDayList.clear();
					if(trekkerOfTheDaysResponse!=null && trekkerOfTheDaysResponse.length>0){
						List<TrekkerOfTheDay> trekkerOfTheDayListDaily = Arrays.asList(trekkerOfTheDaysResponse);
						trekkerOfTheDayList.addAll(trekkerOfTheDayListDaily);
					}
					if(response!=null && response.length>0){
						for(int i=0;i<response.length;i++){
							response[i].setTrekkerRequestCode(period);
						}
						List<TrekkerOfTheDay> trekkerOfTheDayListWeekly = Arrays.asList(response);
						trekkerOfTheDayList.addAll(trekkerOfTheDayListWeekly);
					}
					trekkerAdapter.notifyDataSetChanged();
					contestDetail.setVisibility(View.GONE);
					trekkerOfTheWeek.setVisibility(View.VISIBLE);
					// The adapter and indicator are attached only when there is at least one
					// entry; the panel itself is shown even when the list is empty.
					if(trekkerOfTheDayList!=null&&trekkerOfTheDayList.size()>0){
						mTrekkerViewPager.setAdapter(trekkerAdapter);
						circleIndicator.setViewPager(mTrekkerViewPager);
					}
				}

			}, new ResponseErrorListener() {

				@Override
				public void onError(String errorMessage, ErrorType errorType) {
				}

			}, Request.Method.GET, "https://api.fitness.example/v1/companyTrek/trekker?companyTrekId=" + companyTrek.getId() + "&period=" + period, RequestType.GSONREQUEST, TrekkerOfTheDay[].class).execute();
		}

	}

	private void updateViewsAfterFetchingTeam(MyTeam team) {
		progressLayout.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);
		// Set team distance in arc progress and create team visibility logic.
		if (team != null) {
			// Progress is the team's distance as a percentage of distance times elevation, capped
			// at 100. E.g. 500 of 100 × 10 gives 50%, with 500 × 1.312 = 656 as the bottom text.
			Double currentDistance = team.getDistance();
			Trek t = companyTrek.getTrek();
			Double tMax = t.getDistance() * t.getElevation();
			Double percentage = (currentDistance / tMax) * 100;
			Double currentSteps = currentDistance * 1.312;
			arcProgress.setMax(100);
			int progress = percentage.intValue();
			if (progress == 100 || progress > 100) {
				Log.d("fetchMyTeampercentage",""+progress);
				arcProgress.setProgress(100);
			} else {
				arcProgress.setProgress(progress);
			}
			arcProgress.setBottomText(String.valueOf(currentSteps.intValue()));
			myTeam = team;
		}
		// Before the start, the progress section is hidden and the create-team button appears only
		// for a user with no team inside the team-creation window; once started, progress is shown
		// and the button hidden.
		if (!checkIfContestStarted()) {
			contestProgress.setVisibility(View.GONE);
			if (myTeam == null) {
				// create team
				Logger.d(TAG, "Can Participate:" + canParticipate());
				if (canParticipate()) {
					createTeam.setVisibility(View.VISIBLE);
				}
			} else {
				createTeam.setVisibility(View.GONE);
			}
		} else {
			contestProgress.setVisibility(View.VISIBLE);
			createTeam.setVisibility(View.GONE);
		}
		createTeam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ContestActivity.this, ParticipateContestActivity.class);
				i.putExtra(ARG_COMPANY_TREK, companyTrek);
				startActivity(i);
			}
		});
		// Tells the pager that data changed, since myTeam may have arrived after the pages were
		// first built.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * True when the start date cannot be parsed or is at or before now; Date.compareTo returns
	 * exactly 1 only when the start is later.
	 */
	private boolean checkIfContestStarted() {
		if (companyTrek != null) {
			Date startDate = DateUtil.stringToDate(companyTrek.getTrekStartDate(), "yyyy-MM-dd");
			if (startDate == null || startDate.compareTo(new Date()) != 1) {
				return true;
			}
		}
		return false;
	}

	private boolean checkIfContestEnded() {
		if (companyTrek != null) {
			Date endDate = DateUtil.stringToDate(companyTrek.getTrekStartDate(), "yyyy-MM-dd");
			if (endDate.compareTo(new Date()) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a contest that has not started and uses team creation by invitation gets a different
	 * home page: ContestHomeBeforeStart with a team, NoTeamExistFragment without. Every other case
	 * uses ContestHome.
	 */
	private Fragment getContestHomeFragment(){
		Fragment f;
		Integer teamCreationType = companyTrek.getTeamCreationTypeId();
		if (myTeam != null) {
			if (checkIfContestStarted()) {
				f = ContestHome.newInstance(companyTrek, myTeam);
			} else {
				if (teamCreationType == Constants.TEAM_CREATION_TYPE_ID_INVITATION) {
					f = ContestHomeBeforeStart.newInstance(companyTrek, myTeam);
				} else {
					f = ContestHome.newInstance(companyTrek, myTeam);
				}
			}
		} else {
			if (checkIfContestStarted()) {
				f = ContestHome.newInstance(companyTrek, myTeam);
			} else {
				if (teamCreationType == Constants.TEAM_CREATION_TYPE_ID_INVITATION) {
					f = NoTeamExistFragment.newInstance(companyTrek);
				} else {
					f = ContestHome.newInstance(companyTrek, myTeam);
				}
			}
		}
		return f;
	}

	@Override
	protected void onDestroy() {
		// Stops ticks from updating views after the activity is gone.
		if (dayCounter != null) {
			dayCounter.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent restarts the screen, so the contest and team are reloaded from scratch.
		finish();
		startActivity(new Intent(this, ContestActivity.class));
		super.onNewIntent(intent);
	}

	/**
	 * Null contest data or window dates give false. If the window starts or ends today, it gives
	 * true; otherwise now must be strictly after the start and before the end. E.g. a window of
	 * the 1st to the 10th allows the 5th but not the 11th.
	 */
	private boolean canParticipate() {
		boolean canParticipate = true;
		if (companyTrek == null || companyTrek.getTeamCreationStartDate() == null || companyTrek.getTeamCreationEndDate() == null) {
			canParticipate = false;
		} else {
			String teamCreationStartDate = companyTrek.getTeamCreationStartDate();
			String teamCreationEndDate = companyTrek.getTeamCreationEndDate();
			Date start = DateUtil.stringToDate(teamCreationStartDate, "yyyy-MM-dd");
			Date end = DateUtil.stringToDate(teamCreationEndDate, "yyyy-MM-dd");
			if (!DateUtils.isToday(start.getTime()) && !DateUtils.isToday(end.getTime())) {
				if (!new Date().after(start) || !new Date().before(end)) {
					canParticipate = false;
				}
			}
		}
		return canParticipate;
	}

	/**
	 * One page per trekker entry, read from trekkerOfTheDayList; its pages have empty titles and
	 * -1 for the icon id.
	 */
	class TrekkerAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter implements SlidingTabLayout.TabIconProvider {
		public TrekkerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createItem(int position) {
			return TrekkerFragment.newInstance("", trekkerOfTheDayList.get(position));
		}

		@Override
		public int getCount() {
			return trekkerOfTheDayList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getPageIconResId(int i) {
			return -1;
		}
	}


}
