/*
 * Shows one feed entry and its comments in a single RecyclerView: position 0 is a header built
 * from the Feed, and each later position i shows comment i-1 from the feed's comment list. Like
 * taps on the header or a comment go through a Feeds helper, which reports back to this adapter
 * through onFeedLiked with the tapped position; that callback updates the feed's or comment's like
 * state and redraws every row. Tapping the header's like area fetches the users who liked the
 * feed, and onLikeFetched shows them in a full-screen dialog. Names in the header sentence are
 * turned into clickable bold spans that open user profiles.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.Feeds;
import com.seltemex.android.kfit.bean.Comment;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.ProgressController;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

/**
 * Acts as its own listener for like actions and liked-user fetches, so every network result for
 * this screen comes back to the callbacks at the bottom of this class.
 */
public class FeedDetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Feeds.FeedLikeActionListener,
        Feeds.FeedLikeFetchListener {
    /**
     * View types: only position 0 is the header, so these two values are all getItemViewType ever
     * returns.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;
    private static final String TAG = FeedDetailsListAdapter.class.getSimpleName();
    private Context context;
    private Feed currentFeed;
    private Feeds feedAction;
    /**
     * The list returned by currentFeed.getComments(); it may be null, which getItemCount treats as
     * "header only".
     */
    private List<Comment> commentList;

    public FeedDetailsListAdapter(Context context, Feed currentFeed) {
        this.context = context;
        this.currentFeed = currentFeed;
        commentList = currentFeed.getComments();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new Feeds helper, with this adapter as both listeners, replaces the previous one each
        // time a holder is created. Click listeners read this field when tapped, not when bound,
        // so they use whichever helper was created last.
        feedAction = new Feeds(this, this);
        if (viewType == TYPE_HEADER) {
            View view = li.inflate(R.layout.feed_details_header, null);
            // Holder classes are borrowed from FeedAdapter and CommentAdapter; onBindViewHolder
            // chooses the bind method by holder class rather than by view type.
            vh = new FeedAdapter.FeedHolder(view);
        } else if (viewType == TYPE_COMMENT) {
            View view = li.inflate(R.layout.comment_list_item, null);
            vh = new CommentAdapter.CommentsViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedAdapter.FeedHolder)
            initFeedHolder((FeedAdapter.FeedHolder) holder, position);
        else if (holder instanceof CommentAdapter.CommentsViewHolder) {
            initCommentHolder((CommentAdapter.CommentsViewHolder) holder, position);

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: 3 comments give 4 items, and a null list gives 1.
        return commentList == null ? 1 : commentList.size() + 1;
    }

    private void initCommentHolder(CommentAdapter.CommentsViewHolder holder, final int position) {
        ImageLoader imageLoader = VolleyAppController.getInstance(context).getImageLoader();
        // Shifts past the header: position 1 reads comment index 0, position 3 reads index 2.
        final Comment currentComment = commentList.get(position - 1);
        holder.profilePic.setImageUrl(Methods.getUrl(currentComment.getFrom().getImageUrl()),
                imageLoader);
        holder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.openProfile(context, currentComment.getFrom().getUserId());
            }
        });
        holder.commentFromName.setText(currentComment.getFrom().getName());
        holder.commentFromName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.openProfile(context, currentComment.getFrom().getUserId());
            }
        });
        holder.commentText.setText(currentComment.getCommentText());
        // Relative time from the comment's update date to now, with seconds as the smallest unit
        // and abbreviated words, such as "5 min. ago".
        CharSequence timeDifference = DateUtils.getRelativeTimeSpanString(currentComment.getUpdateDate(), System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        holder.commentDate.setText(timeDifference);

        // A like value of 0 means not liked; any other value is shown as "Liked" in green.
        if (currentComment.getUserLike() == 0) {
            holder.commentLikeText.setText("Like");
            holder.commentLikeText.setTextColor(context.getResources().getColor(R.color.black_text));
        } else {
            holder.commentLikeText.setText("Liked");
            holder.commentLikeText.setTextColor(context.getResources().getColor(R.color.green_500));
        }
        holder.commentLikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment id and this row's adapter position are sent together; the position
                // comes back in onFeedLiked and selects commentList.get(position - 1).
                feedAction.likeFeed(context, currentComment.getCommentId(), position);
            }
        });
    }

    private void initFeedHolder(FeedAdapter.FeedHolder holder, final int position) {
        ImageLoader imageLoader = VolleyAppController.getInstance(context).getImageLoader();
        holder.profilePic.setImageUrl(Methods.getUrl(currentFeed.getFrom().getImageUrl()),
                imageLoader);
        holder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(currentFeed, FeedAdapter.UserType.From);
            }
        });

        // The count text depends on whether the viewer likes the feed: not liked with 4 likes
        // shows "4 people like this"; liked with count 1 shows "You like this"; liked with count 3
        // shows "You and 2 others like this".
        if (currentFeed.getUserLike() == 0) {
            holder.feedLikeCount.setText(currentFeed.getLikeCount() + " people like this");
            holder.feedLikeButton.setImageResource(R.drawable.ic_thumb_up_grey_24dp);
        } else {

            if (currentFeed.getLikeCount() == 1) {
                holder.feedLikeCount.setText("You like this");
            } else {
                holder.feedLikeCount.setText("You and " + String.valueOf(currentFeed.getLikeCount() - 1) + " others like this");
            }
            holder.feedLikeButton.setImageResource(R.drawable.ic_thumb_up_green_500_24dp);
        }

        CharSequence timeDifference = DateUtils.getRelativeTimeSpanString(currentFeed.getStartDate(), System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        holder.feedDate.setText(timeDifference);
        holder.feedLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is 0 for the header, which onFeedLiked reads as "update the feed, not a
                // comment".
                feedAction.likeFeed(context, currentFeed.getFeedId(), position);
            }
        });
        // The sentence is laid out as From name, space, header text, then optionally a space and
        // To's name and a space and Other's name. The span offsets in makeLikifyToOwnProfile
        // depend on this exact layout.
        String completeText = currentFeed.getFrom().getName() + " " + currentFeed.getHeaderText();
        // The name can come back as the literal text "null". This check filters out that text as
        // well as a missing name.
        if (!"null".equals(currentFeed.getTo().getName()) && currentFeed.getTo().getName() != null) {
            completeText = completeText + " " + currentFeed.getTo().getName();
            // Each makeLikifyToOwnProfile call replaces the TextView's text, so when several
            // branches run, only the last call's spans remain.
            makeLikifyToOwnProfile(currentFeed, completeText, holder.feedText, FeedAdapter.UserType.To);
        }
        if (currentFeed.getOther() != null) {
            if (currentFeed.getOther().getName() != null) {
                completeText = completeText + " " + currentFeed.getOther().getName();
                makeLikifyToOwnProfile(currentFeed, completeText, holder.feedText, FeedAdapter.UserType.Other);
            }

        }
        // Used only when neither a To name nor an Other name was appended, so just the From name
        // becomes clickable.
        if (("null".equals(currentFeed.getTo().getName()) || currentFeed.getTo().getName() == null)
                && (currentFeed.getOther() == null || currentFeed.getOther().getName() == null)) {
            makeLikifyToOwnProfile(currentFeed, completeText, holder.feedText, FeedAdapter.UserType.From);
        }
        // The thumbnail and description views are shown only when their data is non-null; the
        // image URL is still passed to the view either way.
        boolean isImageUrlAvailable = currentFeed.getThumbImgUrl() != null ? true : false;
        holder.thumbImage.setVisibility(Methods.getVisibility(isImageUrlAvailable));

        boolean isDescriptionAvailable = currentFeed.getDescription() == null ? false
                : true;
        holder.feedDescription.setVisibility(Methods.getVisibility(isDescriptionAvailable));
        holder.thumbImage.setImageUrl(Methods.getUrl(currentFeed.getThumbImgUrl()),
                imageLoader);
        holder.feedDescription.setText(currentFeed.getDescription());

        holder.feedLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liked users are fetched only when the count is above zero and the device is
                // connected. The progress dialog shown here is dismissed in onLikeFetched on
                // success or in onError on failure.
                if (currentFeed.getLikeCount() > 0) {
                    if (CommonUtil.isConnected(context)) {
                        ProgressController.showProgressDialog(context);
                        feedAction.fetchLikedUsers(context, currentFeed.getFeedId());
                    } else Toast.makeText(context, "Network error occurred. Please try again after some time", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (currentFeed.getTitle() != null)
            holder.feedTitle.setText("" + currentFeed.getTitle());
    }

    /**
     * Opens a profile only when the chosen user's type equals 58; otherwise the tap does nothing.
     * Any exception, such as a missing To or Other user, is caught and only logged.
     */
    private void openUserProfile(Feed currentFeed, FeedAdapter.UserType userType) {
        try {
            if (userType == FeedAdapter.UserType.From) {
                if (currentFeed.getFrom().getUserType() == 58) {
                    UserProfileActivity.openProfile(context, currentFeed.getFrom().getUserId());
                }
            } else if (userType == FeedAdapter.UserType.To) {
                if (currentFeed.getTo().getUserType() == 58) {
                    UserProfileActivity.openProfile(context, currentFeed.getTo().getUserId());
                }
            } else if (userType == FeedAdapter.UserType.Other) {
                if (currentFeed.getOther().getUserType() == 58) {
                    UserProfileActivity.openProfile(context, currentFeed.getOther().getUserId());
                }
            }
        } catch (Exception e) {
            Logger.d("id is null in feed Adapter", e.toString());
        }


    }

    /**
     * Wraps completeText in a SpannableString: the From name is always bold and clickable, and for
     * the To or Other type a second bold, clickable range covers that user's name. The result is
     * set on the given TextView.
     */
    private void makeLikifyToOwnProfile(final Feed currentFeed, String completeText, TextView text,
                                        final FeedAdapter.UserType type) {
        SpannableString spannable = new SpannableString(completeText);
        // Bound to the From name range and opens the From user's profile whatever type was passed.
        ClickableSpan clickableSpanFrom = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Left blank to keep the text's own look (no underline or link color)
            }

            @Override
            public void onClick(View widget) {
                openUserProfile(currentFeed, FeedAdapter.UserType.From);
            }
        };
        // Serves both the To and Other ranges by checking the captured type. For type From it is
        // built but never attached to the text.
        ClickableSpan clickableSpanTo = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                if (type == FeedAdapter.UserType.To) {
                    openUserProfile(currentFeed, FeedAdapter.UserType.To);
                } else if (type == FeedAdapter.UserType.Other) {
                    openUserProfile(currentFeed, FeedAdapter.UserType.Other);
                }
            }
        };
        spannable.setSpan(clickableSpanFrom, 0, currentFeed.getFrom().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentFeed.getFrom().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        switch (type) {
            case To:
                // Offsets include the separating space before To's name. Example: From "Ann" (3),
                // header "likes" (5), To "Bob" (3) gives "Ann likes Bob"; the span runs from
                // 3+5+1=9 (the space) to 3+5+3+2=13, the end of the text.
                spannable.setSpan(clickableSpanTo, currentFeed.getFrom().getName().length() + currentFeed.getHeaderText().length() + 1,
                        currentFeed.getFrom().getName().length() + currentFeed.getHeaderText().length() + currentFeed.getTo().getName().length() + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), currentFeed.getFrom().getName().length() + currentFeed.getHeaderText().length() + 1,
                        currentFeed.getFrom().getName().length() + currentFeed.getHeaderText().length() + currentFeed.getTo().getName().length() + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Other:
                // Other's name is always last in completeText, so its span (leading space
                // included, as in the To case) is measured back from the end. When both To and
                // Other are present the Other call rebuilds the text from scratch, so only
                // Other's name becomes clickable, not To's.
                spannable.setSpan(clickableSpanTo, completeText.length() - currentFeed.getOther().getName().length() - 1,
                        completeText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), completeText.length() - currentFeed.getOther().getName().length() - 1,
                        completeText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        text.setText(spannable);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it their onClick
        // would never run.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // Colour drawn behind a span while it is being pressed.
        text.setHighlightColor(Color.BLACK);
    }

    @Override
    public void onFeedLikeError(VolleyError e) {
        Toast.makeText(context, "Network error occurred. Please try again after some time", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeedLiked(String likeUnlike, int position) {
        if (position == 0) {
            boolean like = (likeUnlike.equals("0") ? false : true);
            currentFeed.setUserLike(Long.valueOf(likeUnlike));
            int oldLikeCount = currentFeed.getLikeCount();
            int newLikeCount;
            if (like) newLikeCount = oldLikeCount + 1;
            else {
                newLikeCount = oldLikeCount > 0 ? oldLikeCount - 1 : oldLikeCount;
            }
            currentFeed.setLikeCount(newLikeCount);
        } else {
            Comment currentComment = commentList.get(position - 1);
            currentComment.setUserLike(Long.valueOf(likeUnlike));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onLikeFetched(List<User> userList) {
        ProgressController.dismissProgressDialog();
        // Builds the dialog on each fetch, reusing the dialog_comments layout and its comment_list
        // RecyclerView to list users through UserAdapter.
        Dialog commentDialog = new Dialog(context);
        commentDialog.setContentView(R.layout.dialog_comments);
        // The window size is set after setContentView so the dialog fills the screen.
        commentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = (RecyclerView) commentDialog.findViewById(R.id.comment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(10));
        UserAdapter adapter = new UserAdapter(context, userList);
        recyclerView.setAdapter(adapter);
        commentDialog.show();
    }

    /**
     * Failures fetching liked users are logged. The progress dialog shown before the fetch is
     * dismissed here.
     */
    @Override
    public void onError(VolleyError e) {
        ProgressController.dismissProgressDialog();
        // Only logs; unlike a failed like action, no toast is shown to the user.
        Log.e(TAG, e.getMessage(), e);
    }
}
