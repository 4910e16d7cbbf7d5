/*
 * Drives the create-team and join-team tabs of ParticipateContestActivity against the stub
 * backend. The activity is launched holding company trek 5, so every team request carries
 * companyTrekId=5. Tests type into fields, let the app's requests settle, and then check the query
 * or body the backend received and the text or dialog shown. The create tab checks a name before
 * it allows creation, and the join tab searches, loads a team's details and sends a join request.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParticipateContestActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void teamIsCreatedOnceItsNameIsChecked() throws Exception {
        ParticipateContestActivity activity = launch();
        View create = tab(activity, CreateContestTeamFragment.class);
        EditText name = (EditText) create.findViewById(R.id.team_name);
        TextView verdict = (TextView) create.findViewById(R.id.check_team_text);
        View createButton = create.findViewById(R.id.create_team);

        // An answer that echoes the name marks it as taken. Typing the name is enough to send the
        // check, with no button involved.
        backend.answer("GET", "/v1/team/checkTeamName", "Rockets");
        name.setText("Rockets");
        AppTestSupport.settle();
        assertEquals("companyTrekId=5&teamName=Rockets", AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName").query);
        assertEquals("not available, please select different name", verdict.getText().toString());
        // While the name is taken, the create button sends nothing.
        createButton.performClick();
        AppTestSupport.settle();
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/createTeam"));

        // An empty answer marks the name as free.
        backend.answer("GET", "/v1/team/checkTeamName", "");
        name.setText("Red Team");
        ((EditText) create.findViewById(R.id.team_description)).setText("Fast walkers");
        AppTestSupport.settle();
        // The space in the team name is form-encoded as +.
        assertEquals("companyTrekId=5&teamName=Red+Team", AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName").query);
        assertEquals("congrats!! available", verdict.getText().toString());

        // The name field of the create answer is the text the result dialog shows.
        backend.answer("POST", "/v1/team/createTeam", "{\"id\":200,\"name\":\"Team Red Team created\"}");
        createButton.performClick();
        AppTestSupport.settle();
        // The POST body is JSON holding the team name, the trek id and the description from the
        // form.
        JSONObject body = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/team/createTeam").body);
        assertEquals("Red Team", body.getString("name"));
        assertEquals(5, body.getInt("companyTrekId"));
        assertEquals("Fast walkers", body.getString("description"));
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Team Red Team created", result.getContentText());
        // Confirming the dialog finishes this screen and starts ContestActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which clears any screens above an existing contest screen in
        // the task.
        result.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContestActivity.class.getName(), contest.getComponent().getClassName());
        assertTrue((contest.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shortTeamNameIsRefusedWhenLeavingTheField() throws Exception {
        backend.answer("GET", "/v1/team/checkTeamName", "");
        ParticipateContestActivity activity = launch();
        View create = tab(activity, CreateContestTeamFragment.class);
        EditText name = (EditText) create.findViewById(R.id.team_name);

        // Typing a two-letter name while the field has focus sends no check. Moving focus to the
        // description sends one.
        name.requestFocus();
        name.setText("Ro");
        AppTestSupport.settle();
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName"));
        create.findViewById(R.id.team_description).requestFocus();
        AppTestSupport.settle();

        // The check still goes out for the two-letter name, but the verdict shows the length rule
        // and create stays refused.
        assertEquals("companyTrekId=5&teamName=Ro", AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName").query);
        assertEquals("Team name must be of at least 3 character",
                ((TextView) create.findViewById(R.id.check_team_text)).getText().toString());
        create.findViewById(R.id.create_team).performClick();
        AppTestSupport.settle();
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/createTeam"));
    }

    @Test
    public void foundTeamIsAskedToLetTheUserJoin() throws Exception {
        backend.answer("GET", "/v1/team/searchTeam", "[{\"id\":3,\"name\":\"Rockets\",\"distance\":0}]");
        // Uses MY_TEAM with the member id 7 changed to 9. That id 9 is what the join request later
        // sends as toUserId.
        backend.answer("GET", "/v1/team/details", ContestActivityTest.MY_TEAM.replace("\"id\":7,\"firstName\":\"Asha\"",
                "\"id\":9,\"firstName\":\"Ravi\""));
        ParticipateContestActivity activity = launch();
        View join = tab(activity, JoinContestTeamFragment.class);
        EditText search = (EditText) join.findViewById(R.id.search_team);

        // Three letters send no search. The fourth letter sends one, asking for a page of 5 from
        // offset 0.
        search.setText("Roc");
        AppTestSupport.settle();
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/searchTeam"));
        search.setText("Rock");
        AppTestSupport.settle();
        assertEquals("companyTrekId=5&limit=5&offset=0&searchTxt=Rock", AppTestSupport.lastOrNull(backend, "/v1/team/searchTeam").query);

        ((RecyclerView) join.findViewById(R.id.team_list)).getChildAt(0).findViewById(R.id.name).performClick();
        // Tapping the first result's name loads that team's details by its id and shows the team's
        // name and both members.
        AppTestSupport.settle();
        assertEquals("teamId=3", AppTestSupport.lastOrNull(backend, "/v1/team/details").query);
        assertEquals(View.VISIBLE, join.findViewById(R.id.team_container).getVisibility());
        assertEquals("Rockets", ((TextView) join.findViewById(R.id.team_name)).getText().toString());
        assertEquals(2, ((RecyclerView) join.findViewById(R.id.member_list)).getAdapter().getItemCount());

        // No answer is registered yet for the join request, so the first tap ends in the error
        // dialog.
        join.findViewById(R.id.join_team).performClick();
        AppTestSupport.settle();
        assertEquals("companyTrekId=5&teamId=3&teamName=Rockets&toUserId=9", AppTestSupport.lastOrNull(backend, "/v1/team/requestToJoinTeam").query);
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, result.getAlerType());
        assertEquals("Something went wrong, please try again..", result.getContentText());

        // Once an answer for the GET exists, the same tap succeeds and the dialog shows the
        // answer's name field.
        backend.answer("GET", "/v1/team/requestToJoinTeam", "{\"id\":200,\"name\":\"Request sent to Ravi\"}");
        join.findViewById(R.id.join_team).performClick();
        AppTestSupport.settle();
        result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, result.getAlerType());
        assertEquals("Request sent to Ravi", result.getContentText());
    }

    private static ParticipateContestActivity launch() throws InterruptedException {
        // As ContestActivity's create team button opens it.
        CompanyTrek trek = new Gson().fromJson(ContestActivityTest.trek(5, 30, 2), CompanyTrek.class);
        // Builds the trek from ContestActivityTest's JSON for trek 5 and passes it as an extra
        // under ContestActivity.ARG_COMPANY_TREK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipateContestActivity.class)
                .putExtra(ContestActivity.ARG_COMPANY_TREK, trek);
        ParticipateContestActivity activity = Robolectric.buildActivity(ParticipateContestActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static View tab(ParticipateContestActivity activity, Class<? extends Fragment> type) {
        // Both tabs are fragments in the activity's support fragment manager. The first fragment
        // of the given type supplies its view, and no match fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
