/*
 * Shows a contest team screen for the time before the contest starts. It holds a header with the
 * team's image, name and leader, an expandable section, buttons to add members, edit the team or
 * leave it, and two pager tabs for members and invitations. newInstance puts the company trek and
 * the team into the arguments, and onCreate reads them back. onCreateView then builds the views in
 * initView and passes the trek to the parent's initViewForContestDetails. Leaving a team goes
 * through a confirmation dialog and then a network request, and that same dialog is reused for the
 * progress, success and error states.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.custom.SlidingTabLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

public class ContestHomeBeforeStart extends ContestHome {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private FrameLayout contestExpandableHeader;
	private ExpandableLayout more;
	private ImageView expandButton;
	private Button addMember;
	private Button editTeam;
	private Button leaveTeam;
	TextView teamName, teamLeader;
	private LinearLayout teamContainer;
	private MyTeam myTeam;
	private CompanyTrek companyTrek;
	private ViewPager mPager;
	private SlidingTabLayout mTabs;
	private Context mContext;
	/**
	 * Dialog shared by the leave-team callbacks; leaveContestTeam assigns it before the request is
	 * built, so each callback updates the same dialog object.
	 */
	SweetAlertDialog dilaog;
	RoundedImageView teamImage;
	/**
	 * Tab titles indexed by pager position; getPageTitle reads this array directly, so mNumbOfTabs
	 * must not exceed its length.
	 */
	private CharSequence mTitles[] = { "Team Members", "Invitations" };
	private int mNumbOfTabs = 2;

	/**
	 * Both objects are stored as Serializable arguments so the fragment can be recreated with the
	 * same data; myTeam may be null, which initView handles by leaving the team header blank.
	 */
	public static ContestHomeBeforeStart newInstance(CompanyTrek companyTrek,
			MyTeam myTeam) {
		ContestHomeBeforeStart contestHomeFragment = new ContestHomeBeforeStart();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, companyTrek);
		args.putSerializable(ARG_PARAM2, myTeam);
		contestHomeFragment.setArguments(args);
		return contestHomeFragment;
	}

	public ContestHomeBeforeStart() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because the click listeners and dialogs use it after the view is built.
		mContext = getActivity();
		// Without arguments both fields stay null, and companyTrek is then handed as null to
		// initViewForContestDetails and to both tab pages.
		if (getArguments() != null) {
			companyTrek = (CompanyTrek) getArguments().getSerializable(
					ARG_PARAM1);
			myTeam = (MyTeam) getArguments().getSerializable(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contest_home_before_start,
				container, false);
		initView(v);
		// Runs after initView so the inherited contest details fill in the same inflated view.
		initViewForContestDetails(v, companyTrek);
		return v;
	}

	private void initView(View v) {
		teamContainer = (LinearLayout) v.findViewById(R.id.containerTeam);
		more = (ExpandableLayout) v.findViewById(R.id.expand_contest);
		// The arrow icon sits inside the expandable layout's header, so it is looked up there
		// rather than in the root view.
		contestExpandableHeader = more.getHeaderLayout();
		expandButton = (ImageView) contestExpandableHeader
				.findViewById(R.id.expand);
		addMember = (Button) v.findViewById(R.id.add_member);
		editTeam = (Button) v.findViewById(R.id.edit_group);

		teamImage = (RoundedImageView) v.findViewById(R.id.team_image);

		leaveTeam = (Button) v.findViewById(R.id.leave_group);
		teamName = (TextView) v.findViewById(R.id.team_name);
		teamLeader = (TextView) v.findViewById(R.id.team_leader);

		mPager = (ViewPager) v.findViewById(R.id.team_view_pager);
		mTabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
		// The child fragment manager is used because the tab pages are nested inside this
		// fragment.
		mPager.setAdapter(new BaseTabAdapter(getChildFragmentManager()));
		mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.black_text);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(
						R.color.gray_background_transparent);
			}
		});
		mTabs.setDistributeEvenly(true);
		mTabs.setViewPager(mPager);
		// With no team, the header fields and the profile link stay unset. The button listeners
		// below do nothing when clicked.
		if (myTeam != null) {
			ImageLoader imageLoader = VolleyAppController.getInstance(
					getActivity()).getImageLoader();
			teamImage.setImageUrl(Methods.getUrl(myTeam.getImageUrl()),
					imageLoader);
			teamName.setText(String.format("Team Name: %s", myTeam.getName()));
			teamLeader.setText(String.format(
					"Team Leader: %s(%s)",
					CommonUtil.getName(myTeam.getCreator().getFirstName(),
							myTeam.getCreator().getLastName()), myTeam
							.getCreator().getEmail()));
			SpannableString spannableString = new SpannableString(teamLeader
					.getText().toString());
			// Bolds from index 12, the length of "Team Leader:", for first name + last name + 2
			// characters; with first name "Ann" and last name "Lee" that is 12 + 3 + 1 + 3 + 1, so
			// the range is 12 to 20.
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), "Team Leader:"
					.length(), "Team Leader:".length()
					+ myTeam.getCreator().getFirstName().length()
					+ 1
					+ myTeam.getCreator().getLastName().length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			teamLeader.setText(spannableString);
			
			teamLeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The creator's user id is narrowed to int before the creator's profile is
					// opened.
					UserProfileActivity.openProfile(getActivity(), (int)myTeam.getCreator().getUserId());
				}
			});
		}
		// Swaps the header arrow to match the state; collapsing also makes the tab strip visible
		// again.
		more.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {

			@Override
			public void onExpand() {
				expandButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_up_arrow));

			}

			@Override
			public void onCollapse() {
				expandButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_down_arrow));
				mTabs.setVisibility(View.VISIBLE);

			}
		});

		leaveTeam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myTeam == null)
					return;
				// Only asks for confirmation here; the request is sent when the dialog's Yes
				// button is pressed.
				showConfirmationDialogForLeaveTeam(myTeam.getId());
			}
		});

		addMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myTeam == null)
					return;
				Intent intent = new Intent(mContext,
						AddTeamMemberActivity.class);
				// The team id and name are passed as extras so the add-member screen knows which
				// team to act on.
				intent.putExtra("TEAM_ID", myTeam.getId());
				intent.putExtra("TEAM_NAME",
						myTeam.getName());
				startActivity(intent);
			}
		});

		editTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myTeam == null)
					return;
				Intent intent = new Intent(mContext,
						EditContestTeamActivity.class);
				intent.putExtra("TEAM_ID", myTeam.getId());
				intent.putExtra("TEAM_NAME",
						myTeam.getName());
				intent.putExtra("TEAM_DESCRIPTION",
						myTeam.getDescription());
				intent.putExtra("TEAM_IMAGE_URL",
						myTeam.getImageUrl());
				// companyTrek is dereferenced here, so this click relies on the trek argument
				// having been supplied.
				intent.putExtra("COMPANY_TREK_ID",
						companyTrek.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * No dismisses the dialog; Yes hands the still-open dialog to leaveContestTeam, which turns it
	 * into progress and result states instead of opening new dialogs.
	 */
	private void showConfirmationDialogForLeaveTeam(final int teamId) {
		SweetAlertDialog dialog = new SweetAlertDialog(mContext,
				SweetAlertDialog.NORMAL_TYPE);
		dialog.setContentText("Are you sure you want to leave this team?")
				.setTitleText("").setCancelText("No").setConfirmText("Yes")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						leaveContestTeam(sDialog, teamId);
					}
				}).show();
	}

	private void leaveContestTeam(final SweetAlertDialog sDialog, final int teamId) {
		dilaog = sDialog;
		// Sends a GET request carrying teamId as a query parameter and parses the reply into
		// IdName with Gson; the listeners below drive the dialog through its states.
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {

			@Override
			public void onSuccess(IdName data) {
				Log.d("TAKE GAME RESPONSE", data.toString());
				// On success the server's message, taken from the IdName name, is shown in the
				// dialog.
				dilaog.setTitleText("").changeAlertType(
						SweetAlertDialog.SUCCESS_TYPE);
				dilaog.setContentText(data.getName());
				dilaog.setConfirmText("OK");
				dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						Intent intent = new Intent(mContext,
								ContestActivity.class);
						// CLEAR_TOP returns to an existing ContestActivity and clears the screens
						// above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
				});
			}

			@Override
			public void onStart() {
				// When called from the confirmation dialog, that dialog becomes a non-cancelable
				// spinner; with no dialog passed in, a new progress dialog is created and shown.
				if (sDialog != null) {
					dilaog.setTitleText("Please wait").changeAlertType(
							SweetAlertDialog.PROGRESS_TYPE);

					dilaog.setCancelable(false);
					dilaog.showCancelButton(false);
				} else {
					dilaog = new SweetAlertDialog(mContext,
							SweetAlertDialog.PROGRESS_TYPE);
					dilaog.setTitleText("Please wait");
					dilaog.setCancelable(false);
					dilaog.showCancelButton(false);
					dilaog.show();
				}
			}
		}, new ResponseErrorListener() {

			@Override
			public void onError(String data, ErrorType et) {
				// The confirm button keeps the listener set in showConfirmationDialogForLeaveTeam,
				// so pressing Retry calls leaveContestTeam again with the same dialog and team id.
				dilaog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dilaog.setTitleText("Failed !");
				dilaog.setContentText(data);
				dilaog.setConfirmText("Retry");
			}
		}, Request.Method.GET, "https://api.stepcontest.example/v1/team/leaveTeam?teamId="
				+ teamId, RequestType.GSONREQUEST, IdName.class)
				.execute();

	}

	/**
	 * Builds one ContestTeamInvitation page per tab from the trek, the team and a tab type.
	 */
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
			ContestTeamInvitation teamLeaderBoard = null;
			switch (position) {
			// Position 0 is the team members tab.
			case 0:
				teamLeaderBoard = ContestTeamInvitation.newInstance(
						companyTrek, myTeam, ContestTeamInvitation.TAB_TYPE_MY_TEAM);
				break;
			// Position 1 is the invitations tab.
			case 1:
				teamLeaderBoard = ContestTeamInvitation.newInstance(
						companyTrek, myTeam, ContestTeamInvitation.TAB_TEAM_INVITATION);
				break;

			// Any other position also falls back to the invitations tab.
			default:
				teamLeaderBoard = ContestTeamInvitation.newInstance(
						companyTrek, myTeam, ContestTeamInvitation.TAB_TEAM_INVITATION);
				break;
			}
			return teamLeaderBoard;

		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two entries in mTitles.
			return mNumbOfTabs;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}
}
