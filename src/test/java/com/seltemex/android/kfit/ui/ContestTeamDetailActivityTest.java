/*
 * Drives the team detail screen under Robolectric against a stubbed backend. A user logs in, the
 * team-details call is answered with the shared fixture from ContestActivityTest, and the activity
 * is built with a Team extra parsed from JSON. After settle, the test checks the request's query
 * and what the screen renders from the answer.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContestTeamDetailActivityTest {

    @Test
    public void participatingTeamShowsItsLeaderAndMembers() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
        backend.answer("GET", "/v1/team/details", ContestActivityTest.MY_TEAM);
        // As ParticipatingTeamAdapter opens it from a leaderboard row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContestTeamDetailActivity.class)
                .putExtra("TEAM", new Gson().fromJson("{\"id\":3,\"name\":\"Rockets\",\"distance\":500}", Team.class));
        ContestTeamDetailActivity activity = Robolectric.buildActivity(ContestTeamDetailActivity.class, intent).setup().get();
        AppTestSupport.settle();

        // The Team extra carries id 3, so the query must ask for teamId=3. get(0) expects the
        // team-details call to be the first request the backend recorded.
        assertEquals("teamId=3", backend.requests().get(0).query);
        assertEquals("Rockets", activity.getSupportActionBar().getTitle());
        // The leader's email lands in the activity's own view with id steps, separate from the
        // per-row steps view checked below.
        assertEquals("asha@corp.example", ((TextView) activity.findViewById(R.id.steps)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team_container).getVisibility());
        RecyclerView members = (RecyclerView) activity.findViewById(R.id.member_list);
        assertEquals(2, members.getAdapter().getItemCount());
        // Row index 1 is the second of the two members, and its steps text comes from the MY_TEAM
        // fixture.
        assertEquals("Steps : 131", ((TextView) members.getChildAt(1).findViewById(R.id.steps)).getText().toString());
    }
}
