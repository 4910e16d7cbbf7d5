/*
 * Exercises the social feed end to end under Robolectric: the home list, the detail screen, and
 * the like and comment calls, each answered by a stubbed backend after a token login. Feeds are
 * built as JSON strings by feed and joinedFeed, so each test sets the like count, the user's own
 * like and the number of comments directly. Screens are chained by hand: the intent the home
 * screen started is used to build the detail activity, and the detail screen's result is handed
 * back with receiveResult so the home row can update. settle runs between each action and its
 * asserts.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Taken from AppTestSupport in setUp; tests register answers on it and read back the requests
     * it recorded.
     */
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // The user JSON gives id 7; the like test later expects the accessToken header token-7 for
        // this login.
        AppTestSupport.logInWithToken("{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"email\":\"asha@corp.example\"}");
    }

    @Test
    public void homeFeedTakesALikeAndACommentFromItsDetailScreen() throws Exception {
        // Feed 11 has 5 likes, no like from this user and one comment. Feed 12 is the one-user
        // kind, whose text has no recipient.
        backend.answer("GET", "/v1/feed", "[" + feed(11, 5, 0, 1) + "," + joinedFeed(12) + "]");
        // Answer 1 means liked, so the home row's count goes from 5 to 6.
        backend.answer("POST", "/v1/feed/like/11", "1");
        backend.answer("POST", "/v1/feed/comment",
                "{\"id\":31,\"description\":\"Well done\",\"from\":{\"userId\":7,\"name\":\"Asha Rao\"}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.feed_list);
        assertEquals("Ravi completed a challenge with Meera", text(row(list, 0), R.id.feed_text));
        assertEquals("Ravi joined Kfit", text(row(list, 1), R.id.feed_text));

        row(list, 0).findViewById(R.id.feed_like_icon).performClick();
        AppTestSupport.settle();
        assertEquals("6", text(row(list, 0), R.id.feed_like_count));
        assertEquals("token-7", AppTestSupport.last(backend, "POST", "/v1/feed/like/11").header("accessToken"));

        row(list, 0).findViewById(R.id.feed_comment_box).performClick();
        // Robolectric records started activities instead of launching them, so the detail activity
        // is built from the recorded intent.
        Intent detailIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, detailIntent).setup().get();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.feed_comments_list);
        // After the like the feed has 6 likes including the user's own, which reads as You and 5
        // others.
        assertEquals("You and 5 others like this", text(row(comments, 0), R.id.feed_like_count));
        writeComment(detail, "Well done");
        AppTestSupport.settle();
        JSONObject sent = new JSONObject(AppTestSupport.last(backend, "POST", "/v1/feed/comment").body);
        assertEquals(11, sent.getLong("feedId"));
        assertEquals("Well done", sent.getString("comment"));
        // Row 0 is the feed itself and row 1 the existing comment, so the newly posted comment
        // lands at row 2.
        assertEquals("Well done", text(row(comments, 2), R.id.comment_text));

        // Back press sets the result; receiveResult delivers it to the home screen by hand, and
        // the comment count goes from 1 to 2.
        detail.onBackPressed();
        shadowOf(home).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppTestSupport.settle();
        assertEquals("2", text(row(list, 0), R.id.feed_comment_count));
    }

    @Test
    public void cachedFeedShowsFirstAndNewerItemsWaitBehindTheBanner() throws Exception {
        // The cache holds only feed 11 when the home screen opens, while the server's list puts
        // feed 12 ahead of it.
        PrefUtils.storeFeeds(Collections.singletonList(new Gson().fromJson(feed(11, 0, 0, 0), Feed.class)), app);
        backend.answer("GET", "/v1/feed", "[" + feed(12, 0, 0, 0) + "," + feed(11, 0, 0, 0) + "]");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.feed_list);
        View banner = home.findViewById(R.id.newfeed_ava_parent);
        AppTestSupport.settle();
        // The server list has an item the cache lacks, so the newer-items banner shows instead of
        // the list changing at once.
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        AppTestSupport.settle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, list.getChildCount());
        // Accepting the banner writes the server order, newest first, back into the cache.
        assertEquals(List.of(12L, 11L), ids(PrefUtils.getCachedFeeds(app)));

        // A second home screen starts from the updated cache. The server sends the same two items,
        // so nothing is newer and the banner stays hidden.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(View.GONE, again.findViewById(R.id.newfeed_ava_parent).getVisibility());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.feed_list)).getChildCount());
    }

    @Test
    public void pulseFeedAsksForItsTypeAndKeepsItsOwnCache() throws Exception {
        backend.answer("GET", "/v1/feed", "[" + feed(11, 0, 0, 0) + "]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();

        // Re-answers /v1/feed so the pulse fragment's load gets feed 21 while the home cache
        // already holds 11.
        backend.answer("GET", "/v1/feed", "[" + feed(21, 0, 0, 0) + "]");
        NewHomeFragment pulse = new NewHomeFragment();
        Bundle args = new Bundle();
        // Type ids go in as a string argument and come out as the feedTypeIds query parameter.
        args.putString("feed_type_ids", "30");
        pulse.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, pulse).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        AppTestSupport.settle();

        assertEquals("offset=0&feedTypeIds=30", AppTestSupport.last(backend, "GET", "/v1/feed").query);
        // Pulse and home feeds use separate caches, so loading the pulse leaves the home cache at
        // 11.
        assertEquals(List.of(21L), ids(PrefUtils.getCachedPulseFeeds(app)));
        assertEquals(List.of(11L), ids(PrefUtils.getCachedFeeds(app)));
    }

    @Test
    public void detailScreenCountsTheUsersOwnLikeAndLikesComments() throws Exception {
        FeedDetailActivity detail = openDetail(feed(11, 3, 0, 1));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.feed_comments_list);
        // With userLike 0 the text counts only others: 3 likes read as 3 people.
        assertEquals("3 people like this", text(row(rows, 0), R.id.feed_like_count));

        backend.answer("POST", "/v1/feed/like/11", "1");
        row(rows, 0).findViewById(R.id.feed_like_icon).performClick();
        AppTestSupport.settle();
        // Answer 1 adds the user's like: 4 likes show as You and 3 others.
        assertEquals("You and 3 others like this", text(row(rows, 0), R.id.feed_like_count));

        // Answer 0 takes the like back, returning to 3 people.
        backend.answer("POST", "/v1/feed/like/11", "0");
        row(rows, 0).findViewById(R.id.feed_like_icon).performClick();
        AppTestSupport.settle();
        assertEquals("3 people like this", text(row(rows, 0), R.id.feed_like_count));

        // Comment ids start at 3 in feed, so liking the only comment posts to /v1/feed/like/3. The
        // feed's own like count stays unchanged.
        backend.answer("POST", "/v1/feed/like/3", "1");
        assertEquals("Like", text(row(rows, 1), R.id.comment_like_text));
        row(rows, 1).findViewById(R.id.comment_like_text).performClick();
        AppTestSupport.settle();
        assertEquals("Liked", text(row(rows, 1), R.id.comment_like_text));
        assertEquals("3 people like this", text(row(rows, 0), R.id.feed_like_count));
    }

    @Test
    public void emptyOrRejectedCommentsAreNotAdded() throws Exception {
        FeedDetailActivity detail = openDetail(feed(11, 0, 0, 1));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.feed_comments_list);

        // Blank text is rejected before any request: the box shows an error and no comment POST is
        // recorded.
        writeComment(detail, "   ");
        AppTestSupport.settle();
        assertEquals("Comment cannot be empty", ((EditText) detail.findViewById(R.id.new_comment_text)).getError().toString());
        for (BackendServer.Request r : backend.requests()) {
            assertTrue(r.toString(), !r.path.equals("/v1/feed/comment"));
        }

        // No answer is registered for the comment POST, so it fails and the toast shows. The list
        // keeps only the header and the one existing comment.
        writeComment(detail, "Well done");
        AppTestSupport.settle();
        assertEquals("Comment can't be posted, please try again..", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getItemCount());

        detail.onBackPressed();
        // The result carries the feed back under the same feed_id key, and its comment count is
        // still 1 after the failed post.
        Feed back = (Feed) shadowOf(detail).getResultIntent().getSerializableExtra("feed_id");
        assertEquals(Integer.valueOf(1), back.getCommentCount());
    }

    @Test
    public void likeCountListsTheUsersWhoLiked() throws Exception {
        backend.answer("GET", "/v1/feed/like/users",
                "[{\"id\":8,\"firstName\":\"Ravi\"},{\"id\":9,\"firstName\":\"Meera\"}]");
        FeedDetailActivity detail = openDetail(feed(11, 2, 0, 0));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.feed_comments_list);

        // Tapping the like area fetches the likers for this feed and lists them in a dialog, in
        // server order.
        row(rows, 0).findViewById(R.id.feed_like_layout).performClick();
        AppTestSupport.settle();

        assertEquals("feedId=11", AppTestSupport.last(backend, "GET", "/v1/feed/like/users").query);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView likers = (RecyclerView) dialog.findViewById(R.id.comment_list);
        assertEquals("Ravi", text(row(likers, 0), R.id.user_name));
        assertEquals("Meera", text(row(likers, 1), R.id.user_name));
    }

    @Test
    public void recipientNamedTheTextNullIsLeftOutOfTheFeedText() throws Exception {
        // Replaces the recipient name with the literal text null. The expected text then ends
        // after with, both on the home row and in the detail header.
        String feed = feed(11, 0, 0, 0).replace("\"name\":\"Meera\"", "\"name\":\"null\"");
        backend.answer("GET", "/v1/feed", "[" + feed + "]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals("Ravi completed a challenge with", text(row((RecyclerView) home.findViewById(R.id.feed_list), 0), R.id.feed_text));

        RecyclerView rows = (RecyclerView) openDetail(feed).findViewById(R.id.feed_comments_list);
        assertEquals("Ravi completed a challenge with", text(row(rows, 0), R.id.feed_text));
    }

    /**
     * Opens the detail screen directly with the parsed feed at position 0, skipping the home
     * screen.
     */
    private FeedDetailActivity openDetail(String feedJson) {
        Intent intent = new Intent(app, FeedDetailActivity.class)
                .putExtra("feed_id", new Gson().fromJson(feedJson, Feed.class))
                .putExtra("feed_position", 0);
        return Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
    }

    /** Touches the comment box (which arms the post button), types and posts. */
    private static void writeComment(Activity detail, String comment) {
        EditText box = (EditText) detail.findViewById(R.id.new_comment_text);
        // A bare ACTION_DOWN at time 0 and position 0, with no matching ACTION_UP.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        box.setText(comment);
        detail.findViewById(R.id.post_comment_btn).performClick();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers settle first or this throws NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Long> ids(List<Feed> feeds) {
        List<Long> ids = new ArrayList<>();
        for (Feed f : feeds) {
            ids.add(f.getFeedId());
        }
        return ids;
    }

    /**
     * Builds a feed JSON from Ravi (user 8) to Meera (user 9). likes and userLike set the like
     * count and the user's own like. comments adds that many comments from Meera with ids 3, 4 and
     * so on, and sets commentCount to match. For example, feed(11, 3, 0, 1) gives likeCount 3,
     * userLike 0 and one comment with id 3.
     */
    private static String feed(long id, int likes, long userLike, int comments) {
        StringBuilder commentList = new StringBuilder();
        for (int i = 0; i < comments; i++) {
            // A comma goes before every entry but the first, so the array stays valid JSON for any
            // count, including zero.
            commentList.append(i == 0 ? "" : ",").append("{\"id\":").append(3 + i)
                    .append(",\"description\":\"Great\",\"from\":{\"userId\":9,\"name\":\"Meera\"}}");
        }
        return "{\"feedId\":" + id + ",\"title\":\"Morning walk\",\"description\":\"5 km before work\","
                + "\"headerText\":\"completed a challenge with\",\"startDate\":1700000000000,"
                + "\"from\":{\"userId\":8,\"userType\":58,\"name\":\"Ravi\"},"
                + "\"to\":{\"userId\":9,\"userType\":58,\"name\":\"Meera\"},"
                + "\"likeCount\":" + likes + ",\"userLike\":" + userLike + ",\"commentCount\":" + comments
                + ",\"comments\":[" + commentList + "]}";
    }

    /** A feed about one user only: no "to" name and no "other" user. */
    private static String joinedFeed(long id) {
        // Has no title, description or comments array. The empty to object leaves the text as the
        // sender plus the header text.
        return "{\"feedId\":" + id + ",\"headerText\":\"joined Kfit\",\"startDate\":1700000000000,"
                + "\"from\":{\"userId\":8,\"userType\":58,\"name\":\"Ravi\"},\"to\":{},"
                + "\"likeCount\":0,\"userLike\":0,\"commentCount\":0}";
    }
}
