/*
 * Fills a RecyclerView with activity-feed cards, and shows a loading-spinner row for each null
 * list entry. For each card, initFeed fills in the sender's picture, the like and comment counts,
 * a relative timestamp, and a sentence built from the sender, the header and up to two more names
 * shown bold and tappable. It also sets the optional title, description and thumbnail. Taps on
 * names or the picture open a user profile. Taps on the like icon go through Feeds, which calls
 * back onFeedLiked or onFeedLikeError to update the Feed and redraw. Taps on the card or the
 * comment box open a detail screen whose result returns to the home fragment.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.Feeds;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.ui.FeedDetailActivity;
import com.seltemex.android.kfit.ui.NewHomeFragment;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        Feeds.FeedLikeActionListener, OnItemClickListener {
    private static final String TAG = FeedAdapter.class.getSimpleName();
    /**
     * View types returned by getItemViewType: a real Feed entry gets VIEW_CURRENT_FEED and a null
     * entry gets VIEW_PROGRESS.
     */
    private static final int VIEW_CURRENT_FEED = 0;
    private static final int VIEW_PROGRESS = 1;
    private int lastPosition = -1;
    private List<Feed> feedItems;
    private Context context;
    private Animation animation;
    /**
     * Set in onCreateViewHolder when a card holder is made, with this adapter as the listener for
     * like results. The like click handler in initFeed calls it.
     */
    private Feeds feedAction;
    private NewHomeFragment newHomeFragment;

    public FeedAdapter(List<Feed> feedItems, Context context, NewHomeFragment newHomeFragment) {
        this.feedItems = feedItems;
        this.context = context;
        this.newHomeFragment = newHomeFragment;
        animation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom);
    }

    @Override
    public int getItemViewType(int position) {
        // A caller can put null in the list to make that row a progress indicator. getItemCount
        // counts such an entry like any other.
        return (feedItems.get(position) != null) ? VIEW_CURRENT_FEED : VIEW_PROGRESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        if (i == VIEW_CURRENT_FEED) {
            itemView = inflater.inflate(R.layout.feed_list_item_new, null);
            viewHolder = new FeedHolder(itemView, this);
            // A new Feeds is made for each card holder created, and each one replaces the previous
            // one in feedAction.
            feedAction = new Feeds(FeedAdapter.this);
        } else {
            itemView = inflater.inflate(R.layout.progress_item, null);
            viewHolder = new ProgressViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any holder that is not a FeedHolder is treated as a ProgressViewHolder, matching the two
        // types made in onCreateViewHolder.
        if (viewHolder instanceof FeedHolder) {
            initFeed((FeedHolder) viewHolder, position);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }


    //opens the profile of the from, to or other user of the feed
    private void openUserProfile(Feed feed, UserType userType) {
        // A profile opens only when the chosen user's type equals 58. Other types do nothing.
        try {
            if (userType == UserType.From) {
                if (feed.getFrom().getUserType() == 58) {
                    UserProfileActivity.openProfile(context, feed.getFrom().getUserId());
                }
            } else if (userType == UserType.To) {
                if (feed.getTo().getUserType() == 58) {
                    UserProfileActivity.openProfile(context, feed.getTo().getUserId());
                }
            } else if (userType == UserType.Other) {
                if (feed.getOther().getUserType() == 58) {
                    UserProfileActivity.openProfile(context, feed.getOther().getUserId());
                }
            }
        } catch (Exception e) {
            // Any exception in the lookups above, such as a missing from, to or other user, is
            // logged here and not rethrown, so the tap does nothing.
            Logger.d("id is null in feed Adapter", e.toString());
        }

    }

    /**
     * Called from onBindViewHolder for non-null entries only. The click listeners below capture
     * position and later use it for the like and detail calls.
     */
    void initFeed(FeedHolder holder, final int position) {
        // Getting the feed data from the Adapter
        final Feed currentFeed = feedItems.get(position);

        ImageLoader imageLoader = VolleyAppController.getInstance(context).getImageLoader();
        // The sender's image URL goes through Methods.getUrl, and the shared Volley ImageLoader
        // loads it into the NetworkImageView.
        holder.profilePic.setImageUrl(Methods.getUrl(currentFeed.getFrom().getImageUrl()), imageLoader);
        holder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(currentFeed, UserType.From);
            }
        });

        //set the like count for the current card
        holder.feedLikeCount.setText(String.valueOf(currentFeed.getLikeCount()));

        //set the comment count for the current card
        holder.feedCommentCount.setText(String.valueOf(currentFeed.getCommentCount()));

        //Displaying the timestamp
        CharSequence timeStamp = DateUtils.getRelativeTimeSpanString(currentFeed.getStartDate(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

        // The timestamp is measured against the current time with one-second resolution and in
        // abbreviated form.
        holder.feedDate.setText(timeStamp);

        // A user-like value of 0 shows the grey icon and any other value shows green, matching how
        // onFeedLiked stores the server reply.
        if (currentFeed.getUserLike() == 0) {
            holder.feedLikeButton.setImageResource(R.drawable.ic_thumb_up_grey_24dp);
        } else {
            holder.feedLikeButton.setImageResource(R.drawable.ic_thumb_up_green_500_24dp);
        }

        holder.feedLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position goes along with the request so that onFeedLiked can find the same
                // entry when the reply arrives.
                feedAction.likeFeed(context, currentFeed.getFeedId(), position);
            }
        });


        // Only the two-argument FeedHolder constructor looks up the comment box, so this guard
        // covers holders built with the other constructor.
        if (holder.feedCommentButton != null) {
            holder.feedCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment box opens the detail screen only when there is at least one
                    // comment. Otherwise it shows a toast.
                    if (currentFeed.getCommentCount() > 0) {
                        onItemClick(view, position);
                    } else {
                        Toast.makeText(context, "No comments for current feed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //Displaying the feed text
        String feedText = currentFeed.getFrom().getName() + " " + currentFeed.getHeaderText();

        Logger.d(TAG, "Feed Text:" + feedText);

        // The name can come back as the literal text "null". This check filters out that text as
        // well as a missing name.
        if (!"null".equals(currentFeed.getTo().getName()) && currentFeed.getTo().getName()!= null) {
            feedText = feedText + " " + currentFeed.getTo().getName();
            makeLikifyToOwnProfile(currentFeed, feedText, holder.feedText, UserType.To);
        }

        // When both a recipient and an other name exist, this second call rebuilds the text with
        // both names. Its setText replaces the one from the To call.
        if (currentFeed.getOther() != null && currentFeed.getOther().getName() != null) {
            feedText = feedText + " " + currentFeed.getOther().getName();
            makeLikifyToOwnProfile(currentFeed, feedText, holder.feedText, UserType.Other);
        }

        // When there is neither a recipient nor an other name, only the sender's name is styled.
        if ((currentFeed.getTo().getName() == null || "null".equals(currentFeed.getTo().getName()))
                && (currentFeed.getOther() == null || currentFeed.getOther().getName() == null)) {
            makeLikifyToOwnProfile(currentFeed, feedText, holder.feedText, UserType.From);
        }



        // Thumbnail, description and title are each shown or hidden before their content is set.
        // The title's visibility follows whether the description is non-null.
        holder.thumbImage.setVisibility(Methods.getVisibility(currentFeed.getThumbImgUrl() != null));

        //Displaying the feed description
        boolean descNotNull = currentFeed.getDescription() != null;
        holder.feedDescription.setVisibility(Methods.getVisibility(descNotNull));

        boolean titleNotNull = !((currentFeed.getDescription() == null));
        holder.feedTitle.setVisibility(Methods.getVisibility(titleNotNull));

        //Feed thumbImage
        holder.thumbImage.setImageUrl(Methods.getUrl(currentFeed.getThumbImgUrl()), imageLoader);

        holder.feedDescription.setText(currentFeed.getDescription());

        holder.feedTitle.setText(currentFeed.getTitle());
    }

    /**
     * Makes the sender's name bold and clickable, and for To or Other also the second name. Span
     * offsets assume allTextFeed is "from + ' ' + header + ' ' + name"; for Other, a recipient name
     * may come before the last name.
     */
    private void makeLikifyToOwnProfile(final Feed feed, String allTextFeed, TextView textView, final UserType userType) {

        SpannableString spannableString = new SpannableString(allTextFeed);
        ClickableSpan clickableNameTo = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openUserProfile(feed, UserType.From);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };

        ClickableSpan clickableNameOther = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (userType == UserType.To) {
                    openUserProfile(feed, UserType.To);
                } else if (userType == UserType.Other) {
                    openUserProfile(feed, UserType.Other);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };

        // The sender's name always starts at index 0, because allTextFeed begins with it.
        spannableString.setSpan(clickableNameTo, 0, feed.getFrom().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, feed.getFrom().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        switch (userType) {
            case To:
                // Example: from Ann, header liked and to Bob give "Ann liked Bob", which has
                // length 13. The span runs from 3+5+1 = 9 to 3+5+3+2 = 13, so it covers the space
                // at index 9 and Bob.
                spannableString.setSpan(clickableNameOther, feed.getFrom().getName().length() + feed.getHeaderText().length() + 1, (feed.getFrom().getName().length() + feed.getHeaderText().length()) + feed.getTo().getName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), feed.getFrom().getName().length() + feed.getHeaderText().length() + 1, (feed.getFrom().getName().length() + feed.getHeaderText().length()) + feed.getTo().getName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Other:
                // otherStart points at the space before the last name. Example: "Ann liked Bob Cy"
                // (length 16) gives 16-2-1 = 13, and "Ann liked Cy" (length 12) gives 12-2-1 = 9.
                int otherStart = allTextFeed.length() - feed.getOther().getName().length() - 1;
                // The recipient is styled too only when the last name starts after the header,
                // which means a recipient name sits between them. For "Ann liked Bob Cy", 13 > 9,
                // so Bob is styled. "Ann liked Cy" gives 9, which is not greater, so no recipient
                // span is added.
                if (otherStart > feed.getFrom().getName().length() + feed.getHeaderText().length() + 1) {
                    ClickableSpan clickableNameRecipient = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            openUserProfile(feed, UserType.To);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    };
                    // The recipient span uses the same offsets as the To case and opens the To
                    // user's profile.
                    spannableString.setSpan(clickableNameRecipient, feed.getFrom().getName().length() + feed.getHeaderText().length() + 1, (feed.getFrom().getName().length() + feed.getHeaderText().length()) + feed.getTo().getName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), feed.getFrom().getName().length() + feed.getHeaderText().length() + 1, (feed.getFrom().getName().length() + feed.getHeaderText().length()) + feed.getTo().getName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(clickableNameOther, otherStart, allTextFeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), otherStart, allTextFeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        textView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. Without it the names
        // would be bold but not tappable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    //when network error is received from volley
    @Override
    public void onFeedLikeError(VolleyError error) {
        Toast.makeText(context, "Network error occurred. Please try again after some time", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeedLiked(String msg, int position) {
        // The server reply becomes the new like flag: "0" means the user no longer likes the feed,
        // and anything else means they do. The reply is stored as a long, so a non-numeric reply
        // makes Long.valueOf throw.
        boolean isUserLiked = !msg.equals("0");

        //get current feed item and update
        Feed currentFeed = feedItems.get(position);

        //set the current feed as liked/unliked
        currentFeed.setUserLike(Long.valueOf(msg));

        int feedLikeCount = currentFeed.getLikeCount();

        // The count moves by one and never goes below zero. For example, 4 with reply 1 becomes 5,
        // 4 with reply 0 becomes 3, and 0 with reply 0 stays 0.
        feedLikeCount = isUserLiked ? feedLikeCount + 1 : (feedLikeCount > 0 ? feedLikeCount - 1 : feedLikeCount);
        currentFeed.setLikeCount(feedLikeCount);
        // Rebinding redraws the like icon color and the count from the updated Feed.
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The whole Feed object is passed under feed_id along with its position. The activity is
        // started from the home fragment with FEED_UPDATE so that the result comes back to that
        // fragment.
        Intent i = new Intent(context, FeedDetailActivity.class);
        //pass the current item
        i.putExtra("feed_id", feedItems.get(position));
        i.putExtra("feed_position", position);
        newHomeFragment.startActivityForResult(i, NewHomeFragment.FEED_UPDATE);

    }

    /**
     * Binds a card's views and forwards a tap anywhere on the card to the listener as onItemClick
     * with the holder's current adapter position.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView profilePic;
        TextView feedText;
        NetworkImageView thumbImage;
        TextView feedDate;
        ImageView feedLikeButton;
        TextView feedLikeCount;
        LinearLayout feedLikeLayout;
        TextView feedDescription;
        TextView feedTitle;
        CardView container;

        TextView feedCommentCount;
        OnItemClickListener mListener;
        LinearLayout feedCommentButton;

        /**
         * This constructor does not look up the comment box, the comment count or the container,
         * and it sets no card click listener. The adapter itself uses the two-argument form.
         */
        public FeedHolder(View view) {
            super(view);
            profilePic = (RoundedImageView) view.findViewById(R.id.feed_from_profile_pic);
            feedText = (TextView) view.findViewById(R.id.feed_text);
            thumbImage = (NetworkImageView) view.findViewById(R.id.feed_thumb_image);
            feedDate = (TextView) view.findViewById(R.id.feed_date);
            feedLikeButton = (ImageView) view.findViewById(R.id.feed_like_icon);
            feedLikeCount = (TextView) view.findViewById(R.id.feed_like_count);
            feedLikeLayout = (LinearLayout) view.findViewById(R.id.feed_like_layout);
            feedDescription = (TextView) view.findViewById(R.id.feed_description);
            feedTitle = (TextView) view.findViewById(R.id.feed_title);
        }

        public FeedHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            profilePic = (RoundedImageView) itemView.findViewById(R.id.feed_from_profile_pic);
            feedText = (TextView) itemView.findViewById(R.id.feed_text);
            thumbImage = (NetworkImageView) itemView.findViewById(R.id.feed_thumb_image);
            feedDate = (TextView) itemView.findViewById(R.id.feed_date);
            feedLikeButton = (ImageView) itemView.findViewById(R.id.feed_like_icon);
            feedCommentButton = (LinearLayout) itemView.findViewById(R.id.feed_comment_box);
            feedLikeCount = (TextView) itemView.findViewById(R.id.feed_like_count);
            feedCommentCount = (TextView) itemView.findViewById(R.id.feed_comment_count);
            feedDescription = (TextView) itemView.findViewById(R.id.feed_description);
            feedTitle = (TextView) itemView.findViewById(R.id.feed_title);
            this.mListener = listener;

            container = (CardView) itemView.findViewById(R.id.feed_item_container);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is no longer tied to an item, for example while it is
            // being removed, so such taps are ignored.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the spinner shown for a null feed entry. Binding only sets it to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(View progressView) {
            super(progressView);
            progressBar = (ProgressBar) progressView.findViewById(R.id.progress_status);
        }
    }

    /**
     * Selects which of a feed's users a profile tap or a clickable name refers to.
     */
    public enum UserType{
        From,
        To,
        Other
    }

}
