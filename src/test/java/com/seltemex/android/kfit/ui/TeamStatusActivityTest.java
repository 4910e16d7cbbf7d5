/*
 * Opens TeamStatusActivity with the game and the logged-in user's own entry as extras. It checks
 * the screen built from two backend calls: the game definition first, then the game's
 * participants. The participant whose toUser id is 7 is shown as "You", and the others fill the
 * team list with poke buttons. The edge cases are a user who is both sender and receiver, and an
 * entry with no sender at all.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.PokeMessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamStatusActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
        // Definition of game 11, shared by every test; its name and failure points appear on
        // screen.
        backend.answer("GET", "/v1/game/get/11", "{\"name\":\"Stairs Only\",\"longDescription\":\"Take the stairs\","
                + "\"points\":{\"successPoints\":30,\"failurePoints\":5},\"badge\":{\"image\":\"/b.png\"}}");
    }

    @Test
    public void challengeStatusShowsMyProgressAndTheOtherParticipants() throws Exception {
        // Meera (8) and Asha (7) were both challenged by user 9.
        backend.answer("GET", "/v1/game/101/users", "[" + participant(8, "Meera", 9, 20) + "," + participant(7, "Asha", 9, 60) + "]");

        TeamStatusActivity activity = launch(participant(7, "Asha", 9, 60));

        // The definition is requested before the participant list.
        assertEquals("/v1/game/get/11", backend.requests().get(0).path);
        assertEquals("/v1/game/101/users", backend.requests().get(1).path);
        assertEquals("Stairs Only", text(activity, R.id.status_name));
        // Failure points of 5 are shown negated.
        assertEquals("-5", text(activity, R.id.losspoints));
        assertEquals("Ravi Kumar has challenged You.", text(activity, R.id.dareDetail));
        // The entry whose toUser id is 7 is labelled You and shows its completedPercentage of 60
        // as progress.
        assertEquals("You", text(activity, R.id.dare_title));
        assertEquals(60, ((NumberProgressBar) activity.findViewById(R.id.game_progress)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update).getVisibility());

        RecyclerView others = (RecyclerView) activity.findViewById(R.id.team_list);
        // The user's own entry is left out of the team list, leaving only Meera.
        assertEquals(1, others.getAdapter().getItemCount());
        View meera = others.getChildAt(0);
        assertEquals("Meera", ((TextView) meera.findViewById(R.id.dare_title)).getText().toString());
        // Poking Meera opens PokeActivity with the game name as its label and the update-activity
        // message type.
        meera.findViewById(R.id.poke).performClick();
        Intent poke = shadowOf(activity).getNextStartedActivity();
        assertEquals(PokeActivity.class.getName(), poke.getComponent().getClassName());
        assertEquals("Stairs Only", poke.getStringExtra("poke_message_label"));
        assertEquals(PokeMessageType.UPDATE_CHALLENGE_ACTIVITY, poke.getSerializableExtra("poke_message_type"));
    }

    @Test
    public void senderAloneInTheGameGetsNoUpdateAndNoParticipantList() throws Exception {
        // Sender and receiver are both user 7, so nobody else is in the game.
        backend.answer("GET", "/v1/game/101/users", "[" + participant(7, "Asha", 7, 10) + "]");

        TeamStatusActivity activity = launch(participant(7, "Asha", 7, 10));

        assertEquals("You", text(activity, R.id.dare_title));
        // With no one else in the game, the update button, the team list and its labels are
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.update).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.team_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.labels).getVisibility());
    }

    @Test
    public void gameWithoutSenderStillShowsMyProgress() throws Exception {
        // This entry has no fromUser; progress and label still come from it and from the intent
        // extra.
        String mine = "{\"id\":101,\"game\":{\"id\":11,\"name\":\"Stairs Only\"},\"completedPercentage\":40,"
                + "\"toUser\":{\"id\":7,\"firstName\":\"Asha\"}}";
        backend.answer("GET", "/v1/game/101/users", "[" + mine + "]");

        TeamStatusActivity activity = launch(mine);

        assertEquals("You", text(activity, R.id.dare_title));
        assertEquals(40, ((NumberProgressBar) activity.findViewById(R.id.game_progress)).getProgress());
        assertEquals("Ravi Kumar has challenged You.", text(activity, R.id.dareDetail));
    }

    /**
     * Builds the intent with colour, game id 101, definition id 11, challenge type, the entry
     * parsed into GameCategory and a ready-made label, then waits for both backend calls.
     */
    private static TeamStatusActivity launch(String game) throws InterruptedException {
        // As AllCategoryActiveGameAdapter opens it from a card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamStatusActivity.class)
                .putExtra("ColorKey", R.color.game_pink)
                .putExtra("gameid", 101)
                .putExtra("id", 11)
                .putExtra("ChallengeType", ChallengeType.CHALLENGE)
                .putExtra("dareinfo", new Gson().fromJson(game, ActiveGames.GameCategory.class))
                .putExtra("game_label", "Ravi Kumar has challenged You.");
        TeamStatusActivity activity = Robolectric.buildActivity(TeamStatusActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * JSON for one participant of game 101 in game 11; the sender's first name is always Ravi and
     * only its id varies.
     */
    private static String participant(int toId, String name, int fromId, int percent) {
        return "{\"id\":101,\"game\":{\"id\":11,\"name\":\"Stairs Only\"},\"completedPercentage\":" + percent + ","
                + "\"fromUser\":{\"id\":" + fromId + ",\"firstName\":\"Ravi\"},"
                + "\"toUser\":{\"id\":" + toId + ",\"firstName\":\"" + name + "\"}}";
    }

    private static String text(TeamStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
