/*
 * Robolectric tests for ChallengeDetailActivity against the scripted BackendServer. setUp logs in
 * and answers the detail lookup for game 21, and launch opens the activity and settles. The tests
 * cover the header and review views, the review dialog's checks, and the fab menu's quest, dare
 * and challenge actions. Dare and challenge share one colleague picker: three typed characters
 * query the server, further characters filter those results locally, and performCompletion selects
 * the match. Takes are expected at /v1/game/take/18 for a quest, /11 for a dare and /10 for a
 * challenge. Each take is answered by a SweetAlert dialog showing the server's name field.
 */
package com.seltemex.android.kfit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.custom.MemberAutoCompleteView;
import com.seltemex.android.kfit.util.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChallengeDetailActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
        // Fields here drive the header: reviewCount 3 feeds the rating label rather than rating 4,
        // failurePoints the loss points, and viewCount and likeCount the counters.
        backend.answer("GET", "/v1/game/get/21", "{\"name\":\"Drink Water\",\"type\":{\"name\":\"Challenge\"},"
                + "\"level\":{\"name\":\"Easy\"},\"categories\":[{\"name\":\"Food\"},{\"name\":\"Hydration\"}],"
                + "\"points\":{\"successPoints\":50,\"failurePoints\":20},\"badge\":{\"image\":\"/b.png\"},"
                + "\"popularityScore\":70,\"rating\":4,\"viewCount\":120,\"likeCount\":15,\"reviewCount\":3,\"userLike\":1}");
    }

    @Test
    public void detailShowsTheGameAndItsFirstTwoReviews() throws Exception {
        // Three reviews come back but only review1 and review2 are filled; with more than two,
        // view_more is visible.
        backend.answer("GET", "/v1/game/review/list", "[" + review("Great", "Ravi") + "," + review("Tough", "Meera") + ","
                + review("Fun", "Joe") + "]");

        ChallengeDetailActivity activity = launch(21);

        // The first page of reviews, offset 0, is fetched for the intent's game id.
        assertEquals("gameId=21&offset=0", AppTestSupport.lastOrNull(backend, "/v1/game/review/list").query);
        assertEquals("Drink Water", text(activity, R.id.name));
        assertEquals("Challenge", text(activity, R.id.challenge_type));
        // Category names are joined by single spaces, with two leading spaces.
        assertEquals("  Food Hydration", text(activity, R.id.challenge_category));
        assertEquals("120", text(activity, R.id.tv_views));
        assertEquals("15", text(activity, R.id.tv_like));
        assertEquals("50", text(activity, R.id.winpoints));
        // Failure points are shown negated, so 20 becomes -20.
        assertEquals("-20", text(activity, R.id.losspoints));
        assertEquals("3 Rating", text(activity, R.id.popularityRating));
        assertEquals("Great", text(activity.findViewById(R.id.review1), R.id.review_title));
        assertEquals("Meera", text(activity.findViewById(R.id.review2), R.id.review_user));
        // addDate is re-rendered as weekday, day, month name and year.
        assertEquals("Sun, 1 May 2016", text(activity.findViewById(R.id.review1), R.id.review_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_more).getVisibility());
    }

    @Test
    public void reviewIsPostedOnlyWithRatingTitleAndDescription() throws Exception {
        backend.answer("POST", "/v1/game/review", "{\"id\":1,\"name\":\"Thanks for the review\"}");
        ChallengeDetailActivity activity = launch(21);

        activity.findViewById(R.id.write_review).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View post = dialog.findViewById(R.id.post_btn);
        // Each click checks rating, then title, then description, and stops at the first gap with
        // a toast. No request goes out until all three are set.
        post.performClick();
        assertEquals("Please provide rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(4);
        post.performClick();
        assertEquals("Please enter review title", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_title)).setText("Worth it");
        post.performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/game/review"));

        ((EditText) dialog.findViewById(R.id.et_details)).setText("Two litres a day");
        post.performClick();
        AppTestSupport.settle();

        JSONObject body = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/game/review").body);
        assertEquals(4, body.getInt("rating"));
        assertEquals("Worth it", body.getString("title"));
        assertEquals("Two litres a day", body.getString("description"));
        assertEquals(21, body.getInt("gameId"));
        // On success the toast carries the answer's name field and the dialog closes.
        assertEquals("Thanks for the review", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void questIsTakenAfterConfirmation() throws Exception {
        backend.answer("POST", "/v1/game/take/18", "{\"id\":200,\"name\":\"Quest accepted\"}");
        ChallengeDetailActivity activity = launch(21);

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.quest).performClick();
        // The confirmation is the same SweetAlertDialog object that later turns into the success
        // dialog, so one reference covers both steps. Confirming the success dialog finishes the
        // activity.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to take this quest?", confirm.getContentText());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppTestSupport.settle();

        // The quest body holds only the game id.
        assertEquals("{\"gameId\":21}", AppTestSupport.lastOrNull(backend, "/v1/game/take/18").body);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, confirm.getAlerType());
        assertEquals("Quest accepted", confirm.getContentText());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dareIsTakenOnlyWhenTheColleagueCanBeDared() throws Exception {
        backend.answer("GET", "/v1/user/autocomplete", "[{\"id\":9,\"firstName\":\"Ravi\",\"email\":\"ravi@corp.example\"}]");
        backend.answer("POST", "/v1/game/canDare", "{\"id\":1,\"name\":\"Ravi already has a dare\"}");
        ChallengeDetailActivity activity = launch(21);

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.dare).performClick();
        Dialog dareDialog = ShadowDialog.getLatestDialog();
        MemberAutoCompleteView search = (MemberAutoCompleteView) dareDialog.findViewById(R.id.searchView);
        View accept = dareDialog.findViewById(R.id.accept_btn);
        // With no colleague chosen, accept sets a hint on the search box and skips canDare.
        accept.performClick();
        assertEquals(activity.getString(R.string.select_user_name_from_drop_down), search.getHint().toString());
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/game/canDare"));

        // Three characters trigger the server search, sent as searchTxt.
        search.append("Rav");
        AppTestSupport.settle();
        assertEquals("searchTxt=Rav", AppTestSupport.lastOrNull(backend, "/v1/user/autocomplete").query);
        // Typing on filters the suggestions that came back.
        search.append("i");
        AppTestSupport.settle();
        search.performCompletion();
        AppTestSupport.settle();
        assertEquals(1, search.getObjects().size());

        // A canDare answer with a message blocks the dare: a warning dialog shows the message and
        // no take is sent. The picked id 9 from the autocomplete answer becomes toUser.appUserId.
        accept.performClick();
        AppTestSupport.settle();
        assertEquals(9, new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/game/canDare").body).getJSONObject("toUser").getInt("appUserId"));
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.WARNING_TYPE, result.getAlerType());
        assertEquals("Ravi already has a dare", result.getContentText());
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/game/take/11"));

        // An empty canDare answer lets the dare through to take/11, sent with a toUsers list.
        backend.answer("POST", "/v1/game/canDare", "");
        backend.answer("POST", "/v1/game/take/11", "{\"id\":200,\"name\":\"Dare sent\"}");
        accept.performClick();
        AppTestSupport.settle();
        JSONObject take = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/game/take/11").body);
        assertEquals(21, take.getInt("gameId"));
        assertEquals(9, take.getJSONArray("toUsers").getJSONObject(0).getInt("appUserId"));
        assertEquals("Dare sent", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void challengeIsThrownToTheChosenColleagueFromTomorrow() throws Exception {
        backend.answer("GET", "/v1/user/autocomplete", "[{\"id\":9,\"firstName\":\"Ravi\",\"email\":\"ravi@corp.example\"}]");
        backend.answer("POST", "/v1/game/take/10", "{\"id\":200,\"name\":\"Challenge thrown\"}");
        ChallengeDetailActivity activity = launch(21);

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.challange).performClick();
        Dialog challengeDialog = ShadowDialog.getLatestDialog();
        // The date starts at now plus 24 hours formatted with Constants.dateFormat. The body's
        // gameStartDate must equal that string parsed back with the same format.
        String tomorrow = Constants.dateFormat.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        assertEquals(tomorrow, ((TextView) challengeDialog.findViewById(R.id.challenge_date)).getText().toString());
        MemberAutoCompleteView search = (MemberAutoCompleteView) challengeDialog.findViewById(R.id.searchView);
        search.append("Rav");
        AppTestSupport.settle();
        search.append("i");
        AppTestSupport.settle();
        search.performCompletion();
        ((CheckBox) challengeDialog.findViewById(R.id.autoconvert_checkbox)).setChecked(true);
        challengeDialog.findViewById(R.id.accept_btn).performClick();
        AppTestSupport.settle();

        JSONObject take = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/game/take/10").body);
        assertEquals(21, take.getInt("gameId"));
        assertEquals(Constants.dateFormat.parse(tomorrow).getTime(), take.getLong("gameStartDate"));
        assertTrue(take.getBoolean("questInd"));
        assertEquals(9, take.getJSONArray("toUsers").getJSONObject(0).getInt("appUserId"));
        assertEquals("Challenge thrown", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void colleaguePickedInAClosedDareDialogIsNotChallenged() throws Exception {
        backend.answer("GET", "/v1/user/autocomplete", "[{\"id\":9,\"firstName\":\"Ravi\",\"email\":\"ravi@corp.example\"}]");
        backend.answer("POST", "/v1/game/take/10", "{\"id\":200,\"name\":\"Challenge thrown\"}");
        ChallengeDetailActivity activity = launch(21);

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.dare).performClick();
        Dialog dareDialog = ShadowDialog.getLatestDialog();
        // The colleague picked in the dare dialog must not carry over to the challenge dialog
        // opened after it is dismissed.
        pick(dareDialog, "Ravi");
        dareDialog.dismiss();

        // The new answer replaces the earlier one, so the challenge picker can only find user 8.
        backend.answer("GET", "/v1/user/autocomplete", "[{\"id\":8,\"firstName\":\"Meera\",\"email\":\"meera@corp.example\"}]");
        activity.findViewById(R.id.challange).performClick();
        Dialog challengeDialog = ShadowDialog.getLatestDialog();
        pick(challengeDialog, "Meera");
        challengeDialog.findViewById(R.id.accept_btn).performClick();
        AppTestSupport.settle();

        JSONObject take = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/game/take/10").body);
        assertEquals(1, take.getJSONArray("toUsers").length());
        assertEquals(8, take.getJSONArray("toUsers").getJSONObject(0).getInt("appUserId"));
    }

    @Test
    public void missingGameIdRequestsNothing() throws Exception {
        // Without the id extra the activity shows a toast and sends no request at all, not even
        // the detail lookup.
        ChallengeDetailActivity activity = Robolectric.buildActivity(ChallengeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChallengeDetailActivity.class)
                        .putExtra("ColorKey", R.color.game_green)).setup().get();
        AppTestSupport.settle();

        assertEquals("Something went wrong,Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }

    private static ChallengeDetailActivity launch(int id) throws InterruptedException {
        // As AllGamesAdapter opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeDetailActivity.class)
                .putExtra("id", id)
                .putExtra("challengeType", ChallengeType.CHALLENGE)
                .putExtra("ColorKey", R.color.game_green);
        // Settling here lets the detail and review requests complete before the test reads any
        // view.
        ChallengeDetailActivity activity = Robolectric.buildActivity(ChallengeDetailActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Types three characters to reach the server, then the rest to filter locally, settling
     * between steps, and selects the completion. The name needs at least three characters or
     * substring throws.
     */
    private static void pick(Dialog dialog, String name) throws InterruptedException {
        MemberAutoCompleteView search = (MemberAutoCompleteView) dialog.findViewById(R.id.searchView);
        search.append(name.substring(0, 3));
        AppTestSupport.settle();
        search.append(name.substring(3));
        AppTestSupport.settle();
        search.performCompletion();
        AppTestSupport.settle();
    }

    /**
     * Title and user are spliced in unescaped, so they must not contain quotes or backslashes.
     */
    private static String review(String title, String user) {
        return "{\"title\":\"" + title + "\",\"description\":\"d\",\"rating\":4,\"addDate\":\"2016-05-01\","
                + "\"user\":{\"id\":9,\"firstName\":\"" + user + "\"}}";
    }

    /**
     * Reads text inside a given parent, such as an included review row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ChallengeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
