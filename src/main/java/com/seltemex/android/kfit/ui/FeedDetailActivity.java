/*
 * Shows one feed item with its comments and lets the user post a new comment. The Feed arrives as
 * a Serializable extra together with its list position. initViews binds the comment list and the
 * input, and the post button sends the comment through Feeds. Results come back through the
 * FeedCommentActionListener callbacks, which update the shared currentFeed and the adapter or show
 * a toast. On leaving, the updated feed and its position go back to the caller when a position was
 * given.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.FeedDetailsListAdapter;
import com.seltemex.android.kfit.api.Feeds;
import com.seltemex.android.kfit.bean.Comment;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.util.AnalyticsApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedDetailActivity extends BaseActivity implements Feeds.FeedCommentActionListener {
	private static final String TAG = FeedDetailActivity.class.getSimpleName();
	private FeedDetailsListAdapter adapter;
	private Feed currentFeed;
	private EditText commentBox;
	private RecyclerView commentsRv;
	private ImageView postCommentBtn;
	private Feeds feeds;
	/**
	 * Holds -1 when the launching intent had no feed_position; then back returns no result.
	 */
	private int position;
	private Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Up navigation goes through onBackPressed, so it returns the same result as the back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		currentFeed = (Feed) getIntent().getSerializableExtra("feed_id");
		position = getIntent().getIntExtra("feed_position", -1);
		initViews();
	}

	private void initViews() {
		commentsRv = (RecyclerView) findViewById(R.id.feed_comments_list);
		commentBox = (EditText) findViewById(R.id.new_comment_text);
		feeds = new Feeds(FeedDetailActivity.this);
		commentsRv.setLayoutManager(new LinearLayoutManager(FeedDetailActivity.this));
		commentsRv.addItemDecoration(new DividerItemDecoration(5));

		// Without a feed no adapter is set here; onCommentPosted sets one when a first comment
		// arrives.
		if (currentFeed != null) {
			adapter = new FeedDetailsListAdapter(FeedDetailActivity.this,
					currentFeed);
			commentsRv.setAdapter(adapter);
		}
		postCommentBtn = (ImageView) findViewById(R.id.post_comment_btn);
		// The post button gets its click listener only after the comment box has been touched, and
		// each touch replaces it with an identical one.
		commentBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final TextView commentEv = (TextView) findViewById(R.id.new_comment_text);
				postCommentBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Blank or whitespace-only text puts an error on the box. Otherwise the
						// text is stored on currentFeed and posted, and the box is cleared without
						// waiting for the reply.
						String commentText = commentEv.getText().toString().trim();
						if (!commentText.equals("")) {
							currentFeed.setComment(commentText);
							feeds.postComment(FeedDetailActivity.this, currentFeed);
							commentEv.setText("");
						} else
							commentEv.setError("Comment cannot be empty");
					}
				});
				// Returning false lets the EditText handle the touch itself, so focus and the
				// keyboard still work.
				return false;
			}
		});
	}

	@Override
	public void onCommentPosted(Comment comment) {
		// Appends the posted comment, creating the list if it is absent, and raises the count only
		// when a count is already set. At exactly one comment the adapter is rebuilt; after that
		// it is only notified.
		if (currentFeed.getComments() == null) {
			currentFeed.setComments(new ArrayList<Comment>());
		}
		currentFeed.getComments().add(comment);
		if (currentFeed.getCommentCount() != null) {
			currentFeed.setCommentCount(currentFeed.getCommentCount() + 1);
		}

		if (currentFeed.getComments().size() == 1) {
			adapter = new FeedDetailsListAdapter(FeedDetailActivity.this,
					currentFeed);
			commentsRv.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
		// Hides the keyboard through the focused view's window token, then scrolls toward the end
		// of the list.
		View v = this.getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		commentsRv.smoothScrollToPosition(currentFeed.getComments().size());
	}

	@Override
	public void onError(String text) {
		// This text is kept when the reply is not JSON or has no message field, because getString
		// throws JSONException for a missing key.
		String errorText = "Comment can't be posted, please try again..";
		try {
			JSONObject jsonObject = new JSONObject(text);
			if(jsonObject!=null){
				errorText = jsonObject.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(FeedDetailActivity.this,errorText, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Returns the updated feed with its original position so the caller can refresh that item.
		if (position != -1) {
			Intent data = new Intent();
			data.putExtra("feed_id", currentFeed);
			data.putExtra("feed_position", position);
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

}
