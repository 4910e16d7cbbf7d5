/*
 * Binds a list of Challenge items into swipeable RecyclerView cards that show a banner image,
 * name, summary and view, like and comment counts, plus a like button and a take button whose
 * label follows the adapter's single ChallengeType. Tapping a card opens ChallengeDetailActivity,
 * and the like button posts to a like endpoint and then updates that item's like state and count
 * in place. The take button routes by type: a quest asks yes or no, a challenge opens a
 * full-screen form for start date, quest flag and members, and a dare opens a one-member form that
 * first asks the server whether the dare is allowed. Every route that reaches the server's take
 * endpoint goes through takeGame, which moves a SweetAlertDialog through progress, success or
 * error, and on success restarts HomeActivity. Both member-picking forms share the toUser and
 * suggestedUsers fields: toUser is cleared before each form opens, and suggestedUsers is refilled
 * from an autocomplete endpoint as the user types.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.SimpleSwipeListener;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.Challenge;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.MemberAutoCompleteView;
import com.seltemex.android.kfit.ui.ChallengeDetailActivity;
import com.seltemex.android.kfit.ui.DatePickerFragment;
import com.seltemex.android.kfit.ui.HomeActivity;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter passes itself to every view holder as the item-click listener, so card taps arrive
 * at onItemClick with the holder's current adapter position.
 */
public class DareAdapter extends RecyclerSwipeAdapter<DareAdapter.SimpleViewHolder> implements OnItemClickListener {

    /**
     * Progress and result dialog for the dare pre-check; once the pre-check passes, it is handed
     * to takeGame, which keeps using it.
     */
    SweetAlertDialog dialog;
    /**
     * Backs the suggestion adapter of whichever member form is open; getSuggestions clears and
     * refills this same list instead of replacing it.
     */
    private List<User> suggestedUsers = new ArrayList<>();
    /**
     * Users chosen as tokens in the open form; token listeners add and remove entries, and
     * showConfirmationDialog clears it before any form is built.
     */
    private List<User> toUser = new ArrayList<>();
    /**
     * Rebuilt each time a member form opens, so getSuggestions always notifies the adapter of the
     * most recent form.
     */
    UserSuggestionAdapter userSuggestionAdapter;
    private Context mContext;
    /**
     * Holds the caller's list itself, so positions index straight into it and the like handler
     * changes Challenge objects the caller also sees.
     */
    private List<Challenge> mDataset;
    /**
     * Fixed for the adapter's lifetime; it picks the take-button label, which confirmation route
     * runs, and the path segment of the take URL.
     */
    private ChallengeType challengeType;
    /**
     * Dialog driven by takeGame's callbacks; it is separate from the dialog field, though takeGame
     * may receive that dialog and store it here.
     */
    private SweetAlertDialog dilaog;

    // Provide a suitable constructor (depends on the kind of dataset)
    public DareAdapter(Context context, List<Challenge> myDataset, ChallengeType challengeType) {
        mContext = context;
        mDataset = myDataset;
        this.challengeType = challengeType;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewTitle, textViewSummary;
        NetworkImageView dareIcon;
        ImageView btn_view, btn_like, btn_comments;
        Button acceptDare;
        TextView tv_views, tv_like, tv_comment;
        SwipeLayout swipeLayout;
        OnItemClickListener mListener;
        CardView container;

        /**
         * Views are looked up once per holder; only the card container forwards clicks, so taps on
         * the like and take buttons do not open the detail screen.
         */
        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            container = (CardView) itemView.findViewById(R.id.cardview);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            textViewTitle = (TextView) itemView.findViewById(R.id.dare_title);
            textViewSummary = (TextView) itemView.findViewById(R.id.dare_summary);
            tv_views = (TextView) itemView.findViewById(R.id.tv_views);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            dareIcon = (NetworkImageView) itemView.findViewById(R.id.dareIcon);
            btn_view = (ImageView) itemView.findViewById(R.id.btn_view);
            btn_like = (ImageView) itemView.findViewById(R.id.btn_like);
            btn_comments = (ImageView) itemView.findViewById(R.id.btn_comments);
            acceptDare = (Button) itemView.findViewById(R.id.acceptDare);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the item is being removed or rebound, and
            // using it then would index outside the dataset.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the layout params from dare_item are applied.
        View dareView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dare_item, parent, false);

        SimpleViewHolder viewHolder = new SimpleViewHolder(dareView, this);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        ImageLoader mImageLoder = VolleyAppController.getInstance(mContext).getImageLoader();
        // LayDown keeps the hidden bottom view fixed while the surface slides away to reveal it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });

