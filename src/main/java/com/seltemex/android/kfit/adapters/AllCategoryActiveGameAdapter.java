/*
 * Binds a list of active game categories into coloured cards that show each game's icon, title,
 * completion progress and a clickable sentence naming the users involved. The constructor draws
 * one colour per item, so colourList and mActiveGame line up by position, and that colour reaches
 * both the card and the TeamStatusActivity intent. During binding, getLabel picks a message
 * template from the challenge type and from whether the signed-in user sent the game.
 * getSpannableStringForGame then fills that template and attaches spans that open user profiles.
 * Clicks travel from SimpleViewHolder back to onItemClick, which opens team status or hands off to
 * updateClicked to start tracking.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.TrackingActivity;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.GameMessagesLabel;
import com.seltemex.android.kfit.bean.Span;
import com.seltemex.android.kfit.exception.SpanException;
import com.seltemex.android.kfit.ui.TeamStatusActivity;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.ui.util.RandomColour;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.SpanUtil;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllCategoryActiveGameAdapter extends RecyclerView.Adapter<AllCategoryActiveGameAdapter.SimpleViewHolder> implements OnItemClickListener {



    private Context mContext;
    /**
     * Holds the caller's list reference, so getItemCount reflects later changes to it, but colours
     * are drawn only once in the constructor.
     */
    private List<ActiveGames.GameCategory> mActiveGame;
    private RandomColour randomColour;
    /**
     * One colour resource id per item, indexed by adapter position; it is filled only at
     * construction, so its size matches the list as it was then.
     */
    private List<Integer> colourList;
    /**
     * Shared by every row: it sets the status link's visibility, the message template and the
     * ChallengeType extra sent to TeamStatusActivity.
     */
    private ChallengeType challengeType;

    /**
     * The list must be non-null here because prepareColorList reads its size immediately.
     */
    public AllCategoryActiveGameAdapter(Context context, List<ActiveGames.GameCategory> activeGames,ChallengeType challengeType) {
        mContext = context;
        mActiveGame=activeGames;
        this.challengeType=challengeType;
        randomColour=RandomColour.getInstance();
        //obtain colours
        prepareColorList();

    }

    /**
     * Takes one colour per item from the shared RandomColour singleton; an empty list leaves
     * colourList empty.
     */
    private void prepareColorList(){


        colourList=new ArrayList<>();

        for(int i=0;i<mActiveGame.size();i++)
            colourList.add(randomColour.avaliableColour());


    }



    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from active_game_item and gets this adapter as its click listener.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_game_item, parent, false);

        SimpleViewHolder sv= new SimpleViewHolder(itemView,this);

        return sv;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {


        // The stored colour id also selects the matching button colour and oval background through
        // RandomColour, so all three stay consistent within a row.
        viewHolder.container.setCardBackgroundColor(mContext.getResources().getColor(colourList.get(position)));
        viewHolder.update.setBackgroundColor(mContext.getResources().getColor(randomColour.getButtonColor(colourList.get(position))));
        viewHolder.dareIcon_bg.setBackground(mContext.getResources().getDrawable(randomColour.getOvalBg(colourList.get(position))));

        ImageLoader mImageLoader = VolleyAppController.getInstance(mContext).getImageLoader();
        // The game and both user objects for this position feed the message text and the icon,
        // title and progress below.
        ActiveGames.GameCategory activeGame= mActiveGame.get(position);



        ActiveGames.FromUser fromUser = activeGame.getFromUser();
        ActiveGames.ToUser toUser = activeGame.getToUser();

        // Only CHALLENGE rows show the team-status link; DARE and QUEST use INVISIBLE rather than
        // GONE, so the link still takes up its space in the layout.
        switch(challengeType){
            case CHALLENGE:
                viewHolder.team_status.setVisibility(View.VISIBLE);
                break;
            case DARE:
                viewHolder.team_status.setText("Status?");
                viewHolder.team_status.setVisibility(View.INVISIBLE);
                break;
            case QUEST:
                viewHolder.team_status.setText("Status?");
                viewHolder.team_status.setVisibility(View.INVISIBLE);
                break;
        }



        // Without both users no message is built, and dareDetail and the card's tag are left as
        // they are.
        if (fromUser != null && toUser != null) {

            GameMessagesLabel label=null;

            // Compares the signed-in user's id with the sender's id to decide direction; the
            // sender gets no update button, so only the receiver can start tracking from the row.
            if(PrefUtils.getUserId(mContext)==fromUser.getId()){

                viewHolder.update.setVisibility(View.GONE);
                //this is an outgoing game.
                label = getLabel(challengeType,false);

            }
            else{
                viewHolder.update.setVisibility(View.VISIBLE);
                //this is incoming game
                label = getLabel(challengeType,true);

                // When the sender has no first name, the incoming template, which formats in the
                // sender's name, is swapped for the outgoing one.
                if (fromUser.getFirstName() == null || fromUser.getFirstName().equals(""))
                    label = getLabel(challengeType,false);

            }


            // Returns null for QUEST, because getLabel has no template for it, and also when the
            // matched case and every case after it fail to build; the text is then cleared.
            SpannableString spannableString = getSpannableStringForGame(label, fromUser, toUser);


            if(spannableString!=null) {
                viewHolder.dareDetail.setText(spannableString);
                // The plain message is stored on the card as a tag so onItemClick can send it to
                // TeamStatusActivity as game_label without building it again.
                viewHolder.container.setTag(R.id.dareDetail, spannableString.toString());
            }
            else
                viewHolder.dareDetail.setText("");


        }

        // getGame() is dereferenced without a check, so every item must carry a game.
        viewHolder.dareIcon.setImageUrl(Methods.getUrl(activeGame.getGame().getAppImageUrl()), mImageLoader);
        viewHolder.textViewTitle.setText("" + activeGame.getGame().getName());

        // The completed percentage feeds the number progress bar directly.
        viewHolder.gameProgress.setProgress(activeGame.getCompletedPercentage());



        // LinkMovementMethod routes taps on the clickable spans to their listeners; without it the
        // names are styled but do nothing when tapped.
        viewHolder.dareDetail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return mActiveGame.size();
    }


    /**
     * Caches the row's views and forwards clicks on the card, the update button and the status
     * text to the adapter, together with the current position.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnItemClickListener mListener;

        CardView container;
        TextView textViewTitle;
        TextView dareDetail;
        TextView team_status;
        LinearLayout update;
        NetworkImageView dareIcon;
        NetworkImageView dareIcon_bg;
        NumberProgressBar gameProgress;


        public SimpleViewHolder(View view,OnItemClickListener listener) {
            super(view);
            mListener=listener;
            container=(CardView)view.findViewById(R.id.cardview);
            textViewTitle = (TextView) view.findViewById(R.id.dare_title);
            dareDetail = (TextView) view.findViewById(R.id.dareDetail);
            team_status=(TextView)view.findViewById(R.id.team_status);
            update=(LinearLayout)view.findViewById(R.id.update);
            dareIcon = (NetworkImageView) view.findViewById(R.id.dareIcon);
            dareIcon_bg = (NetworkImageView) view.findViewById(R.id.dareIcon_bg);
            gameProgress= (NumberProgressBar) view.findViewById(R.id.game_progress);

            update.setOnClickListener(this);
            container.setOnClickListener(this);

            team_status.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns NO_POSITION while an item is being removed or before
            // layout, so such clicks are dropped rather than indexing the list with -1.
            if(mListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mListener.onItemClick(v,getAdapterPosition());

        }
    }


    /**
     * Static, needing only a Context and the game: it requires a start date that parses and lies
     * in the past, plus a tracking type with an id, and then opens TrackingActivity with the
     * matching activity group. Each failed check shows a toast instead.
     */
    public static void updateClicked(Context context,ActiveGames.GameCategory game){

        if(game!=null){
            String gameStartDate=game.getGameStartDate();
            if(gameStartDate!=null){

                try
                {
                    Date startDate=Constants.GAME_INVITATION_START_DATE_FORMAT.parse(gameStartDate);

                    // A start time equal to now or later counts as not started; for example, a
                    // start one minute ahead gives the "not started" toast.
                    if(startDate.before(new Date()))
                    {
                        ActiveGames.TrackingType trackingType=game.getTrackingType();

                        if(trackingType!=null)
                        {
                            Integer trackingId= trackingType.getId();
                            Logger.d("trackingId", trackingId + "game Tracking Id");
                            Logger.d("gameTitle",game.getGame().getName()+"");
                            if(trackingId!=null){
                                // Compares the unboxed id against each tracking type's value; an
                                // id that matches none of the four branches starts nothing and
                                // shows no toast.
                                if (trackingId == Constants.TrackingType.ADDICTION_TRACKING.getValue()){
                                    Intent intent = new Intent(context, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_ADDICTION);
                                    intent.putExtra("activityId",game.getActivity().getId());
                                    context.startActivity(intent);
                                }

                                else if (trackingId == Constants.TrackingType.WATER_ACTIVITY_TRACKING.getValue()) {
                                    Intent intent = new Intent(context, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_WATER);
                                    context.startActivity(intent);
                                }
                                else if (trackingId == Constants.TrackingType.PHYSICAL_ACTIVITY_TRACKING.getValue()) {
                                    Intent intent = new Intent(context, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY);
                                    intent.putExtra("activityId",game.getActivity().getId());
                                    context.startActivity(intent);
                                }
                                else if (trackingId == Constants.TrackingType.BOOLEAN_ACTIVITY_TRACKING.getValue()) {
                                    Intent intent = new Intent(context, TrackingActivity.class);
                                    intent.setAction("com.seltemex.android.kfit.action.ACTIVITY_TRACKING");
                                    intent.putExtra("activityId", game.getActivity().getId());
                                    intent.putExtra("activityType", Constants.ActivityGroupType.BOOLEAN_ACTIVITY);
                                    intent.putExtra("gameTitle", game.getGame().getName());
                                    intent.putExtra("gameImageUrl", game.getGame().getMainImageUrl());
                                    context.startActivity(intent);
                                }

                            }
                            else{
                                Toast.makeText(context,"No tracking can be done for this game",Toast.LENGTH_LONG).show();
                            }


                        }
                        else
                            Toast.makeText(context,"No tracking can be done for this game",Toast.LENGTH_LONG).show();

                    }
                    else
                        Toast.makeText(context,"Game is not started yet..",Toast.LENGTH_LONG).show();

                }
                catch (ParseException e)
                {
                    // A start date that does not match GAME_INVITATION_START_DATE_FORMAT ends up
                    // here with the generic error toast.
                    Toast.makeText(context,"Something went wrong, please try again..",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
            else
                Toast.makeText(context,"Something went wrong, please try again..",Toast.LENGTH_LONG).show();



        }

    }

    /**
     * Dispatches on the clicked view's id; SimpleViewHolder only forwards clicks from cardview,
     * update and team_status.
     */
    @Override
    public void onItemClick(View view, int pos) {

        Intent intent;

        ActiveGames.GameCategory activeGame= mActiveGame.get(pos);

        switch (view.getId()) {

            case R.id.cardview:
                intent = new Intent(mContext, TeamStatusActivity.class);
                // The row's colour id goes along so TeamStatusActivity receives the same colour
                // key the card was drawn with.
                intent.putExtra("ColorKey", colourList.get(pos));
                intent.putExtra("gameid", activeGame.getId());
                intent.putExtra("id", activeGame.getGame().getId());

                intent.putExtra("ChallengeType", challengeType);
                intent.putExtra("dareinfo", activeGame);

                // The view here is the card itself, which carries a tag only if a message was
                // bound for this row; otherwise an empty label is sent.
                if(view.getTag(R.id.dareDetail)!=null)
                    intent.putExtra("game_label",view.getTag(R.id.dareDetail).toString());
                else
                    intent.putExtra("game_label","");
                mContext.startActivity(intent);


                break;

            case R.id.update:

                updateClicked(mContext,activeGame);
                break;


            // Sends the same extras as a card click except game_label, because the status text
            // carries no tag.
            case R.id.team_status:

                intent = new Intent(mContext, TeamStatusActivity.class);
                intent.putExtra("ColorKey", colourList.get(pos));
                intent.putExtra("gameid", activeGame.getId());
                intent.putExtra("id", activeGame.getGame().getId());

                intent.putExtra("ChallengeType", challengeType);
                intent.putExtra("dareinfo", activeGame);

                mContext.startActivity(intent);

                break;
        }

    }

    /**
     * Maps the type and direction to a message template; QUEST or any other type gives null, which
     * makes getSpannableStringForGame return null.
     */
    private GameMessagesLabel getLabel(ChallengeType challengeType,boolean incoming) {


        GameMessagesLabel label=null;
        switch (challengeType) {

            case CHALLENGE:

                if(incoming)
                    label=GameMessagesLabel.CHALLENGE_INCOMING;
                else
                    label=GameMessagesLabel.CHALLENGE_OUTGOING;
                break;
            case DARE:

                if(incoming)
                    label=GameMessagesLabel.DARE_INCOMING;
                else
                    label=GameMessagesLabel.DARE_OUTGOING;
                break;

        }

        return label;

    }

    /**
     * Fills the label's format string with the other user's name and attaches clickable spans for
     * "You" and for that name, each opening a profile through UserProfileActivity. Every case
     * passes -1 as SpanUtil's last argument.
     */
    private SpannableString getSpannableStringForGame(GameMessagesLabel label, final ActiveGames.FromUser fromUser, final ActiveGames.ToUser toUser) {

        if (label != null) {

            List<Span> spans = new ArrayList<>();


            String labelText = label.getName();

            Span youSpan = new Span();
            Span nameSpan = new Span();

            String message = null;

            // if a span string cannot be built, the next case is tried
            switch (label) {

                case CHALLENGE_INCOMING:
                    // For an incoming challenge, "You" is the receiver, so its span opens toUser's
                    // profile while the name span opens the sender's.
                    message = String.format(labelText, CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()));

                    youSpan.setSpanString("You");
                    youSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, toUser.getId());
                        }
                    });

                    nameSpan.setSpanString(CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()));
                    nameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, fromUser.getId());
                        }
                    });

                    spans.add(youSpan);
                    spans.add(nameSpan);


                    try {
                        return SpanUtil.getSpannableString(message, spans, -1);

                    } catch (SpanException e) {
                        e.printStackTrace();
                    }

                case CHALLENGE_OUTGOING:
                    youSpan.setSpanString("You");
                    youSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
                        }
                    });

                    spans.add(youSpan);

                    try {
                        // The outgoing challenge template is used without formatting, so only the
                        // "You" span is attached and it opens the signed-in user's profile.
                        return SpanUtil.getSpannableString(labelText, spans, -1);

                    } catch (SpanException e) {
                        e.printStackTrace();
                    }

                case DARE_OUTGOING:
                    // For an outgoing dare, the name comes from toUser, the person being dared,
                    // and its span opens that user's profile.
                    message = String.format(labelText, CommonUtil.getName(toUser.getFirstName(), toUser.getLastName()));

                    youSpan.setSpanString("You");
                    youSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
                        }
                    });

                    nameSpan.setSpanString(CommonUtil.getName(toUser.getFirstName(), toUser.getLastName()));
                    nameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, toUser.getId());
                        }
                    });

                    spans.add(youSpan);
                    spans.add(nameSpan);

                    try {
                        return SpanUtil.getSpannableString(message, spans, -1);

                    } catch (SpanException e) {
                        e.printStackTrace();
                    }

                case DARE_INCOMING:
                    // An incoming dare names the sender from fromUser, while "You" opens the
                    // signed-in user's own profile.
                    message = String.format(labelText, CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()));

                    youSpan.setSpanString("You");
                    youSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
                        }
                    });

                    nameSpan.setSpanString(CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()));
                    nameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
                        @Override
                        public void onSpanClick() {

                            UserProfileActivity.openProfile(mContext, fromUser.getId());
                        }
                    });

                    spans.add(youSpan);
                    spans.add(nameSpan);

                    try {
                        return SpanUtil.getSpannableString(message, spans, -1);

                    } catch (SpanException e) {
                        e.printStackTrace();
                    }

                default:
                    break;
            }
        }
        // Reached when label is null, or when SpanUtil threw in the matched case and in every case
        // after it.
        return null;
    }

}
