/*
 * Shows a swipeable list of finished games as coloured cards and opens a details screen for a
 * tapped card. The constructor takes one colour per entry from the shared RandomColour instance.
 * Binding and clicking both read that colour list at position % 4, so a card and its details
 * screen get the same colour. Each card's summary line comes from getChallengeSummery, which picks
 * a template by game type, status id and whether the current user sent the game, then fills it
 * with a status word from one of the three static mapping methods. Row holders forward taps to the
 * adapter through OnItemClickListener.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.GameHistory;
import com.seltemex.android.kfit.ui.GameHistoryDetailsActivity;
import com.seltemex.android.kfit.ui.util.RandomColour;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryAdapter extends RecyclerSwipeAdapter<GameHistoryAdapter.SimpleViewHolder> implements OnItemClickListener {
    /**
     * Rows index directly into this list, and its size is the item count.
     */
    private List<GameHistory> mDataset;
    private Activity mContext;
    /**
     * Each template takes a status word as its first %s and, where present, a person's name as its
     * second; String.format ignores a name passed to a template that has a single %s.
     */
    public static String mQuestString = "You %s this quest.";
    public static String mChallengeString = "You %s this challenge, given by %s.";
    public static String mDareString = "You %s this dare, given by %s.";
    public static String mChallengeCreatedByYouAndLostString = "You %s this challenge, given to %s.";
    public static String mDareCreatedByYouAndLostString = "You %s this dare, given to %s.";
    public static String mChallengeCreatedByYouAndWonString = "You %s this challenge.";
    public static String mDareCreatedByYouAndWonString = "You %s this dare.";
    /**
     * Filled once in the constructor with one colour resource id per entry, so it reflects the
     * list size at construction time; reads use position % 4, so only indexes 0 to 3 are read.
     */
    private List<Integer> colourList;
    private RandomColour randomColour;
    private static String TAG = "GameHistoryAdapter";

    public GameHistoryAdapter(Activity context, List<GameHistory> data) {
        this.mContext = context;
        this.mDataset = data;

        randomColour = RandomColour.getInstance();
        prepareColorList();
    }

    /**
     * Asks RandomColour for one colour per dataset entry; with an empty dataset the list stays
     * empty.
     */
    private void prepareColorList() {
        colourList = new ArrayList();
        for (int i = 0; i < mDataset.size(); i++) {
            colourList.add(randomColour.avaliableColour());
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_history_row, parent, false);
        return new SimpleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {
        // The shared Volley image loader lets NetworkImageView fetch and cache the icon from the
        // resolved URL.
        ImageLoader mImageLoader = VolleyAppController.getInstance(mContext).getImageLoader();
        GameHistory gameHistory = mDataset.get(position);
        String challengeSummery, gameName;

        // Each missing piece (history, game, image URL, name, summary) is only logged; when the
        // history or its game is missing, none of this row's views are set here.
        if (gameHistory != null) {
            GameHistory.GameBean gameBean = gameHistory.getGame();



            if (gameBean != null) {
                String mUrl = gameBean.getAppImageUrl();

                if (mUrl != null) {
                    viewHolder.dareIcon.setImageUrl(Methods.getUrl(mUrl), mImageLoader);
                } else {
                    Logger.e(TAG, "Game image is null");
                }

                if (gameBean.getName() != null) {
                    gameName = gameBean.getName().trim();
                    viewHolder.textViewTitle.setText(gameName);
                } else {
                    Logger.e(TAG, "Game name is null");
                }

                // The wording depends on the game type, its status id and who sent it; see
                // getChallengeSummery.
                challengeSummery = getChallengeSummery(gameHistory);

                if (challengeSummery != null) {
                   viewHolder.textViewSummary.setText(challengeSummery);
                } else {

                    Logger.e(TAG, "summery text is null");
                }
                // Counts are concatenated onto "" so setText receives a String; an int would be
                // read by TextView as a string resource id.
                viewHolder.tv_views.setText(""+gameBean.getViewCount());
                viewHolder.tv_like.setText(""+gameBean.getLikeCount());
                viewHolder.tv_comment.setText(""+gameBean.getReviewCount());


                // Uses the same index that onItemClick passes on: for position 6 the card uses
                // colourList.get(2), and the button colour and the oval icon background are
                // derived from that same colour through RandomColour.
                viewHolder.container.setCardBackgroundColor(mContext.getResources().getColor(colourList.get(position % 4)));
                viewHolder.letstry_bttn.setBackgroundColor(mContext.getResources().getColor(randomColour.getButtonColor(colourList.get(position%4))));
                viewHolder.dareIcon_bg.setBackground(mContext.getResources().getDrawable(randomColour.getOvalBg(colourList.get(position%4))));
                // The like icon is reset to the outlined version on every bind.
                viewHolder.btn_like.setImageResource(R.drawable.ic_favorite_border_white_24dp);
            } else {
                Logger.e(TAG, "Game is null");
            }
        } else {
            Logger.e(TAG, "Game history is null");
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, which the swipe library looks up inside each
        // row.
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Sends the tapped entry, its id and its colour resource id (again chosen with position %
        // 4) to the details screen.
        Intent intent = new Intent(mContext, GameHistoryDetailsActivity.class);
        intent.putExtra("GameHistory", mDataset.get(position));
        intent.putExtra("gameid", mDataset.get(position).getId());

        intent.putExtra("ColorKey" , colourList.get(position % 4));
      // The shared-element transition pairs the row's image_header view with the icon_t transition
      // name; the lookup works because the holder passes the whole row view, not the clicked
      // child.
      ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, new Pair<View, String>(view.findViewById(R.id.image_header),
               mContext.getString(R.string.icon_t)));
        android.support.v4.app.ActivityCompat.startActivity(mContext, intent, transitionActivityOptions.toBundle());
    }

    /**
     * Returns an empty string when the status is missing, when the recipient's first name is
     * missing on the creator side, or when no branch matches the type id or the creator-side
     * status id. The creator side is taken when getFromUser() has id 0 or the current user's id
     * from PrefUtils; the other side names the sender, so a challenge with status 6 reads "You
     * lost this challenge, given by <sender's name>."
     */
    public String getChallengeSummery(GameHistory gameHistory) {
        String str = "";
        if (gameHistory != null) {
            // Holds the sender from getFromUser(); its id decides which side of the summary is
            // built.
            GameHistory.FromUserBean toUser = gameHistory.getFromUser();

            GameHistory.GameStatusBean gameStatus = gameHistory.getGameStatus();
            if (gameStatus == null || gameStatus.getName() == null) {
                Logger.e(TAG, "Game status is null");
            } else {
                // Game created by the current user (or without a sender)
                if (toUser.getId() == 0 || toUser.getId() == PrefUtils.getUser(mContext).getUserId()) {

                    // On the creator side the name shown is the recipient's, from getToUser().
                    int typeId = gameHistory.getTypeId();
                    GameHistory.ToUserBean fromUser = gameHistory.getToUser();
                    if (fromUser == null || fromUser.getFirstName() == null) {
                        Logger.e(TAG, "To user is null");
                    } else {
                        // Status 5: a quest reads "You won this quest.", a challenge "You won this
                        // challenge." and a dare "You lost this dare." because the dare mapping
                        // reverses the word; the single-%s templates drop the name.
                        if (gameHistory.getGameStatus().getId() == GameStatusCode.Success.getValue()) {
                            if (typeId == ChallengeType.QUEST.getValue()) {
                                str = String.format(mQuestString, replaceGameStatusMessage(gameStatus.getId()));
                            } else if (typeId == ChallengeType.CHALLENGE.getValue()) {
                                str = String.format(mChallengeCreatedByYouAndWonString, replaceGameStatusMessage(gameStatus.getId()),
                                        CommonUtil.getName(fromUser.getFirstName() , fromUser.getLastName() ));
                            } else if (typeId == ChallengeType.DARE.getValue()) {
                                str = String.format(mDareCreatedByYouAndWonString, replaceGameStatusMessageForDare(gameStatus.getId()),
                                        CommonUtil.getName(fromUser.getFirstName() , fromUser.getLastName() ));
                            }
                        } else if (gameHistory.getGameStatus().getId() == GameStatusCode.Failed.getValue()) {
                            // Status 6: a quest reads "You failed this quest."; challenges get the
                            // word "lost" and dares get "won".
                            if (typeId == ChallengeType.QUEST.getValue()) {
                                str = String.format(mQuestString, replaceQuestLostMessage(gameStatus.getId()));
                            } else if (typeId == ChallengeType.CHALLENGE.getValue()) {
                                // When the recipient is the current user the name is left out
                                // ("You lost this challenge."); otherwise it is appended, as in
                                // "You lost this challenge, given to <name>."
                                str = fromUser.getId() == PrefUtils.getUser(mContext).getUserId()
                                        ? String.format(mChallengeCreatedByYouAndWonString, replaceGameStatusMessage(gameStatus.getId()))
                                        : String.format(mChallengeCreatedByYouAndLostString, replaceGameStatusMessage(gameStatus.getId()),
                                        CommonUtil.getName(fromUser.getFirstName() , fromUser.getLastName() ));
                            } else if (typeId == ChallengeType.DARE.getValue()) {
                                // Same split for dares, but the reversed dare mapping makes status
                                // 6 read "won".
                                str = fromUser.getId() == PrefUtils.getUser(mContext).getUserId()
                                        ? String.format(mDareCreatedByYouAndWonString, replaceGameStatusMessageForDare(gameStatus.getId()))
                                        : String.format(mDareCreatedByYouAndLostString, replaceGameStatusMessageForDare(gameStatus.getId()),
                                        CommonUtil.getName(fromUser.getFirstName() , fromUser.getLastName() ));
                            }
                        }
                    }

                } else {
                    // Sender is someone else: quests use the quest mapping, while challenges and
                    // dares both use replaceGameStatusMessage with the sender's name, so a dare
                    // with status 5 reads "You won this dare, given by <name>."; a status id other
                    // than 5 or 6 leaves the word empty.
                    int typeId = gameHistory.getTypeId();

                    if (typeId == ChallengeType.QUEST.getValue()) {
                        str = String.format(mQuestString, replaceQuestLostMessage(gameStatus.getId()));
                    } else if (typeId == ChallengeType.CHALLENGE.getValue()) {
                        str = String.format(mChallengeString, replaceGameStatusMessage(gameStatus.getId()),
                                CommonUtil.getName(toUser.getFirstName() , toUser.getLastName() ));
                    } else if (typeId == ChallengeType.DARE.getValue()) {
                        str = String.format(mDareString, replaceGameStatusMessage(gameStatus.getId()),
                                CommonUtil.getName(toUser.getFirstName() , toUser.getLastName()));
                    }

                }

            }
        }
        return str;
    }

    /**
     * Maps status 5 to "won" and 6 to "lost"; any other id gives an empty string.
     */
    public static String replaceGameStatusMessage(int statusId) {
        String statusMsg = "";
        if (statusId == GameStatusCode.Success.getValue()) {
            statusMsg = "won";
        } else if (statusId == GameStatusCode.Failed.getValue()) {
            statusMsg = "lost";
        }
        return statusMsg;
    }

    /**
     * The reverse of replaceGameStatusMessage: 5 gives "lost", 6 gives "won", and anything else
     * gives an empty string.
     */
    public static String replaceGameStatusMessageForDare(int statusId) {
        String statusMsg = "";
        if (statusId == GameStatusCode.Success.getValue()) {
            statusMsg = "lost";
        } else if (statusId == GameStatusCode.Failed.getValue()) {
            statusMsg = "won";
        }
        return statusMsg;
    }

    /**
     * Quest wording: 6 gives "failed", 5 gives "won", and anything else gives an empty string.
     */
    public static String replaceQuestLostMessage(int statusId) {
        String statusMsg = "";
        if (statusId == GameStatusCode.Failed.getValue()) {
            statusMsg = "failed";
        } else if (statusId == GameStatusCode.Success.getValue()) {
            statusMsg = "won";
        }
        return statusMsg;
    }


    /**
     * Looks up every row view once; taps on the card and on the button both go to one listener,
     * the adapter passed in from onCreateViewHolder.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle;
        TextView textViewSummary;
        NetworkImageView dareIcon;
        TextView tv_views;
        TextView tv_like;
        TextView tv_comment;
        ImageView btn_view;
        ImageView btn_like;
        ImageView btn_comments;
        CardView container;
        NetworkImageView dareIcon_bg;
        Button letstry_bttn;

        OnItemClickListener mListener;

        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            textViewTitle = (TextView) itemView.findViewById(R.id.name);
            textViewSummary = (TextView) itemView.findViewById(R.id.dare_summary);
            tv_views = (TextView) itemView.findViewById(R.id.tv_views);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            dareIcon = (NetworkImageView) itemView.findViewById(R.id.image_header);
            btn_view = (ImageView) itemView.findViewById(R.id.btn_view);
            btn_like = (ImageView) itemView.findViewById(R.id.btn_like);
            btn_comments = (ImageView) itemView.findViewById(R.id.btn_comments);
            container = (CardView) itemView.findViewById(R.id.cardview);
            dareIcon_bg = (NetworkImageView) itemView.findViewById(R.id.dareIcon_bg);
            letstry_bttn = (Button)itemView.findViewById(R.id.letstry_bttn);
            container.setOnClickListener(this);
            letstry_bttn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                // getAdapterPosition can be -1 (no position) while a layout is pending; such
                // clicks are ignored. The whole row is passed so its image header can be found.
                mListener.onItemClick(itemView, position);
            }
        }

    }

    /**
     * Status ids compared with GameStatusBean.getId(); only these two values produce status words.
     */
    public enum GameStatusCode {
        Success(5),
        Failed(6);
        private int value;

        GameStatusCode(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
