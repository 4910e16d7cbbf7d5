/*
 * Robolectric tests for GameInvitationActivity's two invitation lists: invitations to the
 * logged-in user, which can be accepted or rejected, and invitations by the user, which can be
 * poked. setUp registers both list endpoints for typeId 10 and typeId 11 before any test launches
 * the activity. Accept and reject post the invitation id to a path ending in the typeId. The alert
 * type and list update then depend on the id in the answer. A poke opens PokeActivity, which the
 * test builds from the recorded intent and drives through sticker choice and send.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameInvitationActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
        // The typeId 11 endpoints hold dares and the typeId 10 endpoints hold challenges. The
        // to-me lists name the fromUser; the single by-me invitation names its toUser, Joe (id 5).
        backend.answer("GET", "/v1/game/invitation/toMe/11", "[" + invitation(41, 11, "No Sugar", "fromUser", 9, "Ravi") + "]");
        backend.answer("GET", "/v1/game/invitation/toMe/10", "[" + invitation(42, 10, "Stairs Only", "fromUser", 8, "Meera") + "]");
        backend.answer("GET", "/v1/game/invitation/byMe/11", "[]");
        backend.answer("GET", "/v1/game/invitation/byMe/10", "[" + invitation(43, 10, "Stairs Only", "toUser", 5, "Joe") + "]");
    }

    @Test
    public void invitationsToMeAreAcceptedOrRejected() throws Exception {
        GameInvitationActivity activity = launch();
        RecyclerView toMe = (RecyclerView) fragment(activity, InvitationToFragment.class).getView().findViewById(R.id.recycler_view);

        // Dares are listed before challenges.
        assertEquals(2, toMe.getAdapter().getItemCount());
        View dare = toMe.getChildAt(0);
        // The invitation helper gives every user the last name "Kumar".
        assertEquals("Ravi Kumar", text(dare, R.id.user_name));
        assertEquals("Dare On:", text(dare, R.id.game_type));
        // Rows in the to-me list hide the poke button.
        assertEquals(View.GONE, dare.findViewById(R.id.poke).getVisibility());
        View challenge = toMe.getChildAt(1);
        assertEquals("Stairs Only", text(challenge, R.id.game_title));
        assertEquals("Challenge Start Date:", text(challenge, R.id.invitation_type));
        // The date shown is gameStartDate, not invitationStartDate, written as day, short month
        // name and year.
        assertEquals("05 May 2016", text(challenge, R.id.invitation_start_date));

        // An answer with id 409 leads to a warning dialog, and the row stays in the list.
        backend.answer("POST", "/v1/game/reject/11", "{\"id\":409,\"name\":\"The dare has already started\"}");
        dare.findViewById(R.id.reject).performClick();
        AppTestSupport.settle();
        // The body carries only the invitation id (41), and the path ends with the invitation's
        // typeId (11).
        assertEquals("{\"id\":41}", AppTestSupport.lastOrNull(backend, "/v1/game/reject/11").body);
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.WARNING_TYPE, result.getAlerType());
        assertEquals(2, toMe.getAdapter().getItemCount());

        // An answer with id 200 leads to a success dialog that shows the answer's name, and the
        // accepted row is removed, leaving one.
        backend.answer("POST", "/v1/game/accept/10", "{\"id\":200,\"name\":\"Challenge accepted\"}");
        challenge.findViewById(R.id.accept).performClick();
        AppTestSupport.settle();
        assertEquals("{\"id\":42}", AppTestSupport.lastOrNull(backend, "/v1/game/accept/10").body);
        result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, result.getAlerType());
        assertEquals("Challenge accepted", result.getContentText());
        assertEquals(1, toMe.getAdapter().getItemCount());
    }

    @Test
    public void invitationByMeIsPokedWithASticker() throws Exception {
        // Two stickers and a success answer for the poke post.
        backend.answer("GET", "/v1/poke/stickers", "[{\"imageUrl\":\"https://media.example/s1.png\"},"
                + "{\"imageUrl\":\"https://media.example/s2.png\"}]");
        backend.answer("POST", "/v1/poke", "{\"id\":200,\"name\":\"Poked\"}");
        GameInvitationActivity activity = launch();
        RecyclerView byMe = (RecyclerView) fragment(activity, InvitationByFragment.class).getView()
                .findViewById(R.id.recycler_view_invitation);

        View row = byMe.getChildAt(0);
        // The by-me row shows the invited user's name and the invitation status name, and it hides
        // the accept and reject buttons.
        assertEquals("Joe Kumar", text(row, R.id.user_name));
        assertEquals("Pending", text(row, R.id.status));
        assertEquals(View.GONE, row.findViewById(R.id.button_container).getVisibility());

        row.findViewById(R.id.poke).performClick();
        // The poke click only records the intent, so PokeActivity is built from it here.
        Intent pokeIntent = shadowOf(activity).getNextStartedActivity();
        PokeActivity poke = Robolectric.buildActivity(PokeActivity.class, pokeIntent).setup().get();
        AppTestSupport.settle();
        // The message is prefilled from the invited user's first name and the game name.
        assertEquals("Hi Joe, Please accept the invitation for challenge Stairs Only",
                ((EditText) poke.findViewById(R.id.poke_message)).getText().toString());

        ((RecyclerView) poke.findViewById(R.id.sticker_list)).getChildAt(1).findViewById(R.id.sticker).performClick();
        // Sends after the second sticker is chosen, so its image URL is the one posted.
        poke.findViewById(R.id.poke_send).performClick();
        AppTestSupport.settle();

        JSONObject body = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/poke").body);
        // The posted body carries the invited user's id (5), typeId 206, the message as
        // headerText2 and the chosen sticker's URL.
        assertEquals(5, body.getInt("toId"));
        assertEquals(206, body.getInt("typeId"));
        assertEquals("Hi Joe, Please accept the invitation for challenge Stairs Only", body.getString("headerText2"));
        assertEquals("https://media.example/s2.png", body.getString("imageUrl"));
        // A sent poke shows a toast and finishes PokeActivity.
        assertEquals(poke.getString(R.string.screen_poke_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(poke.isFinishing());
    }

    /**
     * Builds the activity with setup() and settles so both invitation lists have loaded.
     */
    private static GameInvitationActivity launch() throws InterruptedException {
        GameInvitationActivity activity = Robolectric.buildActivity(GameInvitationActivity.class).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Searches only the activity's own fragment manager and fails the test if no fragment of the
     * type is found.
     */
    private static <T extends Fragment> T fragment(GameInvitationActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Every invitation is Pending, with fixed invitation and game start times and game id 11
     * whatever its typeId. userKey decides whether the user goes under "fromUser" or "toUser".
     */
    private static String invitation(int id, int typeId, String game, String userKey, int userId, String name) {
        return "{\"id\":" + id + ",\"typeId\":" + typeId + ",\"game\":{\"id\":11,\"name\":\"" + game + "\"},"
                + "\"invitationStatus\":{\"id\":1,\"name\":\"Pending\"},\"invitationStartDate\":\"2016/05/04 12:00\","
                + "\"gameStartDate\":\"2016/05/05 12:00\",\"" + userKey + "\":{\"id\":" + userId + ",\"firstName\":\""
                + name + "\",\"lastName\":\"Kumar\"}}";
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
