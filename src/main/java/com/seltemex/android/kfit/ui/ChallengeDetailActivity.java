/*
 * Shows the full details of one game, picked by an integer id passed in the starting intent, and
 * lets the user review it or take it as a quest, challenge or dare. onCreate reads the id and a
 * colour resource key, builds and tints the views, then starts two GET requests: one fills the
 * detail fields and one fills up to two review previews. A floating button fans out an arc menu of
 * three game types, and each one leads through a confirmation step to a POST that takes the game.
 * The challenge and dare dialogs share the activity fields toUser, suggestedUsers and dialog, so
 * only one such dialog can be in use at a time.
 */
package com.seltemex.android.kfit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.ReviewAdapter;
import com.seltemex.android.kfit.adapters.SmartScreenAdapter;
import com.seltemex.android.kfit.adapters.UserSuggestionAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ChallengeDetail;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.Review;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.custom.MemberAutoCompleteView;
import com.seltemex.android.kfit.ui.util.RandomColour;
import com.seltemex.android.kfit.util.AnalyticsApplication;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;
import com.ogaclejapan.arclayout.ArcLayout;
import com.tokenautocomplete.TokenCompleteTextView;

import de.timroes.android.listview.EnhancedListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the floating button, the review links and every arc menu item
 * can share the single onClick switch, which routes on view id.
 */
public class ChallengeDetailActivity extends AppCompatActivity implements View.OnClickListener {



    /**
     * Game id from the intent extra "id"; it stays -1 when the extra is missing, and then no
     * requests are made.
     */
    private int id;
    private Context mContext;
    private Button fab;
    private View menuLayout,parentView;
    private ArcLayout arcLayout;
    /**
     * Colour resource id from the "ColorKey" extra, passed to getResources().getColor and
     * RandomColour.getOvalBg throughout, so every tinted view follows one colour.
     */
    private int colourKey;
    private RandomColour randomColour;
    private NetworkImageView badge_icon;
    private RoundedImageView image_header,dareIcon_bg;
    private ProgressDialog progressDialog;
    /**
     * Shared progress, success and error alert for taking a game; takeGame and the dare flow both
     * assign it, and later callbacks update whichever alert it holds at that moment.
     */
    private SweetAlertDialog dialog;
    private TextView challenge_type,challenge_category,popularity,difficulty,readmore,review_title,review_description,
            tv_views,tv_like,tv_comment,winpoints,losspoints,write_review,view_more,review_user,review_date,review_title1,review_description1,review_user1,review_date1;

    private TextView name;
    private RatingBar ratingBar,ratingBar1;
    private RatingBar popRatingBar;
    private TextView popRating;
    private LinearLayout review1,review2;
    private Dialog postDialog;
    /**
     * Static, so the list is shared by every instance of this activity; getReviews replaces it
     * with a fixed-size list view over the response array, and showReviewList reads it.
     */
    private static List<Review> reviewItems=new ArrayList<>();
    /**
     * Set in onClick before showConfirmationDialog runs, because that switch and the later
     * take-game URL both read this field rather than a parameter.
     */
    private ChallengeType challengetype;
    private DocumentView description_text,shortdescription_text;
    private EnhancedListView selectedUserList;

    private SmartScreenAdapter mSelectedListAdapter;
    private UserSuggestionAdapter userSuggestionAdapter;

