/*
 * Shows one game's challenge details and the standings of its players, themed by a colour resource
 * passed in the Intent. onCreate reads the extras and binds the views, then getChallengeDetails
 * fetches the challenge by id. Only after that succeeds does getuserStatusDetails fetch the player
 * list by gameid. The signed-in user's entry is taken out of that list and shown in the header row
 * by setLoggedUserGameStatus, and the rest go to TeamGameStatusAdapter in a list sized to fit
 * them. When the list is null or empty, the Intent's dareinfo entry fills the header instead.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bluejamesbond.text.DocumentView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.AllCategoryActiveGameAdapter;
import com.seltemex.android.kfit.adapters.TeamGameStatusAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.bean.ChallengeDetail;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.ui.util.RandomColour;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TeamStatusActivity extends AppCompatActivity {
    private static final String TAG = TeamStatusActivity.class.getSimpleName();
    private DocumentView description_text;
    private RecyclerView team_list;
    /**
     * Key used in the player-list URL; it is -1 when the gameid extra is missing, which gives
     * .../game/-1/users.
     */
    private int gameId;
    /**
     * Key used by getRequestString; it is -1 when the id extra is missing.
     */
    private int id;
    /**
     * Colour resource id for the background and status text. The -1 default makes getColor throw,
     * which initViewRef catches and logs.
     */
    private int colourKey;
    private RandomColour randomColour;
    private NetworkImageView badge_icon, image_header, dare_icon_image;
    private TextView winpoints, losspoints, stats_name;
    private ProgressDialog progressDialog;
    /**
     * Player entries from the second request. findLoogedUser removes the signed-in user from this
     * list before the list is sized and given to the adapter.
     */
    private List<ActiveGames.GameCategory> teamGameStatus;
    private TextView textViewTitle, dareDetail;
    private NumberProgressBar gameProgress;
    private ChallengeType challengeType;
    private String gameTitle;
    /**
     * Entry passed in the Intent. The update button acts on it, and it fills the header when the
     * server list is null or empty.
     */
    private ActiveGames.GameCategory activeGameDetails;
    private LinearLayout update;
    private LinearLayout gameStatusLayout;
    private TextView gameStartDate;
    private TextView gameStatus;
    private View gameStatusRow;
    private ActiveGames.GameCategory loggedUserGameStatus;
    private String gameLabel;
    /**
     * Intent extra key for the text shown in dareDetail.
     */
    public static final String KEY_GAME_LABEL = "game_label";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);
        id = getIntent().getIntExtra("id", -1);
        gameId = getIntent().getIntExtra("gameid", -1);
        randomColour = RandomColour.getInstance();
        colourKey = getIntent().getIntExtra("ColorKey", -1);
        // Null when the extra is absent; then only the sender check at the end of
        // setLoggedUserGameStatus sets update's visibility.
        challengeType = (ChallengeType) getIntent().getSerializableExtra("ChallengeType");
        activeGameDetails = (ActiveGames.GameCategory) getIntent().getSerializableExtra("dareinfo");
        gameLabel = getIntent().getStringExtra(KEY_GAME_LABEL);
        Logger.d(TAG, "Game Label:" + gameLabel);
        initViewRef();
        getChallengeDetails();
    }

    private void initViewRef() {
        dareDetail = (TextView) findViewById(R.id.dareDetail);
        update = (LinearLayout) findViewById(R.id.update);
        // Stays hidden until setLoggedUserGameStatus finds that the signed-in user is not the
        // sender of the entry.
        update.setVisibility(View.GONE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the Intent carried no dareinfo, and then the click does nothing.
                if (activeGameDetails != null) {
                    AllCategoryActiveGameAdapter.updateClicked(TeamStatusActivity.this,
                            activeGameDetails);
                }
            }
        });
        stats_name = (TextView) findViewById(R.id.status_name);
        winpoints = (TextView) findViewById(R.id.winpoints);
        losspoints = (TextView) findViewById(R.id.losspoints);
        description_text = (DocumentView) findViewById(R.id.description_text);
        team_list = (RecyclerView) findViewById(R.id.team_list);
        team_list.setLayoutManager(new LinearLayoutManager(this));
        badge_icon = (NetworkImageView) findViewById(R.id.user_bages);
        dare_icon_image = (NetworkImageView) findViewById(R.id.dare_icon_image);
        image_header = (NetworkImageView) findViewById(R.id.image_header);
        RoundedImageView dareIcon_bg = (RoundedImageView) findViewById(R.id.dareIcon_bg);
        textViewTitle = (TextView) findViewById(R.id.dare_title);
        gameProgress = (NumberProgressBar) findViewById(R.id.game_progress);
        gameStatusLayout = (LinearLayout) findViewById(R.id.status_startdate);
        gameStatusLayout.setVisibility(View.GONE);
        gameStartDate = (TextView) findViewById(R.id.gamedate);
        gameStatus = (TextView) findViewById(R.id.gamestatus);
        gameStatusRow = findViewById(R.id.gamestatus_row);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any of these lookups throws if colourKey is not a valid resource, for example the -1
        // default. The remaining colour steps are then skipped and the layout's own colours stay.
        try {
            findViewById(R.id.parent_view).setBackgroundColor(getResources().getColor(colourKey));
            int buttonColour = RandomColour.getButtonColor(colourKey);
            update.setBackgroundColor(getResources().getColor(buttonColour));
            int ovalBgId = RandomColour.getOvalBg(colourKey);
            dareIcon_bg.setBackground(getResources().getDrawable(ovalBgId));

        } catch (Resources.NotFoundException nf) {
            Logger.e(TAG + "initViewRef", "" + nf.toString());
        }
    }

    private void getuserStatusDetails() {
        // Prevents starting a request from a callback once the activity has begun finishing.
        if (!isFinishing()) {
            VolleyAppController controller = VolleyAppController.getInstance(this);
            ImageLoader imageLoader = controller.getImageLoader();

            ApiExecutor<ActiveGames.GameCategory[]> executor = new ApiExecutor<ActiveGames.GameCategory[]>(
                    this, new ResponseListener<ActiveGames.GameCategory[]>() {
                @Override
                public void onStart() {
                    // Both requests store their dialog in one shared field, so each success and
                    // error path can dismiss whichever dialog is showing.
                    progressDialog = CommonUtil.createProgressDailogue(TeamStatusActivity.this,
                            "Loading details..");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(ActiveGames.GameCategory[] categoryGames) {
                    Logger.d("url", getuserStatusDetailsURL());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (categoryGames != null) {
                        teamGameStatus = new LinkedList<ActiveGames.GameCategory>(
                                Arrays.asList(categoryGames));

                        // An empty or null response falls back to the Intent's entry for the
                        // header and the date row.
                        if (!teamGameStatus.isEmpty()) {
                            // This must run before ResizeGameList because it removes the user's
                            // own entry; with three entries, one of them the user's, two rows are
                            // sized.
                            loggedUserGameStatus = findLoogedUser();

                            ResizeGameList(team_list, teamGameStatus.size());
                            if (loggedUserGameStatus != null) {
                                setLoggedUserGameStatus(loggedUserGameStatus);
                            } else {
                                // No entry matches the signed-in user, so the header row and its
                                // labels are hidden and only the list remains.
                                gameStatusRow.setVisibility(View.GONE);
                                findViewById(R.id.labels).setVisibility(View.GONE);
                            }
                            // The adapter receives the list without the user's own entry, along
                            // with the gameTitle set by the first request.
                            TeamGameStatusAdapter TeamGameStatusAdapter = new TeamGameStatusAdapter(TeamStatusActivity.this, teamGameStatus, gameTitle);
                            team_list.setAdapter(TeamGameStatusAdapter);
                        } else {
                            // Order matters here: this hides update, and the
                            // setLoggedUserGameStatus call after it may show update again when the
                            // user is not the sender.
                            activeGameUserListNotAvaliable();
                            setLoggedUserGameStatus(activeGameDetails);
                        }
                    } else {
                        activeGameUserListNotAvaliable();
                        setLoggedUserGameStatus(activeGameDetails);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType errorType) {
                    // The progress dialog opened in onStart is dismissed on this path too.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(TeamStatusActivity.this, "Something went wrong,Please try again", Toast.LENGTH_LONG).show();
                }
            }, 0, getuserStatusDetailsURL(), RequestType.GSONREQUEST, ActiveGames.GameCategory[].class);

            executor.execute();
        } else {
            Logger.e(TAG, "activity is finished ");
        }
    }

    private void activeGameUserListNotAvaliable() {
        if (activeGameDetails != null) {
            gameStatusLayout.setVisibility(View.VISIBLE);
            // The start date is formatted with the shared Constants.dateFormat and given a leading
            // space; the date and status are coloured with colourKey.
            gameStartDate.setText(" " + Constants.dateFormat.format(new Date(activeGameDetails.getGameStartDate())));
            gameStatus.setText(" " + activeGameDetails.getGameStatus().getName());
            gameStartDate.setTextColor(getResources().getColor(colourKey));
            gameStatus.setTextColor(getResources().getColor(colourKey));
            findViewById(R.id.gameStatus_layout).setVisibility(View.GONE);
            update.setVisibility(View.GONE);
        }
    }

    private void setLoggedUserGameStatus(final ActiveGames.GameCategory loggedUserGameStatus) {

        // With null input only dareDetail below is filled; the images, progress and title keep
        // their earlier state.
        if (loggedUserGameStatus != null) {

            VolleyAppController controller = VolleyAppController.getInstance(this);
            ImageLoader imageLoader = controller.getImageLoader();

            dare_icon_image.setImageUrl(Methods.getUrl(loggedUserGameStatus.getToUser().getImage()), imageLoader);
            dare_icon_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.openProfile(TeamStatusActivity.this, loggedUserGameStatus.getToUser().getId());
                }
            });
            gameProgress.setProgress(loggedUserGameStatus.getCompletedPercentage());
            // The header reads You for the signed-in user's own entry and the player's full name
            // otherwise.
            if (loggedUserGameStatus.getToUser().getId() == PrefUtils.getUserId(this)) {
                textViewTitle.setText("You");
            } else {
                textViewTitle.setText(loggedUserGameStatus.getToUser().getFirstName() + " " + loggedUserGameStatus.getToUser().getLastName());
            }

            textViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.openProfile(TeamStatusActivity.this, loggedUserGameStatus.getToUser().getId());
                }
            });
            if (challengeType == ChallengeType.CHALLENGE) {
                if (loggedUserGameStatus.getFromUser() != null && loggedUserGameStatus.getToUser() != null) {
                    if (PrefUtils.getUserId(this) == loggedUserGameStatus.getFromUser().getId()) {
                        update.setVisibility(View.GONE);
                    } else {
                        update.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Like the check above this tests getFromUser for null.
            if (loggedUserGameStatus.getFromUser() != null) {
                // This block is reached for every challenge type after the one above, so its
                // result decides update's visibility: hidden when the signed-in user is the
                // sender, shown otherwise.
                if (PrefUtils.getUserId(this) == loggedUserGameStatus.getFromUser().getId()) {
                    update.setVisibility(View.GONE);
                } else {
                    update.setVisibility(View.VISIBLE);
                }
            }
        }
        // Set even when the entry is null; LinkMovementMethod makes links inside the label respond
        // to taps.
        dareDetail.setText(gameLabel);
        dareDetail.setMovementMethod(LinkMovementMethod.getInstance());
    }


    // Takes the signed-in user's entry out of the team list and returns it
    private ActiveGames.GameCategory findLoogedUser() {

        // Stays null when no entry's recipient id matches the stored user id.
        ActiveGames.GameCategory loggedUserGameStatus = null;
        if (!teamGameStatus.isEmpty()) {
            // The list shrinks inside the loop when a match is removed, and the value returned is
            // the last match the loop reaches.
            for (int i = 0; i < teamGameStatus.size(); i++) {
                if (PrefUtils.getUserId(this) == teamGameStatus.get(i).getToUser().getId()) {
                    loggedUserGameStatus = teamGameStatus.get(i);
                    teamGameStatus.remove(loggedUserGameStatus);
                }
            }
        }
        return loggedUserGameStatus;
    }

    private String getuserStatusDetailsURL() {
        // Player-list endpoint for gameId; for example, 42 gives .../game/42/users.
        StringBuilder builder = new StringBuilder("https://api.kfit.example/v1/game/" + gameId + "/users");
        return builder.toString();
    }

    private String getRequestString(int id) {
        // Challenge endpoint keyed by the id extra; for example, 7 gives .../game/get/7.
        return "https://api.kfit.example/v1/game/get/" + id;
    }

    private void getChallengeDetails() {
        VolleyAppController controller = VolleyAppController.getInstance(this);
        final ImageLoader imageLoader = controller.getImageLoader();

        ApiExecutor<ChallengeDetail> executor = new ApiExecutor<ChallengeDetail>(
                this, new ResponseListener<ChallengeDetail>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(TeamStatusActivity.this,
                        "Loading details..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ChallengeDetail challengeDetail) {
                // This dialog is dismissed before the second request starts, so the shared
                // progressDialog field is overwritten only after this dialog is closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (challengeDetail != null) {
                    // gameTitle is set before getuserStatusDetails runs, so the adapter built in
                    // that request's callback has it.
                    gameTitle = challengeDetail.getName();
                    getuserStatusDetails();
                    image_header.setImageUrl(Methods
                            .getUrl(challengeDetail.getAppImageUrl()), imageLoader);

                    badge_icon.setImageUrl(Methods.getUrl(challengeDetail
                            .getBadge().getImage()), imageLoader);
                    winpoints.setText("" + challengeDetail.getPoints().getSuccessPoints());
                    // Failure points are shown with a leading minus; for example, 5 becomes -5.
                    losspoints.setText(String.format("-%d", challengeDetail.getPoints().getFailurePoints()));
                    stats_name.setText("" + challengeDetail.getName());
                    description_text.setText(""+challengeDetail.getLongDescription());
                }
                                  }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(TeamStatusActivity.this, "Something went wrong,Please try again", Toast.LENGTH_LONG).show();
            }
        }, 0, getRequestString(id), RequestType.GSONREQUEST, ChallengeDetail.class);

        executor.execute();
    }

    private void ResizeGameList(RecyclerView listView, int count) {
        if (count > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The height is one row dimension, rounded first, times the count; a 72.4 px dimension
            // and 2 rows give 144 px.
            layoutParams.height = Math
                    .round(TeamStatusActivity.this.getResources().getDimension(
                            R.dimen.team_game_status))
                    * count;
            listView.setLayoutParams(layoutParams);
        } else {
            // Zero rows, for example when the only entry was the signed-in user's, hides the list
            // and its labels.
            findViewById(R.id.labels).setVisibility(View.GONE);
            team_list.setVisibility(View.GONE);
        }
    }
}
