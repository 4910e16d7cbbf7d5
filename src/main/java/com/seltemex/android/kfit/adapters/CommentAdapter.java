/*
 * Shows a list of comments, each with the commenter's picture, name, text and relative update
 * time, plus a Like or Liked label. Tapping the label sends a like request through a Feeds object
 * that was created with this adapter as its listener. Feeds answers through onFeedLiked, passing
 * the new like value and the position captured at bind time, or through onFeedLikeError, which
 * shows a toast. onFeedLiked stores the value in the comment and refreshes every row, so rebinding
 * updates the label. Clicks depend on onCreateViewHolder having run first, because that method
 * creates feedAction.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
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
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentsViewHolder> implements Feeds.FeedLikeActionListener {

    private Context context;
    private List<Comment> commentList;
    /**
     * A new instance is created in every onCreateViewHolder call. Click handlers read this field
     * when the click happens, so they use the most recently created instance.
     */
    private Feeds feedAction;

    public CommentAdapter(Context context, List<Comment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        feedAction = new Feeds(this);

        // Because the parent is null, the layout_ attributes on the root of comment_list_item are
        // not turned into LayoutParams from a parent.
        View itemView = inflater.inflate(R.layout.comment_list_item, null);
        CommentsViewHolder commentsViewHolder = new CommentsViewHolder(itemView);

        return commentsViewHolder;
    }

    @Override
    public void onBindViewHolder(CommentsViewHolder viewHolder, int i) {
        CommentsViewHolder holder = viewHolder;
        initCommentHolder(holder, i);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    private void initCommentHolder(final CommentsViewHolder holder, final int position) {
        ImageLoader imageLoader = VolleyAppController.getInstance(context)
                .getImageLoader();
        // The comment and position are made final so the click listener can capture them. Each
        // rebind installs a new listener with the current values.
        final Comment currentComment = commentList.get(position);
        holder.profilePic.setImageUrl(
                Methods.getUrl(currentComment.getFrom().getImageUrl()),
                imageLoader);
        holder.commentFromName.setText(currentComment.getFrom().getName());
        holder.commentText.setText(currentComment.getCommentText());
        // getUpdateDate must be in milliseconds since the epoch, because it is compared with
        // System.currentTimeMillis(). With seconds as the smallest unit and abbreviated labels, a
        // comment updated 90 seconds ago shows as roughly one minute ago.
        CharSequence date = DateUtils.getRelativeTimeSpanString(currentComment.getUpdateDate(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
        holder.commentDate.setText(date);
        // A value of 0 means the user has not liked the comment. Any other value shows Liked in
        // green.
        if (currentComment.getUserLike() == 0) {
            holder.commentLikeText.setText("Like");
            holder.commentLikeText.setTextColor(context.getResources().getColor(R.color.accent_color));
        } else {
            holder.commentLikeText.setText("Liked");
            holder.commentLikeText.setTextColor(context.getResources().getColor(R.color.green_500));
        }

        holder.commentLikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here comes back in onFeedLiked, where it is used as the
                // index into commentList.
                feedAction.likeFeed(context, currentComment.getCommentId(), position);
            }
        });
    }

    public static class CommentsViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView profilePic;
        TextView commentFromName;
        TextView commentText;
        TextView commentLikeText, commentDate, postStatus;

        public CommentsViewHolder(View itemView) {
            super(itemView);

            profilePic = (RoundedImageView) itemView.findViewById(R.id.comment_from_profile_pic);
            commentFromName = (TextView) itemView.findViewById(R.id.comment_from_name);
            commentText = (TextView) itemView.findViewById(R.id.comment_text);
            commentLikeText = (TextView) itemView.findViewById(R.id.comment_like_text);
            commentDate = (TextView) itemView.findViewById(R.id.comment_date);
            postStatus = (TextView) itemView.findViewById(R.id.post_status);
        }
    }

    @Override
    public void onFeedLikeError(VolleyError volleyError) {
        // Only a toast is shown. The comment's like value is unchanged, so the label keeps its
        // previous state.
        Toast.makeText(context, "Network error occurred. Please try again after some time", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeedLiked(String result, int position) {
        // The result is parsed as a long, so non-numeric text throws NumberFormatException.
        // notifyDataSetChanged rebinds every row, not only the one at this position.
        commentList.get(position).setUserLike(Long.valueOf(result));
        notifyDataSetChanged();
    }

}