    private View reviceLabel, reviceLine;
    private RecyclerView.LayoutManager layoutManager;
    private ReviewAdapter reviewAdapter;
    private Tracker mTracker;
    /**
     * Backing list for the autocomplete adapter; getSuggestions clears and refills it in place, so
     * the adapter built in either dialog sees the new items after a notify.
     */
    private ArrayList<User>suggestedUsers=new ArrayList<>();
    /**
     * Users picked as tokens in the challenge or dare search box; the token listeners keep it in
     * step with the tokens, and each dialog clears it when it is built.
     */
    private ArrayList<User>toUser=new ArrayList<>();
    /**
     * Takes the tracker first so onResume can use it. The intent extras are read before initViews
     * because initViews tints views with colourKey.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Method call - Fetching the default tracker.
        mTracker = application.getDefaultTracker();
        mContext=this;
        id = getIntent().getIntExtra("id", -1);
        colourKey = getIntent().getIntExtra("ColorKey", -1);
        // The layout must be set before initViews, since every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_challenge_detailg);
        initViews();
        // With no id, only a toast is shown; the details and reviews remain as the layout defines
        // them.
        if (id == -1) {
            //something went wrong
            CommonUtil.toast(mContext, "Something went wrong,Please try again");
        } else {
            getChallengeDetails();
            getReviews(id);
        }
    }

    /**
     * Fetches the game by id, shows a progress dialog while it loads, and copies the fields into
     * the views. The image loader is taken once and captured by the listener for both network
     * images.
     */
    private void getChallengeDetails() {
        ImageLoader imageLoader = VolleyAppController.getInstance(this).getImageLoader();
        new ApiExecutor<ChallengeDetail>(this, new ResponseListener<ChallengeDetail>() {
            @Override
            public void onStart() {
                // The progress dialog is dismissed in onSuccess and in the error listener, which
                // also shows a toast.
                progressDialog = CommonUtil.createProgressDailogue(ChallengeDetailActivity.this, "Loading details..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ChallengeDetail challengeDetail) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null body just dismisses the progress dialog and leaves the views as they are.
                if (challengeDetail != null) {
                    image_header.setImageUrl(Methods.getUrl(challengeDetail.getAppImageUrl()), imageLoader);
                    badge_icon.setImageUrl(Methods.getUrl(challengeDetail.getBadge().getImage()), imageLoader);
                    tv_views.setText(""+challengeDetail.getViewCount());
                    tv_like.setText(""+challengeDetail.getLikeCount());
                    // getUserLike returning 0 shows the outlined heart icon; any other value shows
                    // the filled one.
                    if(challengeDetail.getUserLike()==0){
                        ((ImageView) findViewById(R.id.btn_like)).setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    }else{
                        ((ImageView) findViewById(R.id.btn_like)).setImageResource(R.drawable.ic_favorite_white_24dp);
                    }
                    tv_comment.setText(""+challengeDetail.getReviewCount());
                    popRating.setText(challengeDetail.getReviewCount()+" Rating");
                    popRating.setTextColor(getResources().getColor(colourKey));
                    winpoints.setText(""+challengeDetail.getPoints().getSuccessPoints());
                    // The failure points are shown with a leading minus; for example, 5 failure
                    // points become "-5".
                    losspoints.setText(String.format("-%d",challengeDetail.getPoints().getFailurePoints()));
                    challenge_type.setText(challengeDetail.getType().getName());
                    name.setText(""+challengeDetail.getName());
                    // Joins the category names, each with a leading space. For categories "Run"
                    // and "Swim" the builder holds " Run Swim", and the line below adds one more
                    // space, giving "  Run Swim".
                    StringBuilder sb=new StringBuilder("");
                    for (Iterator i = challengeDetail.getCategories().iterator(); i.hasNext(); ) {
                        IdName idName = (IdName) i.next();
                        sb.append(" "+idName.getName());
                    }
                    challenge_category.setText(" "+sb);
                    popularity.setText(" "+challengeDetail.getPopularityScore());
                    difficulty.setText(" "+challengeDetail.getLevel().getName());
                    description_text.setText(" "+challengeDetail.getLongDescription());
                    shortdescription_text.setText(""+challengeDetail.getShortDescription());
                    challenge_category.setTextColor(getResources().getColor(colourKey));
                    popularity.setTextColor(getResources().getColor(colourKey));
                    difficulty.setTextColor(getResources().getColor(colourKey));
                    challenge_type.setTextColor(getResources().getColor(colourKey));
                    popRatingBar.setRating(challengeDetail.getRating());
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ChallengeDetailActivity.this, "Something went wrong,Please try again", Toast.LENGTH_LONG).show();
            }
        }, Request.Method.GET, getRequestString(id), RequestType.GSONREQUEST, ChallengeDetail.class).execute();

    }

    /**
     * Loads the first page of reviews (offset 0) and fills the two preview slots, review1 and
     * review2, according to how many came back. Errors are ignored, so the previews keep their
     * layout defaults.
     */
    private void getReviews(int id) {
        new ApiExecutor<Review[]>(this, new ResponseListener<Review[]>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Review[] reviews) {
                if (reviews !=null){
                    // Arrays.asList returns a list view over the array; it cannot change size, and
                    // showReviewList later reads it.
                    reviewItems=Arrays.asList(reviews);
                    // The count decides the layout. With 0, both slots and the section header are
                    // hidden. With 1, only the first slot is filled. With 2 or more, both slots
                    // are filled. Each filled slot links its user name to that user's profile.
                    switch (reviewItems.size()){
                        case 0:
                            // review1 is made INVISIBLE rather than GONE, so it still takes up its
                            // space, while review2 and the header collapse.
                            review1.setVisibility(View.INVISIBLE);
                            review2.setVisibility(View.GONE);
                            view_more.setVisibility(View.GONE);
                            reviceLabel.setVisibility(View.GONE);
                            reviceLine.setVisibility(View.GONE);
                            break;
                            case 1:
                                // The review is captured as final so the click listener can open
                                // the reviewer's profile; the user id is cast to int for
                                // openProfile.
                                final Review review = reviewItems.get(0);
                                ratingBar.setRating(review.getRating());
                                review_title.setText(review.getTitle());
                                review_description.setText(review.getDescription());
                                review_user.setText(review.getUser().getFirstName());
                                review_user.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserProfileActivity.openProfile(ChallengeDetailActivity.this,(int)review.getUser().getUserId());
                                    }
                                });
                                // The same colour is set twice on review_user, and review_user1 is
                                // also tinted even though only the first slot is filled in this
                                // case.
                                review_user.setTextColor(getResources().getColor(colourKey));
                                review_date.setText(CommonUtil.getFormattedDate(review.getAddDate()));
                                view_more.setVisibility(View.GONE);
                                review_user.setTextColor(getResources().getColor(colourKey));
                                review_user1.setTextColor(getResources().getColor(colourKey));
                                break;
                            case 2:
                                final Review firstReview= reviewItems.get(0);
                                ratingBar.setRating(firstReview.getRating());
                                review_title.setText(firstReview.getTitle());
                                review_description.setText(firstReview.getDescription());
                                review_user.setText(firstReview.getUser().getFirstName());
                                review_user.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserProfileActivity.openProfile(ChallengeDetailActivity.this,(int)firstReview.getUser().getUserId());
                                    }
                                });
                                review_date.setText(CommonUtil.getFormattedDate(firstReview.getAddDate()));
                                final Review secondReview= reviewItems.get(1);
                                ratingBar1.setRating(secondReview.getRating());
                                review_title1.setText(secondReview.getTitle());
                                review_description1.setText(secondReview.getDescription());
                                review_user1.setText(secondReview.getUser().getFirstName());
                                review_user1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserProfileActivity.openProfile(ChallengeDetailActivity.this,(int)secondReview.getUser().getUserId());
                                    }
                                });
                                review_date1.setText(CommonUtil.getFormattedDate(secondReview.getAddDate()));
                                view_more.setVisibility(View.GONE);
                                review_user.setTextColor(getResources().getColor(colourKey));
                                review_user1.setTextColor(getResources().getColor(colourKey));
                                break;
                        // With three or more reviews only the first two are previewed, and
                        // view_more is not hidden here, so the full list can be opened from it.
                        default:
                            final Review firstShownReview= reviewItems.get(0);
                            ratingBar.setRating(firstShownReview.getRating());
                            review_title.setText(firstShownReview.getTitle());
                            review_description.setText(firstShownReview.getDescription());
                            review_user.setText(firstShownReview.getUser().getFirstName());
                            review_user.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserProfileActivity.openProfile(ChallengeDetailActivity.this,(int)firstShownReview.getUser().getUserId());
                                }
                            });
                            review_date.setText(CommonUtil.getFormattedDate(firstShownReview.getAddDate()));
                            final Review secondShownReview= reviewItems.get(1);
                            ratingBar1.setRating(secondShownReview.getRating());
                            review_title1.setText(secondShownReview.getTitle());
                            review_description1.setText(secondShownReview.getDescription());
                            review_user1.setText(secondShownReview.getUser().getFirstName());
                            review_user1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserProfileActivity.openProfile(ChallengeDetailActivity.this,(int)secondShownReview.getUser().getUserId());
                                }
                            });
                            review_user.setTextColor(getResources().getColor(colourKey));
                            review_user1.setTextColor(getResources().getColor(colourKey));
                            review_date1.setText(CommonUtil.getFormattedDate(secondShownReview.getAddDate()));
                            break;
                    }
                }else {
                    // A null body is handled the same way as an empty list.
                    reviceLabel.setVisibility(View.GONE);
                    reviceLine.setVisibility(View.GONE);
                    review1.setVisibility(View.INVISIBLE);
                    review2.setVisibility(View.GONE);
                    view_more.setVisibility(View.GONE);
                }
            }
        }, new ResponseErrorListener() {
            // Errors are dropped on purpose, so a failed load looks the same as the state before
            // the response.
            @Override
            public void onError(String message, ErrorType errorType) {
            }
        }, Request.Method.GET, getReviewRequestString(id,0), RequestType.GSONREQUEST, Review[].class).execute();
    }

    /**
     * Builds the review-list URL from a fixed base with the query gameId and offset; for example,
     * gameId 12 and offset 0 give "gameId=12&offset=0".
     */
    private String getReviewRequestString(int gameId,int offset) {
        StringBuilder sb = new StringBuilder("https://api.service.example/v1/game/review/list?");
        sb.append("gameId=").append(gameId).append("&offset=").append(offset);
        return sb.toString();
    }

    /**
     * Appends the numeric id straight to the game-detail path, so id 12 ends the URL with
     * "/get/12".
     */
    private String getRequestString(int id) {
        StringBuilder sb = new StringBuilder("https://api.service.example/v1/game/get/");
        sb.append(id);
        return sb.toString();
    }

    /**
     * One handler for every click registered with this. The three arc items first record which
     * game type was picked and then go to the confirmation step for the current game id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                gameOptions(v);
                break;
            case R.id.write_review:
                showPostReviewDialog();
                break;
            case R.id.view_more:
                showReviewList();
                break;
            case R.id.challange:
                challengetype = ChallengeType.CHALLENGE;
                showConfirmationDialog(id);
                break;
            case R.id.dare:
                challengetype = ChallengeType.DARE;
                showConfirmationDialog(id);
                break;
            case R.id.quest:
                challengetype = ChallengeType.QUEST;
                showConfirmationDialog(id);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the arc menu. The button's selected state records whether the menu is open: a
     * selected button hides the menu, and the state is flipped only after the show or hide has
     * started.
     */
    private void gameOptions(View v) {
        CommonUtil.startScaleAnimation(this, fab);
        if (v.isSelected()) {
            hideMenu();
        } else {
            showMenu();
        }
        v.setSelected(!v.isSelected());
    }

    /**
     * Makes both menu containers visible before animating, so the items can be seen while they fly
     * out. All items move together for 400 ms, and the overshoot interpolator lets them pass their
     * end position briefly before settling.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        parentView.setVisibility(View.VISIBLE);
        fab.setText("Close");
        List<Animator> animList = new ArrayList<>();
        // Builds one animator per arc child in layout order; each starts at the button's position.
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.start();
    }

    /**
     * Hides the items in reverse child order with an anticipate interpolator, which pulls them
     * back a little before they move. Only when the whole set ends are the containers hidden and
     * the button label reset, so the items stay visible until they reach the button.
     */
    private void hideMenu() {
        List<Animator> animList = new ArrayList<>();
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);
        // The set-level end listener runs once after every item animator has finished.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuLayout.setVisibility(View.INVISIBLE);
                parentView.setVisibility(View.INVISIBLE);
                fab.setText("Let's \ntry");
            }
        });
        animSet.start();
    }

    /**
     * Places the item on top of the button and animates it to its own layout position while it
     * spins two full turns. For example, with the button at x=500 and the item at x=300, dx is
     * 200: translationX starts at 200, which draws the item at 500, and goes to 0.
     */
    private Animator createShowItemAnimator(View item) {
        // getX includes any current translation, so the offsets assume the item sits at its layout
        // position with zero translation, which the hide animator restores.
        final float dx = fab.getX() - item.getX();
        final float dy = fab.getY() - item.getY();
        // The start values are set before the animator begins so the item does not flash at its
        // layout position for the first frame.
        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(0f, 720f),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f));
        return animator;
    }

    /**
     * The reverse of the show animator: the item moves from its position onto the button while it
     * unwinds from 720 to 0 degrees.
     */
    private Animator createHideItemAnimator(final View item) {
        final float dx = fab.getX() - item.getX();
        final float dy = fab.getY() - item.getY();
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(720f, 0f),
                AnimatorUtils.translationX(0f, dx),
                AnimatorUtils.translationY(0f, dy));
        // Resets the translation after the hide so getX again gives the layout position; the next
        // show needs that to compute its offsets.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });
        return animator;
    }


    /**
     * Opens a full-screen dialog listing every review loaded by getReviews, with a 10-unit divider
     * between rows. An empty list only shows a toast.
     */
    private void showReviewList() {
        if(reviewItems.size()>0) {
            final Dialog review_dialog = new Dialog(this);
            review_dialog.getWindow().setWindowAnimations(R.style.popupAnimation);
            review_dialog.setContentView(R.layout.dialogue_review);
            review_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            RecyclerView list = (RecyclerView) review_dialog.findViewById(R.id.review_list);
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.addItemDecoration(new DividerItemDecoration(10));
            // A new adapter is made each time over the same static list, so it shows whatever the
            // last getReviews call stored.
            list.setAdapter(new ReviewAdapter(mContext, reviewItems));
            review_dialog.show();
        }else {
            Toast.makeText(this, "No reviews for current feed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows the review form, then wires its buttons. The dialog is kept in postDialog
     * so postComment can close it after a successful post.
     */
    private void showPostReviewDialog() {
        postDialog = new Dialog(this);
        postDialog.getWindow().setWindowAnimations(R.style.popupAnimation);
        postDialog.setContentView(R.layout.post_review);
        postDialog.setTitle("Write a review");
        postDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        postDialog.show();
        Button close_btn = (Button) postDialog.findViewById(R.id.close_btn);
        final TextView et_title = (TextView) postDialog.findViewById(R.id.et_title);
        final TextView et_details = (TextView) postDialog.findViewById(R.id.et_details);
        final RatingBar rating = (RatingBar) postDialog.findViewById(R.id.rating);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDialog.dismiss();
            }
        });
        Button post_btn = (Button) postDialog.findViewById(R.id.post_btn);
        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The star value is truncated to an int, so a half-star rating of 0.5 becomes 0
                // and is rejected as missing, while 3.5 is sent as 3.
                final int rating2 = (int) rating.getRating();
                final String title = et_title.getText().toString();
                String details = et_details.getText().toString();
                // Checks run in order (rating, then title, then description), and only the first
                // missing one is reported.
                if (rating2!=0) {
                    if (!title.equals("")) {
                        if (!details.equals("")) {
                            postComment(rating2, id, title, details);
                        } else
                            Toast.makeText(ChallengeDetailActivity.this, "Please enter description", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(ChallengeDetailActivity.this, "Please enter review title", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(ChallengeDetailActivity.this, "Please provide rating", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts a review as JSON and reports the outcome by toast. On success the server's name text
     * is shown and the form is closed; on failure the message body is read as JSON for a "name"
     * field, and the default text is kept if that parse fails.
     */
    private void postComment(int rating, int gameId, String title, String description) {
        JSONObject reviewObj=new JSONObject();
        // put only throws for invalid values such as a non-finite number; if it did, the body
        // would be sent with the fields added so far.
        try {
            reviewObj.put("rating",rating);
            reviewObj.put("title",title);
            reviewObj.put("description",description);
            reviewObj.put("gameId",gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiExecutor<IdName>(this, new ResponseListener<IdName>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(IdName idName) {
                // A null result still closes the form; only the toast is skipped.
                if (idName!=null){
                    Toast.makeText(ChallengeDetailActivity.this, idName.getName(), Toast.LENGTH_LONG).show();
                }
                postDialog.dismiss();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // The default text is replaced only when the error message parses as JSON and has
                // a "name" string; getString throws when the key is missing, and the catch keeps
                // the default.
                String error="Error in posting review";
                try {
                    JSONObject res=new JSONObject(message);
                    if (res!=null){
                        error = res.getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ChallengeDetailActivity.this, error+"", Toast.LENGTH_LONG).show();
            }
        }, Request.Method.POST, "https://api.service.example/v1/game/review", RequestType.JSONREQUEST, reviewObj.toString(), IdName.class).execute();
    }

    /**
     * Looks up and tints the static views with colourKey, wires the click handlers, sets up the
     * arc menu and installs a transparent toolbar as the action bar. It must run after
     * setContentView and after colourKey is read.
     */
    private void initViews() {
        name = (TextView) findViewById(R.id.name);
        image_header = (RoundedImageView) findViewById(R.id.image_header);
        dareIcon_bg = (RoundedImageView) findViewById(R.id.dareIcon_bg);
        review1 = (LinearLayout) findViewById(R.id.review1);
        review2 = (LinearLayout) findViewById(R.id.review2);

        // review1 and review2 hold the same child ids, so each lookup is scoped to its container
        // to get two separate sets of views.
        ratingBar = (RatingBar) review1.findViewById(R.id.ratingBar);
        review_title = (TextView) review1.findViewById(R.id.review_title);
        review_description = (TextView) review1.findViewById(R.id.review_description);
        review_user = (TextView) review1.findViewById(R.id.review_user);
        review_date = (TextView) review1.findViewById(R.id.review_date);

        // The second preview slot; getReviews fills these when two or more reviews come back.
        ratingBar1 = (RatingBar) review2.findViewById(R.id.ratingBar);
        review_title1 = (TextView) review2.findViewById(R.id.review_title);
        review_description1 = (TextView) review2.findViewById(R.id.review_description);
        review_user1 = (TextView) review2.findViewById(R.id.review_user);
        review_date1 = (TextView) review2.findViewById(R.id.review_date);


        badge_icon = (NetworkImageView) findViewById(R.id.badge_icon);
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_like = (TextView) findViewById(R.id.tv_like);

        write_review = (TextView) findViewById(R.id.write_review);
        // write_review and view_more both send clicks to this activity's onClick, which tells them
        // apart by id.
        write_review.setTextColor(getResources().getColor(colourKey));
        write_review.setOnClickListener(this);

        view_more = (TextView) findViewById(R.id.view_more);
        view_more.setTextColor(getResources().getColor(colourKey));

        view_more.setOnClickListener(this);

        tv_comment = (TextView) findViewById(R.id.tv_comment);
        winpoints = (TextView) findViewById(R.id.winpoints);
        losspoints = (TextView) findViewById(R.id.losspoints);
        challenge_type = (TextView) findViewById(R.id.challenge_type);
        challenge_category = (TextView) findViewById(R.id.challenge_category);
        popularity = (TextView) findViewById(R.id.popularity);
        difficulty = (TextView) findViewById(R.id.difficulty);
        description_text = (DocumentView) findViewById(R.id.description_text);
        randomColour=RandomColour.getInstance();


        findViewById(R.id.parent_view).setBackgroundColor(getResources().getColor(colourKey));
        // The oval background drawable is chosen from the colour key, so the icon circle matches
        // the page colour.
        dareIcon_bg.setBackground(getResources().getDrawable(RandomColour.getOvalBg(colourKey)));

        popRatingBar= (RatingBar) findViewById(R.id.p_ratingBar);
        popRating=(TextView)findViewById(R.id.popularityRating);

        //short description text
        readmore = (TextView) findViewById(R.id.readmore);
        readmore.setTextColor(getResources().getColor(colourKey));
        // The listener reads shortdescription_text only when clicked, so it can be registered
        // before that field is assigned a few lines below.
        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortdescription_text.setVisibility(View.VISIBLE);
                readmore.setVisibility(View.GONE);
            }
        });

        // Hidden at first; the read-more link shows it and then hides itself.
        shortdescription_text = (DocumentView) findViewById(R.id.shortdescription_text);
        shortdescription_text.setVisibility(View.GONE);

        reviceLabel = findViewById(R.id.review_label);
        reviceLine = findViewById(R.id.review_line);



        // Each rating bar's progress drawable is cast to a LayerDrawable and its layer at index 2
        // is tinted with SRC_ATOP, which recolours the layer while keeping its alpha shape. The
        // cast needs that drawable to have at least three layers.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(colourKey), PorterDuff.Mode.SRC_ATOP);

        LayerDrawable stars1 = (LayerDrawable) ratingBar1.getProgressDrawable();
        stars1.getDrawable(2).setColorFilter(getResources().getColor(colourKey), PorterDuff.Mode.SRC_ATOP);

        LayerDrawable stars2 = (LayerDrawable) popRatingBar.getProgressDrawable();
        stars2.getDrawable(2).setColorFilter(getResources().getColor(colourKey), PorterDuff.Mode.SRC_ATOP);

        setUpForGamesMenu();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // "#00000000" has zero alpha, so the action bar draws no background over the coloured
        // header.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Sets up the floating button and the arc menu. Every arc child gets this activity as its
     * click listener and a colour-matched oval background.
     */
    private void setUpForGamesMenu() {

        fab = (Button) findViewById(R.id.fab);
        fab.setBackground(getResources().getDrawable(RandomColour.getOvalBg(colourKey)));

        menuLayout = findViewById(R.id.menu_layout);
        parentView = findViewById(R.id.parent_menu_layout);
        // An empty listener still makes the overlay clickable, so taps on it are used up and do
        // not reach the views below while the menu is open.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        arcLayout = (ArcLayout) findViewById(R.id.arc_layout);
        // The child count is read once; items added to the arc later would not get a listener or
        // background here.
        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {
            arcLayout.getChildAt(i).setOnClickListener(this);
            arcLayout.getChildAt(i).setBackground(getResources().getDrawable(RandomColour.getOvalBg(colourKey)));
        }
        fab.setOnClickListener(this);


    }
    /**
     * Starts the flow for the game type in the challengetype field. A quest only needs a yes/no
     * alert, while challenge and dare open full-screen dialogs to pick users.
     */
    private void showConfirmationDialog(final int gameId) {

        switch (challengetype){
            case QUEST:
                // The confirm alert built here is handed to takeGame, so the same alert turns into
                // the progress, success or error display and no second dialog appears.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.NORMAL_TYPE).setContentText("Are you sure you want to take this quest?").setTitleText("").setCancelText("No").setConfirmText("Yes").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // A quest body has only the game id; accumulate on a fresh object behaves
                        // like put.
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.accumulate("gameId",gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                      // The take URL ends with the numeric value of the current game type, so each
                      // type goes to its own path.
                      takeGame(challengetype, sweetAlertDialog, getTakeGameRequestString(challengetype.getValue()), gameId, jsonObject.toString());
                    }
                });
                sweetAlertDialog.show();
                break;
            case CHALLENGE:
                showAcceptChallengeDialog(gameId);
                break;
            case DARE:
                showTakeDareDialog(gameId);
                break;
            default:
                break;
        }
    }


    /**
     * Posts the take request and drives one SweetAlertDialog through progress, success or error.
     * With a non-null alert it reuses that one; with null it creates and shows a new progress
     * alert. Either way the field dialog ends up holding it for the callbacks.
     */
    private void takeGame(ChallengeType challengetype,final SweetAlertDialog sweetAlertDialog, String url, final int gameId, String body) {
        // Assigned before the request starts because onStart, onSuccess and onError all work
        // through the field.
        dialog = sweetAlertDialog;
        new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {
            @Override
            public void onStart() {
                // Reusing the alert swaps its type in place and blocks cancelling, so the user
                // cannot dismiss it while the request runs.
                if (sweetAlertDialog != null) {
                    dialog.setTitleText("Please wait")
                            .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setCancelable(false);
                    dialog.showCancelButton(false);
                } else {
                    // The challenge flow passes null, so a fresh progress alert is shown on top of
                    // its full-screen dialog.
                    dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setTitleText("Please wait");
                    dialog.setCancelable(false);
                    dialog.showCancelButton(false);
                    dialog.show();
                }

            }

            @Override
            public void onSuccess(IdName idName) {
                Logger.d("TAKE GAME RESPONSE", idName.toString());
                // On success the alert shows the server's name text, and its OK button closes both
                // the alert and this activity.
                dialog.setTitleText("")
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                dialog.setContentText(idName.getName());
                dialog.setConfirmText("OK");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                });

            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String s, ErrorType errorType) {
                // The alert stays open in error state with the server message; its confirm
                // listener is whatever was set on that alert before.
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Failed !");
                dialog.setContentText(s);
                dialog.setConfirmText("Retry");
            }
        }, Request.Method.POST, url, RequestType.JSONREQUEST, body.toString(), IdName.class).execute();

    }

    /**
     * Builds the take-game URL by appending the game type's numeric value to the fixed path.
     */
    private String getTakeGameRequestString(int value) {

        StringBuilder sb = new StringBuilder("https://api.service.example/v1/game/take/");
        sb.append(value);
        return sb.toString();

    }

    /**
     * Builds the challenge dialog: pick one or more users, a start date and the quest flag, then
     * post the take request. The date box is prefilled, a date picker can replace it, and the user
     * search fires a suggestion request on every text change.
     */
    private void showAcceptChallengeDialog(final int gameId) {
        // Cleared so tokens from an earlier dialog are not sent with this challenge.
        toUser.clear();
        final Dialog challenge_dialog = Methods.createFullScreenDialogue(mContext, R.layout.dialog_take_challenge, R.style.popupAnimation);
        selectedUserList = (EnhancedListView) challenge_dialog.findViewById(R.id.userlist);
        RoundedImageView dareIcon_bg_challange = (RoundedImageView) challenge_dialog.findViewById(R.id.dareIcon_bg);
        dareIcon_bg_challange.setBackground(getResources().getDrawable(RandomColour.getOvalBg(colourKey)));
        LinearLayout date_picker = (LinearLayout) challenge_dialog.findViewById(R.id.from_date_container);
        ((FrameLayout) challenge_dialog.findViewById(R.id.parentview)).setBackgroundColor(getResources().getColor(colourKey));
        Button accept_btn = (Button) challenge_dialog.findViewById(R.id.accept_btn);
        accept_btn.setBackgroundColor(getResources().getColor(colourKey));
        Button close_btn = (Button) challenge_dialog.findViewById(R.id.close_btn);
        ImageView back_img = (ImageView) challenge_dialog.findViewById(R.id.back_img);
        final CheckBox autoconvert_checkbox = (CheckBox) challenge_dialog.findViewById(R.id.autoconvert_checkbox);
        autoconvert_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                autoconvert_checkbox.setChecked(b);
            }
        });
        final TextView challenge_date = (TextView) challenge_dialog.findViewById(R.id.challenge_date);
        // The prefilled date comes from DateUtil.getNextDate for now and 1, written with the
        // shared Constants.dateFormat so the accept handler can parse it back with the same
        // format.
        challenge_date.setText(Constants.dateFormat.format(DateUtil.getNextDate(new Date(), 1)));
        final MemberAutoCompleteView mSearchView = (MemberAutoCompleteView) challenge_dialog.findViewById(R.id.searchView);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                challenge_dialog.dismiss();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                challenge_dialog.dismiss();
            }
        });

        // Sends gameId, gameStartDate as epoch milliseconds, questInd from the checkbox, and
        // toUsers as an array of appUserId objects. A date text that does not parse stops the
        // request, and only the stack trace is printed.
        accept_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toUser is an activity field filled by the token listener below. It is cleared
                // when the dialog is built.
                if (!toUser.isEmpty()) {
                    Date fromDate = null;
                    try {
                        // The text is parsed back with the same format that wrote it, so the
                        // picker's output and the prefilled value both round-trip.
                        fromDate = Constants.dateFormat.parse(challenge_date.getText().toString());
                        long gameStartDate = fromDate.getTime();
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.accumulate("gameId",gameId);
                            jsonObject.accumulate("gameStartDate",gameStartDate);
                            jsonObject.accumulate("questInd",autoconvert_checkbox.isChecked());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Each selected user becomes its own object in the array, in the order
                            // the tokens were added.
                            JSONArray toUsers = new JSONArray();
                            for (Iterator i = toUser.iterator(); i.hasNext(); ) {
                                User user = (User) i.next();
                                JSONObject toUserObj=new JSONObject();
                                toUserObj.accumulate("appUserId", user.getUserId());
                                toUsers.put(toUserObj);
                            }
                            jsonObject.accumulate("toUsers", toUsers);
                            takeGame(challengetype, null, getTakeGameRequestString(challengetype.getValue()), gameId, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (ParseException e) {
                        // On a parse failure nothing is sent and no message is shown to the user.
                        e.printStackTrace();
                    }

                } else {
                    // With no token picked, an error is set on the search box instead of sending.
                    Methods.setEditBoxError(mContext, mSearchView, R.string.select_user_name_from_drop_down);
                }
            }
        });
        final TextView selected_date = (TextView) challenge_dialog.findViewById(R.id.challenge_date);
        date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(((Activity) mContext).getFragmentManager(), "datePicker");
                datePickerFragment.setCalback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar.getInstance keeps the current time of day, and set changes only
                        // the date fields; monthOfYear is zero-based, which is what Calendar.set
                        // expects.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);
                        String dateText = Constants.dateFormat.format(cal.getTime());
                        selected_date.setText(dateText);
                    }
                });
            }
        });


        // Both dialogs build a new adapter over the same suggestedUsers list, so the dialog built
        // last owns the adapter that getSuggestions notifies.
        userSuggestionAdapter = new UserSuggestionAdapter(mContext, R.layout.person_layout, suggestedUsers);
        mSearchView.setAdapter(userSuggestionAdapter);
        // The token listener keeps toUser in step with the tokens in the box: adding a token
        // appends that user, and removing it removes the user by equals.
        mSearchView.setTokenListener(new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {
                toUser.add((User) token);
            }

            @Override
            public void onTokenRemoved(Object token) {
                toUser.remove((User) token);
            }

        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Every ",, " sequence is stripped from the text before it is used as the search
                // term; each edit, token changes included, sends a new request.
                String searchText = s.toString().replace(",, ", "");
                getSuggestions(searchText);
            }
        });
        mSearchView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        challenge_dialog.show();
    }

    /**
     * Asks the autocomplete endpoint for users matching the text, URL-encoded with Uri.encode, and
     * refills suggestedUsers without users already in toUser. Errors are only logged.
     */
    private void getSuggestions(final String searchText) {
        new ApiExecutor<User[]>(mContext, new ResponseListener<User[]>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(User[] users) {
                Log.d("Response", users.toString());
                // The list is cleared in place, not replaced, because the adapter keeps a
                // reference to it.
                suggestedUsers.clear();
                for (int i = 0; i < users.length; i++) {
                    // Users already picked are left out by comparing getUserId with ==; for
                    // example, if toUser holds user 7, a response of users 7 and 9 leaves only 9.
                    if(!toUser.isEmpty()) {
                        // skip users that are already selected
                        boolean alreadySelected = false;
                        for (Iterator k = toUser.iterator(); k.hasNext(); ) {
                            User user = (User) k.next();
                            if (users[i].getUserId() == user.getUserId())
                                alreadySelected = true;
                        }
                        if (!alreadySelected)
                            suggestedUsers.add(users[i]);
                    }else {
                            suggestedUsers.add(users[i]);
                    }
                    // The adapter is notified inside the loop, once for each user in the response.
                    userSuggestionAdapter.notifyDataSetChanged();
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Log.d("Response",""+message);
            }
        }, Request.Method.GET, "https://api.service.example/v1/user/autocomplete?searchTxt="+Uri.encode(searchText), RequestType.GSONREQUEST, User[].class).execute();
    }


    /**
     * Builds the dare dialog, which targets a single user. Accept first asks the canDare endpoint
     * whether the dare is allowed and only then calls takeGame, passing the same progress alert
     * along.
     */
    private void showTakeDareDialog(final int gameId) {
        // Cleared so a user left from an earlier challenge or dare dialog is not dared.
        toUser.clear();
        final Dialog dare_dialog = Methods.createFullScreenDialogue(mContext, R.layout.dialog_take_dare, R.style.popupAnimation);
        RoundedImageView dareIcon_bg_dailog = (RoundedImageView) dare_dialog.findViewById(R.id.dareIcon_bg);
        dareIcon_bg_dailog.setBackground(getResources().getDrawable(RandomColour.getOvalBg(colourKey)));

        ((FrameLayout) dare_dialog.findViewById(R.id.parentview)).setBackgroundColor(getResources().getColor(colourKey));
        Button accept_btn = (Button) dare_dialog.findViewById(R.id.accept_btn);
        accept_btn.setBackgroundColor(getResources().getColor(colourKey));
        Button close_btn = (Button) dare_dialog.findViewById(R.id.close_btn);
        ImageView back_img = (ImageView) dare_dialog.findViewById(R.id.back_img);


        final MemberAutoCompleteView mSearchView = (MemberAutoCompleteView) dare_dialog.findViewById(R.id.searchView);
        // setTokenLimit is called again with 1 further down, before the dialog is shown.
        mSearchView.setTokenLimit(5);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dare_dialog.dismiss();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dare_dialog.dismiss();
            }
        });

        accept_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first selected user goes into the canDare check, as a single toUser
                // object.
                if (!toUser.isEmpty()) {
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.accumulate("gameId",gameId);
                        JSONObject jsonObject1=new JSONObject();
                        jsonObject1.accumulate("appUserId",toUser.get(0).getUserId());
                        jsonObject.accumulate("toUser",jsonObject1);
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // onStart creates the progress alert and stores it in the field dialog, and
                    // the result callbacks and takeGame then reuse that alert.
                    new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {
                        @Override
                        public void onStart() {
                            dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                            dialog.setTitleText("Please wait");
                            dialog.setCancelable(false);
                            dialog.showCancelButton(false);
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(IdName idName) {
                            // A null result means the dare is allowed, and the take request is
                            // then built with a toUsers array like the challenge one. A non-null
                            // result holds the reason it is not allowed, shown as a warning.
                            if (idName ==null){
                                //call to take game api
                                JSONObject jsonObject=new JSONObject();
                                try {
                                    jsonObject.accumulate("gameId",gameId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONArray toUsers = new JSONArray();
                                    for (Iterator i = toUser.iterator(); i.hasNext(); ) {
                                        User user = (User) i.next();
                                        JSONObject toUserObj=new JSONObject();
                                        toUserObj.accumulate("appUserId", user.getUserId());
                                        toUsers.put(toUserObj);
                                    }
                                    jsonObject.accumulate("toUsers", toUsers);
                                    // challengetype is DARE here because onClick set it before
                                    // this dialog opened.
                                    takeGame(challengetype,dialog, getTakeGameRequestString(challengetype.getValue()), gameId, jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("");
                                dialog.setContentText(idName.getName());
                                dialog.setConfirmText("OK");
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onError(String message, ErrorType errorType) {
                            // A failed check leaves the alert open in error state with the server
                            // message.
                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("");
                            dialog.setContentText(message);
                            dialog.setConfirmText("Retry");
                        }
                    }, Request.Method.POST, "https://api.service.example/v1/game/canDare", RequestType.JSONREQUEST, jsonObject.toString(), IdName.class).execute();
                } else {
                    Methods.setEditBoxError(mContext, mSearchView, R.string.select_user_name_from_drop_down);
                }
            }
        });
        userSuggestionAdapter = new UserSuggestionAdapter(mContext, R.layout.person_layout, suggestedUsers);
        // The box is set to accept one token, so toUser holds one user here.
        mSearchView.setTokenLimit(1);
        mSearchView.setAdapter(userSuggestionAdapter);
        mSearchView.setTokenListener(new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {
                toUser.add((User) token);
            }

            @Override
            public void onTokenRemoved(Object token) {
                toUser.remove((User) token);
            }

        });

        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }



            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString().replace(",, ", "");
                getSuggestions(searchText);
            }
        });
        mSearchView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        dare_dialog.show();
    }
    /**
     * Sends a screen-view hit named "Challenge Details" on every resume, not only on the first
     * start.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Name of the screen or activity
        String name = "Challenge Details";

        mTracker.setScreenName(name);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Replaces toUser with the serialized list under the "SelestSmartSearchData" extra and redraws
     * the selected list. A result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode ==  RESULT_OK) {
            // The cast needs the extra to be an ArrayList of User.
            toUser= (ArrayList<User>) data.getSerializableExtra("SelestSmartSearchData");
            refereshSelectedList();
        }
    }

    /**
     * selectedUserList is assigned only in showAcceptChallengeDialog, so this needs that dialog to
     * have been built first.
     */
    private void refereshSelectedList() {
        SmartScreenAdapter adapter=new SmartScreenAdapter(this, toUser,true);
        selectedUserList.setAdapter(adapter);
        resizeGameList(toUser.size());
    }
    /**
     * Sets the list height to the row dimension times the row count so every row shows at once.
     * For example, a 60 px row and 3 users give 180 px; a size of zero leaves the height as it
     * was.
     */
    public void resizeGameList(int size){
        if(size>0) {
            LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int itemHeight = Math.round(getResources().getDimension(R.dimen.user_list));
            // getDimension returns pixels as a float, and it is rounded once before multiplying so
            // each row gets the same whole-pixel height.
            marginParams.height = itemHeight * size;
            selectedUserList.setLayoutParams(marginParams);
        }
    }

    /**
     * Property names and PropertyValuesHolder factories for ObjectAnimator, which finds the
     * matching View setter, such as setRotation, from each name.
     */
    private static class AnimatorUtils {

        public static final String ROTATION = "rotation";

        public static final String TRANSLATION_Y = "translationY";

        public static final String TRANSLATION_X = "translationX";

        public static final String SCALE_X = "scaleX";

        public static final String SCALE_Y = "scaleY";

        /**
         * Each factory takes a varargs list of keyframe values; the menu animators pass a start
         * and an end value, as in rotation(0f, 720f).
         */
        public static PropertyValuesHolder rotation(float... values) {
            return PropertyValuesHolder.ofFloat(ROTATION, values);
        }

        public static PropertyValuesHolder translationX(float... values) {
            return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
        }

        public static PropertyValuesHolder translationY(float... values) {
            return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
        }

        public static PropertyValuesHolder scaleX(float... values) {
            return PropertyValuesHolder.ofFloat(SCALE_X, values);
        }

        public static PropertyValuesHolder scaleY(float... values) {
            return PropertyValuesHolder.ofFloat(SCALE_Y, values);
        }

    }
}
