package com.seltemex.android.kfit.ui;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditContestTeamActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void teamIsUpdatedWithACheckedNameOnly() throws Exception {
        // An empty answer from the name check is what the screen shows as "congrats!! available".
        backend.answer("GET", "/v1/team/checkTeamName", "");
        backend.answer("POST", "/v1/team/update", "{\"id\":200,\"name\":\"Team updated\"}");
        // The extras ContestHomeBeforeStart's edit button gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContestTeamActivity.class)
                .putExtra("TEAM_ID", 3)
                .putExtra("TEAM_NAME", "Rockets")
                .putExtra("TEAM_DESCRIPTION", "Fast walkers")
                .putExtra("TEAM_IMAGE_URL", "/team.png")
                .putExtra("COMPANY_TREK_ID", 5);
        EditContestTeamActivity activity = Robolectric.buildActivity(EditContestTeamActivity.class, intent).setup().get();
        AppTestSupport.settle();
        EditText name = (EditText) activity.findViewById(R.id.team_name);
        TextView verdict = (TextView) activity.findViewById(R.id.check_team_text);

        assertEquals("Rockets", name.getText().toString());
        assertEquals("Fast walkers", ((EditText) activity.findViewById(R.id.team_description)).getText().toString());
        // The name is checked only when it is edited, so the unchanged name is not accepted yet.
        activity.findViewById(R.id.update_team).performClick();
        AppTestSupport.settle();
        assertEquals("Please enter a valid team name !", verdict.getText().toString());
        // The refusal is made on the device: neither the check nor the update reaches the backend.
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName"));
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/update"));

        name.setText("Rocket Men");
        AppTestSupport.settle();
        // The check carries the COMPANY_TREK_ID extra and the form-encoded name, with its space
        // sent as "+".
        assertEquals("companyTrekId=5&teamName=Rocket+Men", AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName").query);
        assertEquals("congrats!! available", verdict.getText().toString());
        // A name cut below three characters is refused even after an earlier name was accepted.
        name.setText("Ro");
        // There is no settle before the click, so refusing a name under three characters waits on
        // no backend answer.
        activity.findViewById(R.id.update_team).performClick();
        assertEquals("Please enter a valid team name !", verdict.getText().toString());
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/update"));

        // Typing the accepted name again runs the check again before the update is allowed.
        name.setText("Rocket Men");
        AppTestSupport.settle();
        activity.findViewById(R.id.update_team).performClick();
        AppTestSupport.settle();

        BackendServer.Request update = AppTestSupport.lastOrNull(backend, "/v1/team/update");
        // Only companyTrekId goes in the query. The team fields go in the JSON body, and "id" is
        // the TEAM_ID extra (3), not the 200 from the update answer.
        assertEquals("companyTrekId=5", update.query);
        JSONObject body = new JSONObject(update.body);
        assertEquals("Rocket Men", body.getString("name"));
        assertEquals(3, body.getInt("id"));
        assertEquals("Fast walkers", body.getString("description"));
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the "name" field of the update answer.
        assertEquals("Team updated", result.getContentText());
        result.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        // Confirming the dialog both finishes this screen and opens ContestActivity.
        assertEquals(ContestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
