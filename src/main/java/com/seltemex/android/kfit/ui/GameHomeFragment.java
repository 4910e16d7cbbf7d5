/*
 * Shows the user's game dashboard by loading active games first and then the score card, filling
 * four lists and three arc gauges. onCreateView finds the views and starts loading, and with no
 * connection it goes straight to the offline message with a retry button. When the active-games
 * request succeeds, the dares are split into two lists before the totals and lists are drawn.
 * Success or failure, that request then asks for the score card. The score-card result picks the
 * final screen: data, the empty-state invitation panel, or the offline message. requestStatusOnUI
 * is the only place that switches between loading, data, empty and offline views.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.AllCategoryActiveGameAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.GameScoreCard;
import com.seltemex.android.kfit.custom.ArcProgress;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.List;

public class GameHomeFragment extends Fragment {

	private RecyclerView dare_List;
	private RecyclerView Quests_list;
	private RecyclerView challenges_list;
	private RecyclerView dared_list;

	private ArcProgress completed_game_progress;
	private ArcProgress total_games_progress;
	private ArcProgress failed_games_progress;

	private TextView active_games_tv;
	private TextView wonPoints_tv;
	private TextView lostPoints_tv;

	private TextView totalNoOfDares_tv;
	private TextView totalNoOfChallanges_tv;
	private TextView totalNoOfQuests_tv;
	private TextView paticipation_tv;

	private TextView noOfDared_tv;
	private TextView inprogess_dare_tv;
	/**
	 * Last score card received. It is null until the second request succeeds, and
	 * updateGameProgressOnUI draws nothing while it is null.
	 */
	private GameScoreCard gameScoreCard;

	/**
	 * Holds this fragment's activity, set when the view is created.
	 */
	private Context mContext;
	/**
	 * Item counts taken from each active-games response. They fill the totals text and choose
	 * between the singular and plural labels.
	 */
	private int totalNoOfChallanges, totalNoOfDares, totalNoOfQuests;
	private ActiveGames activeGames;
	/**
	 * Rebuilt by createDareOrDaredGameList on each active-games success. It must exist before
	 * refelectTotalGamesOnUI reads daredList.size().
	 */
	private List<ActiveGames.GameCategory> dareList;
	private List<ActiveGames.GameCategory> daredList;
	private List<ActiveGames.GameCategory> challangesGameList;
	private List<ActiveGames.GameCategory> questsGameList;

	private AllCategoryActiveGameAdapter dareGameAdapter;
	private AllCategoryActiveGameAdapter questsGameAdapter;
	private AllCategoryActiveGameAdapter daredGameAdapter;
	private AllCategoryActiveGameAdapter challangesGameAdapter;
	private static ProgressDialog progressDialog;
	private static String TAG = "GameHomeFragment";
	private ImageView up_image;

	/**
	 * Section wrappers around each list. ResizeGameList shows a section only when its list has at
	 * least one item.
	 */
	private View mDarePlace;
	private View mDaredPlace;
	private View mQuestsPlace;
	private View mChallengePlace;
	private ScrollView parentView;
	private FrameLayout errorContainer;
	private ProgressBar progress;
	private TextView error;
	private Button retry;
	/**
	 * Visible only in the has-data state of requestStatusOnUI. Every other state hides it.
	 */
	private View data_container;
	/**
	 * Empty-state panel, shown only when loading finished without a score card.
	 */
	private View invitationContainer;
	private TextView mDareLabel;
	private TextView mQuestsLabel;
	private TextView mChallengeLabel;

	public static GameHomeFragment newInstance() {
		GameHomeFragment fragment = new GameHomeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public GameHomeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_game_home, container,
				false);
		// Set before loading starts, because both request builders and every list adapter take
		// this context.
		mContext = getActivity();
		intiView(view);
		// Loading starts only after every view is found and every listener is set, so the status
		// updates it triggers can touch all the views.
		retryToGetActiveGames();
		return view;
	}

	private void intiView(View view) {

		dare_List = (RecyclerView) view.findViewById(R.id.dare_List);
		Quests_list = (RecyclerView) view.findViewById(R.id.Quests_list);
		challenges_list = (RecyclerView) view
				.findViewById(R.id.challenges_list);
		dared_list = (RecyclerView) view.findViewById(R.id.dared_list);

		dare_List.setLayoutManager(new LinearLayoutManager(getActivity()));
		Quests_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		challenges_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		dared_list.setLayoutManager(new LinearLayoutManager(getActivity()));

		completed_game_progress = (ArcProgress) view
				.findViewById(R.id.completed_progress);
		total_games_progress = (ArcProgress) view
				.findViewById(R.id.games_progress);
		failed_games_progress = (ArcProgress) view
				.findViewById(R.id.failed_progress);

		active_games_tv = (TextView) view.findViewById(R.id.gamesInProgress_tv);
		wonPoints_tv = (TextView) view.findViewById(R.id.wonPoints_tv);
		lostPoints_tv = (TextView) view.findViewById(R.id.lostPoints_tv);

		totalNoOfDares_tv = (TextView) view.findViewById(R.id.totalDares_tv);
		totalNoOfChallanges_tv = (TextView) view
				.findViewById(R.id.totalChallanges_tv);
		totalNoOfQuests_tv = (TextView) view.findViewById(R.id.totalQuests_tv);
		paticipation_tv = (TextView) view.findViewById(R.id.paticipation_tv);

		noOfDared_tv = (TextView) view.findViewById(R.id.noOfDared_tv);
		inprogess_dare_tv = (TextView) view.findViewById(R.id.inprogess_dare);

		Button view_invitationBttn = (Button) view
				.findViewById(R.id.view_invitationBttn);
		view_invitationBttn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						GameInvitationActivity.class));
			}
		});

		up_image = (ImageView) view.findViewById(R.id.up_image);

		// The dared card and the arrow image share one toggle, so tapping either one opens or
		// closes the dared list.
		View daredcard = view.findViewById(R.id.daredcard);
		daredcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				daredListSwitcherClicked();
			}
		});

		up_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				daredListSwitcherClicked();
			}
		});

		mDarePlace = view.findViewById(R.id.dareplace);
		mChallengePlace = view.findViewById(R.id.challangeplace);
		mQuestsPlace = view.findViewById(R.id.questsplace);
		mDaredPlace = view.findViewById(R.id.daredplace);

		parentView = (ScrollView) view.findViewById(R.id.parent_view);

		errorContainer = (FrameLayout) view.findViewById(R.id.somethingHappening);
		progress = (ProgressBar) view.findViewById(R.id.dataloader);
		error = (TextView) view.findViewById(R.id.error);
		retry = (Button) view.findViewById(R.id.retry);
		data_container = view.findViewById(R.id.data_container);

		// Retry repeats the connectivity check. A tap while still offline only redraws the offline
		// message.
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retryToGetActiveGames();
			}

		});

		Button view_invitationBttnonError = (Button) view
				.findViewById(R.id.view_invitationBttnonError);
		// Opens the same invitation screen as the first invitation button.
		view_invitationBttnonError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						GameInvitationActivity.class));
			}
		});

		invitationContainer = view.findViewById(R.id.feed_item_container7);
		mDareLabel = (TextView) view.findViewById(R.id.dare_label);
		mChallengeLabel = (TextView) view.findViewById(R.id.challenges_label);
		mQuestsLabel = (TextView) view.findViewById(R.id.quests_label);

	}

	private void retryToGetActiveGames() {
		// Every load, whether first or retried, goes through this check, so no request is sent
		// while offline.
		if (CommonUtil.isConnected(getActivity())) {
			getActiveGames();
		} else {
			// The hasData flag has no effect here, because isNetworkOff is checked first.
			requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, true, false);
		}
	}

	private void daredListSwitcherClicked() {

		// Any state other than VISIBLE, INVISIBLE included, counts as closed and is made visible.
		// The arrow points up while the list is open and down while it is closed.
		if (dared_list.getVisibility() == View.VISIBLE) {
			dared_list.setVisibility(View.GONE);
			up_image.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.ic_down_arrow));
		} else {
			dared_list.setVisibility(View.VISIBLE);
			up_image.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.ic_up_arrow));
		}

	}
	
	private void requestStatusOnUI(AllGameFragment.ApiStatus status, boolean isNetworkOff, boolean hasData){
		 // Each handled branch sets all the affected views, so the result does not depend on the
		 // earlier state. Any other status value changes nothing.
		 if(status == AllGameFragment.ApiStatus.INPROCESSING){
			 data_container.setVisibility(View.GONE);
			 progress.setVisibility(View.VISIBLE);
			 error.setVisibility(View.GONE);
			 retry.setVisibility(View.GONE);
			 invitationContainer.setVisibility(View.GONE);
		 }else if(status == AllGameFragment.ApiStatus.PROCESSING_COMPLETED){
			 // The score-card error path also passes true here, so every failure of that request
			 // shows the no-network text along with retry.
			 if(isNetworkOff){
				 data_container.setVisibility(View.GONE);
				 progress.setVisibility(View.GONE);
				 error.setVisibility(View.VISIBLE);
				 error.setText("No network connection");
				 retry.setVisibility(View.VISIBLE);
				 invitationContainer.setVisibility(View.GONE);
			 }else{
				 // The hasData flag comes only from the score card. Lists filled from active games
				 // stay hidden when the empty state is chosen.
				 if(hasData){ 
					 progress.setVisibility(View.GONE);
					 error.setVisibility(View.GONE);
					 retry.setVisibility(View.GONE);
					 data_container.setVisibility(View.VISIBLE);
					 invitationContainer.setVisibility(View.GONE);
				 }else{
					 progress.setVisibility(View.GONE);
					 error.setVisibility(View.VISIBLE);
					 error.setText("No active games available");
					 retry.setVisibility(View.GONE);
					 data_container.setVisibility(View.GONE);
					 invitationContainer.setVisibility(View.VISIBLE);
				 }
			 }
		 }
	}

	private void getActiveGames() {
		VolleyAppController.getInstance(mContext).getImageLoader();
		ApiExecutor<ActiveGames> mApiExecutor = new ApiExecutor<ActiveGames>(
				mContext, new ResponseListener<ActiveGames>() {
					@Override
					public void onStart() {
						// Puts the screen into the loading state when the executor reports that
						// the request is starting.
						requestStatusOnUI(AllGameFragment.ApiStatus.INPROCESSING, false, false);
					}

					@Override
					public void onSuccess(ActiveGames activeGames) {
						GameHomeFragment.this.activeGames = activeGames;
						// The split must run before refelectTotalGamesOnUI, which reads daredList
						// and passes both dare lists to the adapters.
						createDareOrDaredGameList();
						refelectTotalGamesOnUI();
						// The score card is chained after the lists, and its result decides which
						// view is shown in the end.
						getScoreCardDetails();
					}
				}, new ResponseErrorListener() {
					@Override
					public void onError(String errMessage, ErrorType errorType) {
						CommonUtil
								.toast(mContext, "" + errMessage.toString());
						// A failed active-games request still fetches the score card, so the
						// screen can still reach the data or empty state. The lists keep whatever
						// they held before.
						getScoreCardDetails();
					}
				},
				0, // GET
				"https://api.fitgames.example/v1/game/active/",
				RequestType.GSONREQUEST, ActiveGames.class);
		mApiExecutor.execute();
	}

	private void getScoreCardDetails() {
		VolleyAppController.getInstance(mContext).getImageLoader();
		ApiExecutor<GameScoreCard> mApiExecutor = new ApiExecutor<GameScoreCard>(
				mContext, new ResponseListener<GameScoreCard>() {
					@Override
					public void onStart() {
						requestStatusOnUI(AllGameFragment.ApiStatus.INPROCESSING, false, false);
					}

					@Override
					public void onSuccess(GameScoreCard object) {
						gameScoreCard = object;
						// The gauges are filled before the status switch, so they are already set
						// when the data container appears.
						updateGameProgressOnUI();
						// A null body counts as no data and shows the empty-state invitation
						// panel.
						if(gameScoreCard != null){
							requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, false, true);
						}else{
							requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, false, false);
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onError(String errMessage, ErrorType errorType) {
						CommonUtil
								.toast(mContext, "" + errMessage.toString());
						// Any score-card error is shown as the offline state so the retry button
						// is offered. Retry then reloads both requests.
						requestStatusOnUI(AllGameFragment.ApiStatus.PROCESSING_COMPLETED, true, false);
					}
				},
				0, // GET
				"https://api.fitgames.example/v1/game/scoreCard",
				RequestType.GSONREQUEST, GameScoreCard.class);
		mApiExecutor.execute();
	}

	private void updateGameProgressOnUI() {
		if (gameScoreCard != null) {
			// Integer division truncates: 3 successes out of 8 games gives 300 / 8 = 37, not 37.5.
			// The totalCount > 0 checks avoid dividing by zero and leave the gauge at 0.
			int percentage = 0;
			if (gameScoreCard.getTotalCount() > 0) {
				percentage = (gameScoreCard.getSuccessCount() * 100) / gameScoreCard.getTotalCount();
				completed_game_progress.setProgress(percentage);
			} else {
				completed_game_progress.setProgress(0);
			}
			completed_game_progress.setBottomText("COMPLETED");
			
			percentage = 0;
			if (gameScoreCard.getTotalCount() > 0) {
				
				percentage = (gameScoreCard.getFailedCount() * 100) / gameScoreCard.getTotalCount();
				failed_games_progress.setProgress(percentage);
			} else {
				failed_games_progress.setProgress(0);
			}
			failed_games_progress.setBottomText("FAILED");
			
			// This gauge gets the raw active count, not a percentage, and its suffix is blanked.
			// For example, 2 active games shows 2.
			total_games_progress.setProgress(gameScoreCard.getActiveCount());
			total_games_progress.setSuffixText("");
			total_games_progress.setBottomText("ACTIVE");

			// For example, 2 active games out of 8 in total reads 2/8.
			active_games_tv.setText(gameScoreCard.getActiveCount() + "/"
					+ gameScoreCard.getTotalCount());
			wonPoints_tv.setText("+" + gameScoreCard.getSuccessPoints());
			lostPoints_tv.setText("-" + gameScoreCard.getFailurePoints());

			// Participation is active over total: 2 of 8 gives 200 / 8 = 25%.
			percentage = 0;
			if (gameScoreCard.getTotalCount() > 0) {
				percentage = (gameScoreCard.getActiveCount() * 100)
						/ gameScoreCard.getTotalCount();
				paticipation_tv.setText(percentage + "%");
			} else {

				paticipation_tv.setText("0%");
			}
		}
	}

	private void refelectTotalGamesOnUI() {
		// Does nothing until an active-games response has been stored.
		if (activeGames != null) {
			totalNoOfChallanges = activeGames.getChallenge().size();
			totalNoOfDares = activeGames.getDare().size();
			totalNoOfQuests = activeGames.getQuest().size();

			totalNoOfDares_tv.setText(totalNoOfDares + "");
			totalNoOfChallanges_tv.setText(totalNoOfChallanges + "");
			totalNoOfQuests_tv.setText(totalNoOfQuests + "");
			
			// Counts the dares the user sent, taken from the split done in
			// createDareOrDaredGameList.
			inprogess_dare_tv.setText(daredList.size() + " in Progress");
			
			// A count of 0 or 1 uses the singular label, and 2 or more uses the plural.
			if(totalNoOfDares > 1){
				mDareLabel.setText("Dares");
			}else{
				mDareLabel.setText("Dare");
			}
			
			if(totalNoOfQuests > 1){
				mQuestsLabel.setText("Quests");
			}else{
				mQuestsLabel.setText("Quest");
			}
			
			if(totalNoOfChallanges > 1){
				mChallengeLabel.setText("Challenges");
			}else{
				mChallengeLabel.setText("Challenge");
			}

			// Each list id selects its own data source inside populateActiveGameInList.
			populateActiveGameInList(R.id.dare_List);
			populateActiveGameInList(R.id.dared_list);
			populateActiveGameInList(R.id.challenges_list);
			populateActiveGameInList(R.id.Quests_list);
		}
	}

	private void populateActiveGameInList(int listId) {
		// An adapter is built only for a non-empty list, so an empty response leaves any earlier
		// adapter attached. ResizeGameList then hides that section.
		switch (listId) {
		case R.id.dare_List:
			if (dareList != null) {
				if (dareList.size() > 0) {
					dareGameAdapter = new AllCategoryActiveGameAdapter(
							mContext, dareList, ChallengeType.DARE);
					dare_List.setAdapter(dareGameAdapter);
				}
			}
			if (dareList != null) {
				ResizeGameList(dare_List, dareList.size());
			}
			break;
		case R.id.dared_list:
			if (daredList != null && daredList.size() > 0) {
				// Sent dares are shown with the DARE type, the same as received dares.
				daredGameAdapter = new AllCategoryActiveGameAdapter(mContext,
						daredList, ChallengeType.DARE);
				dared_list.setAdapter(daredGameAdapter);
			}
			if (daredList != null) {
				ResizeGameList(dared_list, daredList.size());
			}
			break;
		case R.id.challenges_list:
			// Challenges and quests are read directly from the response, while both dare lists
			// come from the split.
			challangesGameList = activeGames.getChallenge();
			if (challangesGameList != null && challangesGameList.size() > 0) {
				challangesGameAdapter = new AllCategoryActiveGameAdapter(
						mContext, challangesGameList, ChallengeType.CHALLENGE);
				challenges_list.setAdapter(challangesGameAdapter);
			}
			if (challangesGameList != null) {
				ResizeGameList(challenges_list, challangesGameList.size());
			}
			break;
		case R.id.Quests_list:
			questsGameList = activeGames.getQuest();
			if (questsGameList != null && questsGameList.size() > 0) {
				questsGameAdapter = new AllCategoryActiveGameAdapter(mContext,
						questsGameList, ChallengeType.QUEST);
				Quests_list.setAdapter(questsGameAdapter);
			}
			if (questsGameList != null) {
				ResizeGameList(Quests_list, questsGameList.size());
			}
			break;
		default:
			break;
		}

	}

	// Dares sent by the current user go to daredList, the rest to dareList
	private void createDareOrDaredGameList() {
		// Both lists are recreated on every call, so entries from an earlier response never carry
		// over.
		dareList = new ArrayList<ActiveGames.GameCategory>();
		daredList = new ArrayList<ActiveGames.GameCategory>();
		if (activeGames != null) {
			List<ActiveGames.GameCategory> dares = activeGames.getDare();

			if (dares.size() > 0) {
				for (int i = 0; i < dares.size(); i++) {
					// A dare with no sender goes to dareList. A dare whose sender id compares
					// equal with == to the id from PrefUtils goes to daredList.
					if (dares.get(i).getFromUser() != null && PrefUtils.getUserId(mContext) == dares.get(i)
							.getFromUser().getId()) {
						daredList.add(dares.get(i));
					} else {
						dareList.add(dares.get(i));
					}
				}
			}
		}
	}

	private void ResizeGameList(RecyclerView view, int size) {
		// Skipped, with a log entry, when the list, the context or the scroll view is missing.
		if(view != null && mContext != null && parentView != null){
			if (size > 0) {
				// The new params replace any set by the layout, and the width wraps its content.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Height is the item dimension rounded to whole pixels times the row count. For
				// example, 80 px and 3 rows gives 240 px, so the list is as tall as all its rows
				// together.
				params.height = Math.round(mContext.getResources().getDimension(R.dimen.item_Active_game)) * size;
				view.setLayoutParams(params);
				switch (view.getId()) {
				case R.id.dare_List:
					mDarePlace.setVisibility(View.VISIBLE);
					break;
				case R.id.dared_list:
					mDaredPlace.setVisibility(View.VISIBLE);
					break;
				case R.id.challenges_list:
					mChallengePlace.setVisibility(View.VISIBLE);
					break;
				case R.id.Quests_list:
					mQuestsPlace.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} else {
				switch (view.getId()) {
				case R.id.dare_List:
					mDarePlace.setVisibility(View.GONE);
					break;
				case R.id.dared_list:
					mDaredPlace.setVisibility(View.GONE);
					break;
				case R.id.challenges_list:
					mChallengePlace.setVisibility(View.GONE);
					break;
				case R.id.Quests_list:
					mQuestsPlace.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			// Runs after each resize, so filling all four lists leaves the page scrolled back to
			// the top.
			parentView.smoothScrollTo(0, 0);
		}else{
			Logger.e(TAG, "may be context is null");
		}
	}
}