        // Captured as final so the click handlers below act on this row's Challenge even after the
        // holder is recycled.
        final Challenge challenge = mDataset.get(position);

        // Get the Challenge item from the dataset at this position
        // and use it to populate the item view
        viewHolder.dareIcon.setImageUrl(Methods.getUrl(challenge.getBannerImageUrl()), mImageLoder);
        viewHolder.textViewTitle.setText(challenge.getName());
        viewHolder.textViewSummary.setText(challenge.getShortDescription());
        // The counts are turned into strings because TextView.setText(int) would treat a bare int
        // as a string resource id.
        viewHolder.tv_views.setText(challenge.getViewCount()+"");
        viewHolder.tv_like.setText(challenge.getLikeCount()+"");
        viewHolder.tv_comment.setText(challenge.getReviewCount()+"");
        // A userLike of 0 means the current user has not liked the item; any other value shows the
        // green icon.
        if (challenge.getUserLike() == 0){
            viewHolder.btn_like.setImageResource(R.drawable.ic_thumb_up_grey_24dp);
        }
        else {
            viewHolder.btn_like.setImageResource(R.drawable.ic_thumb_up_green_500_24dp);
        }

        viewHolder.btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts to the like endpoint for this item; the server's string reply decides the
                // new state, so one tap can either like or unlike.
                new ApiExecutor<String>(mContext,
                        new ResponseListener<String>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String response) {

                                // Any reply other than "0" or an empty string counts as liked and
                                // is stored as the userLike value. For example, a reply of "42"
                                // stores 42 and raises a count of 10 to 11, while "0" stores 0 and
                                // lowers 10 to 9.
                                boolean liked = (!response.equals("0") && !response.equals(""));
                                if (liked)
                                    challenge.setUserLike(Integer.parseInt(response));
                                else
                                    challenge.setUserLike(0);

                                int likeCount = challenge.getLikeCount();
                                likeCount = liked?likeCount+1:likeCount-1;
                                challenge.setLikeCount(likeCount);
                                // Rebinds every row, which refreshes the icon and count from the
                                // changed Challenge.
                                notifyDataSetChanged();

                            }
                        },
                        new ResponseErrorListener() {
                            @Override
                            public void onError(String message, ErrorType errorType) {

                            }
                        },
                        0,
                        getRequestString(challenge.getId()),
                        RequestType.STRINGREQUEST,
                        String.class
                ).execute();

                viewHolder.btn_comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });


        viewHolder.acceptDare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the swiped row through the swipe item manager before the confirmation
                // appears; position is the value captured when this row was bound.
                mItemManger.closeItem(position);
                // Only the game id is passed on; challengeType comes from the adapter field.
                showConfirmationDialog(challenge.getId());
            }
        });

        // There is no default case, so a type matching none of these cases leaves whatever label
        // the button already had.
        switch (challengeType){
            case CHALLENGE:
                viewHolder.acceptDare.setText("TAKE CHALLENGE");
                break;

            case DARE:
                viewHolder.acceptDare.setText("TAKE DARE");
                break;

            case QUEST:
                viewHolder.acceptDare.setText("TAKE QUEST");
                break;
        }
    }

    private String getRequestString(int itemId) {
        // The like endpoint takes the item id as its final path segment, for example id 7 gives
        // .../game/like/7.
        return "https://api.wellness.example/v1/game/like/" + itemId;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Uses the shared dataset directly, so the count follows any change the caller makes to
        // that list.
        return mDataset.size();
    }

    public int getSwipeLayoutResourceId(int position) {

        // The swipe item manager looks up each row's SwipeLayout by this id, so it must match the
        // id used in the holder and in dare_item.
        return R.id.swipe;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The detail screen receives the item id and the adapter's type; the type can travel as an
        // extra because it is an enum, and enums are Serializable.
        Intent intent = new Intent(mContext, ChallengeDetailActivity.class);
        intent.putExtra("id", mDataset.get(position).getId());
        intent.putExtra("challengeType", challengeType);
        mContext.startActivity(intent);
    }

    private void showConfirmationDialog(final int gameId) {

        // Both member forms add to this shared list through their token listeners, so this clear
        // keeps choices from an earlier form out of the new request.
        toUser.clear();
        switch (challengeType){

            case CHALLENGE:
                showAcceptChallengeDialog(gameId);
                break;

            case DARE:
                showTakeDareDialog(gameId);
                break;

            case QUEST:
                // Quests need no extra input; the confirm button sends just the game id, and the
                // same dialog is reused for the progress and result states.
                new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText("Are you sure you want to take this quest?")
                        .setTitleText("")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // accumulate on a key that is not yet present just sets it, so
                                    // the body is {"gameId": id}.
                                    jsonObject.accumulate("gameId", gameId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Passing the open confirmation dialog lets takeGame turn it into
                                // the progress view instead of stacking a second dialog.
                                takeGame(challengeType,sweetAlertDialog ,
                                        getTakeGameRequestString(challengeType.getValue()),
                                        gameId,
                                        jsonObject.toString());
                            }
                        })
                        .show();
                break;
        }

    }

    private void takeGame(final ChallengeType challengeType,
                          final SweetAlertDialog sweetAlertDialog,
                          String url,
                          final int gameId,
                          String jsonString) {

        // Stored in a field so the success and error callbacks update whichever dialog onStart set
        // up.
        dilaog = sweetAlertDialog;

        new ApiExecutor<IdName>(mContext,
                new ResponseListener<IdName>(){
                    @Override
                    public void onStart() {
                        // With a dialog passed in, it is switched in place and made
                        // non-cancellable; with null, as the challenge form passes, a new progress
                        // dialog is created and shown.
                        if (sweetAlertDialog != null) {
                            dilaog.setTitleText("Please wait").changeAlertType(5);
                            dilaog.setCancelable(false);
                            dilaog.showCancelButton(false);
                        }
                        else {
                            dilaog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                            dilaog.setTitleText("Please wait");
                            dilaog.setCancelable(false);
                            dilaog.showCancelButton(false);
                            dilaog.show();
                        }
                    }

                    @Override
                    public void onSuccess(IdName response) {
                        // Logs the parsed IdName; the name part is what the user sees next.
                        Log.d("TAKE GAME RESPONSE", response.toString());
                        dilaog.setTitleText("");
                        // The server's name field becomes the success text, so the wording of the
                        // result comes from the response.
                        dilaog.setContentText(response.getName()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dilaog.setConfirmText("OK");
                        dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Dismissing first and then calling refresh lets the home screen
                                // reload its data after the game is taken.
                                refresh();
                            }
                        });
                    }
                },
                new ResponseErrorListener(){
                    @Override
                    public void onError(String message, ErrorType errorType) {
                        // The dialog stays on screen with the server message; the Retry label sets
                        // only the button text, since no confirm listener is set here.
                        dilaog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dilaog.setTitleText("Failed !");
                        dilaog.setContentText(message);
                        dilaog.setConfirmText("Retry");
                    }
                },
                1,
                url,
                RequestType.JSONREQUEST,
                jsonString,
                IdName.class
        ).execute();

    }

    private String getTakeGameRequestString(int gameType) {
        // The path ends with challengeType.getValue(), so all three types share one endpoint told
        // apart by that number.
        return "https://api.wellness.example/v1/game/take/" + gameType;
    }

    private void showAcceptChallengeDialog(final int gameId) {

        // Builds a new full-screen dialog on each call, so no field of an earlier dialog carries
        // over except the shared adapter-level lists.
        final Dialog challenge_dialog = Methods.createFullScreenDialogue(mContext, R.layout.dialog_take_challenge, R.style.popupAnimation);
        LinearLayout fromDateContainer = (LinearLayout) challenge_dialog.findViewById(R.id.from_date_container);
        final Button acceptButton = (Button) challenge_dialog.findViewById(R.id.accept_btn);
        Button closeButton = (Button) challenge_dialog.findViewById(R.id.close_btn);
        final CheckBox autoconvert_checkbox = (CheckBox)  challenge_dialog.findViewById(R.id.autoconvert_checkbox);
        autoconvert_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoconvert_checkbox.setChecked(isChecked);
            }
        });
        final TextView challenge_date = (TextView) challenge_dialog.findViewById(R.id.challenge_date);
        // The date field starts as Constants.dateFormat applied to DateUtil.getNextDate(new
        // Date(), 1), and the accept handler later parses that same text back.
        challenge_date.setText(Constants.dateFormat.format(DateUtil.getNextDate(new Date(), 1)));
        final MemberAutoCompleteView profilesCompletionView;
        profilesCompletionView = (MemberAutoCompleteView) challenge_dialog.findViewById(R.id.searchView);
        // Caps how many member tokens the field accepts; the request sends every chosen user in
        // toUsers.
        profilesCompletionView.setTokenLimit(5);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                challenge_dialog.dismiss();
            }
        });


        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The request is sent only when at least one token was picked from the
                // suggestions; typed text that never became a token leaves toUser empty.
                if (!toUser.isEmpty()) {

                    long inMillisecond = 0;
                    try {
                        // The shown text is parsed with the same format used to write it, so the
                        // start date is sent as epoch milliseconds; if parsing fails, the catch
                        // prints the trace and nothing is sent.
                        inMillisecond = Constants.dateFormat.parse(challenge_date.getText()
                                .toString()).getTime();

                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.accumulate("gameId", gameId);
                            jsonObject.accumulate("gameStartDate", inMillisecond);
                            // The checkbox state goes into the body as the questInd boolean.
                            jsonObject.accumulate("questInd", autoconvert_checkbox.isChecked());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray j = new JSONArray();
                            // Each selected user becomes an {"appUserId": id} object in the
                            // toUsers array.
                            for (User user : toUser) {
                                JSONObject toUserObject = new JSONObject();
                                toUserObject.accumulate("appUserId", user.getUserId());
                                j.put(toUserObject);
                            }
                            jsonObject.accumulate("toUsers",j);
                            // A null dialog makes takeGame create its own progress dialog; the
                            // full-screen form stays open underneath.
                            takeGame(challengeType,null, getTakeGameRequestString(challengeType.getValue()),
                                    gameId,
                                    jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Marks the search field with an error when no member token was picked.
                    Methods.setEditBoxError(mContext, profilesCompletionView, R.string.select_user_name_from_drop_down);
                }
            }
        });


        final TextView selected_date = (TextView) challenge_dialog.findViewById(R.id.challenge_date);
        fromDateContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerFragment newFragment = new DatePickerFragment();
                // The cast needs mContext to be an Activity; the fragment is shown before its
                // callback is set.
                newFragment.show(((Activity) mContext).getFragmentManager(), "datePicker");
                newFragment.setCalback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar mCal = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through; hour and minute keep the current time, and the format decides
                        // whether they appear in the text.
                        mCal.set(year,monthOfYear, dayOfMonth);
                        String selectedFromDate = Constants.dateFormat.format(mCal.getTime());
                        selected_date.setText(selectedFromDate);

                    }

                });

            }
        });

        // Shares the suggestedUsers list reference, so getSuggestions can refill it and notify
        // this adapter.
        userSuggestionAdapter = new UserSuggestionAdapter(mContext, R.layout.person_layout, suggestedUsers);
        profilesCompletionView.setAdapter(userSuggestionAdapter);
        profilesCompletionView.setTokenListener(new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {
                // toUser is cleared before each dialog opens, so only users picked in this
                // dialog are selected.
                toUser.add((User) token);
            }

            @Override
            public void onTokenRemoved(Object token) {
                toUser.remove((User) token);
            }
        });

        profilesCompletionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Request suggestions for the text typed after the tokens.
                String enteredText = editable.toString().replace(",, ","");
                getSuggestions(enteredText);
            }
        });

        // With the Delete style, tapping a token removes it, which fires onTokenRemoved and drops
        // that user from toUser.
        profilesCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        challenge_dialog.show();
    }

    private void showTakeDareDialog(final int gameId) {
        // Follows the same layout as the challenge form but with no date or checkbox, and it sends
        // a canDare check before taking the game.
        final Dialog dare_dialog = Methods.createFullScreenDialogue(mContext, R.layout.dialog_take_dare, R.style.popupAnimation);
        final Button acceptButton = (Button) dare_dialog.findViewById(R.id.accept_btn);
        Button closeButton = (Button) dare_dialog.findViewById(R.id.close_btn);
        final MemberAutoCompleteView profilesCompletionView;
        profilesCompletionView = (MemberAutoCompleteView) dare_dialog.findViewById(R.id.searchView);
        profilesCompletionView.setTokenLimit(5);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dare_dialog.dismiss();
            }
        });


        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dare targets one user, so only the first entry of toUser is sent in the
                // pre-check.
                if (!toUser.isEmpty()){

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.accumulate("gameId", gameId);


                        // This local JSONObject shadows the field inside the try block, which is
                        // why the next line reaches the list through DareAdapter.this.
                        JSONObject toUser = new JSONObject();
                        toUser.accumulate("appUserId",DareAdapter.this.toUser.get(0).getUserId());
                        jsonObject.accumulate("toUser", toUser);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Asks the canDare endpoint with {"gameId", "toUser": {"appUserId"}}; the
                    // reply decides whether the dare goes on to takeGame.
                    new ApiExecutor<IdName>(
                            mContext,
                            new ResponseListener<IdName>() {
                                @Override
                                public void onStart() {
                                    // The progress dialog is stored in the dialog field, so the
                                    // success and error callbacks below, and takeGame later, can
                                    // act on it.
                                    dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                                    dialog.setTitleText("Please wait");
                                    dialog.setCancelable(false);
                                    dialog.showCancelButton(false);
                                    dialog.show();
                                }

                                @Override
                                public void onSuccess(IdName data) {
                                    // A null reply means the dare is allowed and the game is
                                    // taken; a non-null reply holds a message that is shown as a
                                    // warning instead.
                                    if(data == null) {
                                        JSONObject jsonObject = new JSONObject();

                                        try {
                                            jsonObject.accumulate("gameId", gameId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            JSONArray j = new JSONArray();
                                            // The local JSONObject from the accept handler is out
                                            // of scope here, so toUser here is the field list, and
                                            // the selected users are sent as the toUsers array.
                                            for (User user : toUser) {
                                                JSONObject toUserObject = new JSONObject();
                                                toUserObject.accumulate("appUserId", user.getUserId());
                                                j.put(toUserObject);
                                            }
                                            jsonObject.accumulate("toUsers", j);
                                            // Passing the pre-check dialog lets takeGame reuse it,
                                            // so one dialog shows progress for both requests.
                                            takeGame(challengeType, dialog, getTakeGameRequestString(challengeType.getValue()),
                                                    gameId,
                                                    jsonObject.toString());

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else {
                                        // The name field of the reply is the reason shown to the
                                        // user, and the game is not taken.
                                        dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                        dialog.setTitleText("");
                                        dialog.setContentText(data.getName());
                                        dialog.setConfirmText("OK");
                                    }
                                }

                            },
                            new ResponseErrorListener()
                            {
                                @Override
                                public void onError(String errorResponse, ErrorType errorType) {
                                    // Any failure of the pre-check shows its error text in the
                                    // same dialog; the Retry label is only button text.
                                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.setTitleText("");
                                    dialog.setContentText(errorResponse);
                                    dialog.setConfirmText("Retry");
                                }

                            },
                            1,
                            "https://api.wellness.example/v1/game/canDare",
                            RequestType.JSONREQUEST,
                            jsonObject.toString(),
                            IdName.class
                    ).execute();


                }
                else{
                    Methods.setEditBoxError(mContext, profilesCompletionView, R.string.select_user_name_from_drop_down);
                }


            }
        });

        userSuggestionAdapter = new UserSuggestionAdapter(mContext, R.layout.person_layout, suggestedUsers);
        // Set after the earlier limit of 5, so this limit of 1 is the one that applies, which
        // matches sending only toUser.get(0).
        profilesCompletionView.setTokenLimit(1);
        profilesCompletionView.setAdapter(userSuggestionAdapter);
        profilesCompletionView.setTokenListener(new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {
                // The added token is cast to User, so the suggestion adapter must supply User
                // objects.
                toUser.add((User) token);
            }

            @Override
            public void onTokenRemoved(Object token) {
                toUser.remove((User) token);
            }
        });

        profilesCompletionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Request suggestions for the text typed after the tokens.
                String enteredText = editable.toString().replace(",, ","");
                getSuggestions(enteredText);
            }
        });

        profilesCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        dare_dialog.show();

    }

    private void getSuggestions(String enteredText) {
        String searchText = enteredText;
        try {
            // The search text is encoded so that spaces and symbols survive in the query string;
            // if encoding throws, the raw text is used.
            searchText = URLEncoder.encode(enteredText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new ApiExecutor<User[]>(mContext, new ResponseListener<User[]>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(User[] response) {
                Log.d("Response", response.toString());
                // The list is refilled in place on every reply; a new request is sent after each
                // text change, so later replies overwrite earlier ones.
                DareAdapter.this.suggestedUsers.clear();
                for (final User user : response) {
                    DareAdapter.this.suggestedUsers.add(user);
                    userSuggestionAdapter.notifyDataSetChanged();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {

            }
        },0, "https://api.wellness.example/v1/user/autocomplete?searchTxt="+searchText, RequestType.GSONREQUEST, User[].class).execute();

    }

    private void refresh() {
        // CLEAR_TOP removes activities above an existing HomeActivity in the task; the current
        // activity is finished first, and the cast requires mContext to be an Activity.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) mContext).finish();
        mContext.startActivity(intent);
    }
}
