/*
 * Checks inviting a colleague to a team. AddTeamMemberActivity is opened with a team id and name,
 * and typing into the search box queries the user autocomplete route. Pressing a row's invite
 * button sends the invite with the team details and that row's user. settle() follows each action
 * so backend replies have arrived before the list, toast or row state is checked.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AddTeamMemberActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Logs in a fixed test user before each activity is built.
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void colleagueFoundByNameIsInvitedToTheTeam() throws Exception {
        backend.answer("GET", "/v1/user/autocomplete", "[{\"id\":9,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\","
                + "\"email\":\"ravi@corp.example\"},{\"id\":8,\"firstName\":\"Ravina\",\"email\":\"ravina@corp.example\"}]");
        backend.answer("GET", "/v1/team/inviteUserToTeam", "{\"id\":200,\"name\":\"Invited\"}");
        // The extras ContestHomeBeforeStart's add member button gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTeamMemberActivity.class)
                .putExtra("TEAM_ID", 3)
                .putExtra("TEAM_NAME", "Red Team");
        AddTeamMemberActivity activity = Robolectric.buildActivity(AddTeamMemberActivity.class, intent).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.search_user);
        RecyclerView users = (RecyclerView) activity.findViewById(R.id.user_list);

        // Two characters send no search; the third sends one, with the text as searchTxt in the
        // query.
        search.setText("Ra");
        AppTestSupport.settle();
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/user/autocomplete"));
        search.setText("Rav");
        AppTestSupport.settle();
        assertEquals("searchTxt=Rav", AppTestSupport.lastOrNull(backend, "/v1/user/autocomplete").query);
        // Both autocomplete results are listed, and the first row joins first and last name with a
        // space.
        assertEquals(2, users.getAdapter().getItemCount());
        assertEquals("Ravi Kumar", ((TextView) users.getChildAt(0).findViewById(R.id.userName)).getText().toString());

        // Inviting row 0 sends that row's user id, 9.
        users.getChildAt(0).findViewById(R.id.inviteButton).performClick();
        AppTestSupport.settle();

        // The expected query lists teamId, teamName and toUserId, with the space in the team name
        // encoded as +.
        assertEquals("teamId=3&teamName=Red+Team&toUserId=9", AppTestSupport.lastOrNull(backend, "/v1/team/inviteUserToTeam").query);
        assertEquals(activity.getString(R.string.screen_invitation_sent), ShadowToast.getTextOfLatestToast());
        // The invited user is taken off the list, leaving one row.
        assertEquals(1, users.getAdapter().getItemCount());
    }

    @Test
    public void failedInviteGivesTheInviteButtonBack() throws Exception {
        // No answer is scripted for the invite route, and the test expects the activity to treat
        // the request as failed.
        backend.answer("GET", "/v1/user/autocomplete", "[{\"id\":9,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTeamMemberActivity.class)
                .putExtra("TEAM_ID", 3)
                .putExtra("TEAM_NAME", "Red Team");
        AddTeamMemberActivity activity = Robolectric.buildActivity(AddTeamMemberActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search_user)).setText("Rav");
        AppTestSupport.settle();
        View row = ((RecyclerView) activity.findViewById(R.id.user_list)).getChildAt(0);

        row.findViewById(R.id.inviteButton).performClick();
        AppTestSupport.settle();

        // After the failure the row shows the invite button again and hides its progress
        // indicator.
        assertEquals(View.VISIBLE, row.findViewById(R.id.inviteButton).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.progress_status).getVisibility());
    }
}
