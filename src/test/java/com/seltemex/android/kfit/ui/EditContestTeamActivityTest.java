/*
 * Robolectric tests of the team edit screen against a scripted backend, run as the logged-in ASHA
 * user. Each test scripts its backend answers before building the activity from the same edit
 * intent, then drives views and checks the recorded requests, dialogs and started activities. The
 * tests cover the fields filled from the intent extras, the live name check, the update request
 * and its result dialog, and a photo pick that finishes after the screen is recreated.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Runs before each test, so every test starts with a backend and a logged-in user.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void teamIsUpdatedWithACheckedNameOnly() throws Exception {
        // An empty reply to the name check is what the screen treats as available, as the verdict
        // asserted below shows.
        backend.answer("GET", "/v1/team/checkTeamName", "");
        backend.answer("POST", "/v1/team/update", "{\"id\":200,\"name\":\"Team updated\"}");
        EditContestTeamActivity activity = Robolectric.buildActivity(EditContestTeamActivity.class, editIntent()).setup().get();
        // Lets pending work finish before the views are read.
        AppTestSupport.settle();
        EditText name = (EditText) activity.findViewById(R.id.team_name);
        TextView verdict = (TextView) activity.findViewById(R.id.check_team_text);

        assertEquals("Rockets", name.getText().toString());
        assertEquals("Fast walkers", ((EditText) activity.findViewById(R.id.team_description)).getText().toString());

        name.setText("Rocket Men");
        AppTestSupport.settle();
        // The check carries the trek id from the intent and the typed name in encoded form, so the
        // space in "Rocket Men" is sent as "+".
        assertEquals("companyTrekId=5&teamName=Rocket+Men", AppTestSupport.lastOrNull(backend, "/v1/team/checkTeamName").query);
        assertEquals("congrats!! available", verdict.getText().toString());
        // A name cut below three characters is refused even after an earlier name was accepted.
        name.setText("Ro");
        activity.findViewById(R.id.update_team).performClick();
        assertEquals("Please enter a valid team name !", verdict.getText().toString());
        // The refused click must not reach the backend at all.
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/team/update"));

        // Typing the name again runs a new check, and that check must pass before the update is
        // allowed.
        name.setText("Rocket Men");
        AppTestSupport.settle();
        activity.findViewById(R.id.update_team).performClick();
        AppTestSupport.settle();

        BackendServer.Request update = AppTestSupport.lastOrNull(backend, "/v1/team/update");
        // Only the trek id goes in the query; the team data is sent in the JSON body.
        assertEquals("companyTrekId=5", update.query);
        JSONObject body = new JSONObject(update.body);
        assertEquals("Rocket Men", body.getString("name"));
        // The id comes from the TEAM_ID extra (3), not from the reply's id of 200.
        assertEquals(3, body.getInt("id"));
        assertEquals("Fast walkers", body.getString("description"));
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows "Team updated", which is the name in the scripted reply.
        assertEquals("Team updated", result.getContentText());
        result.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the dialog closes this screen and opens the contest screen.
        assertTrue(activity.isFinishing());
        assertEquals(ContestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamKeepingItsOwnNameIsUpdatedWithTheNewDescription() throws Exception {
        // No name-check answer is scripted here, yet the update is still sent when the name is
        // left unchanged from the intent.
        backend.answer("POST", "/v1/team/update", "{\"id\":200,\"name\":\"Team updated\"}");
        EditContestTeamActivity activity = Robolectric.buildActivity(EditContestTeamActivity.class, editIntent()).setup().get();
        ((EditText) activity.findViewById(R.id.team_description)).setText("Faster walkers");
        activity.findViewById(R.id.update_team).performClick();
        AppTestSupport.settle();

        JSONObject body = new JSONObject(AppTestSupport.lastOrNull(backend, "/v1/team/update").body);
        assertEquals("Rockets", body.getString("name"));
        assertEquals("Faster walkers", body.getString("description"));
    }

    @Test
    public void photoPickedWhileTheScreenWasRecreatedGoesToTheUploader() {
        // The permission is granted up front so that tapping the picture goes on to open the
        // chooser dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EditContestTeamActivity> controller = Robolectric.buildActivity(EditContestTeamActivity.class, editIntent()).setup();
        controller.get().findViewById(R.id.team_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseAppreciateImage_btn).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // The activity is recreated between starting the pick and receiving its result, so the
        // result lands on a new instance.
        EditContestTeamActivity recreated = controller.recreate().get();
        Uri photo = Uri.parse("content://media/external/images/media/12");
        // The result is delivered directly with request code 1 and a content Uri.
        recreated.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));

        Intent uploader = shadowOf(recreated).getNextStartedActivity();
        assertEquals(PicChooserActivity.class.getName(), uploader.getComponent().getClassName());
        // The picked Uri is passed on unchanged under the "chosenImageUri" extra.
        assertEquals(photo, uploader.getParcelableExtra("chosenImageUri"));
    }

    /**
     * The extras ContestHomeBeforeStart's edit button gives.
     */
    private static Intent editIntent() {
        // Team id 3 and trek id 5 are the values the tests above expect in the update body and in
        // the queries.
        return new Intent(RuntimeEnvironment.getApplication(), EditContestTeamActivity.class)
                .putExtra("TEAM_ID", 3)
                .putExtra("TEAM_NAME", "Rockets")
                .putExtra("TEAM_DESCRIPTION", "Fast walkers")
                .putExtra("TEAM_IMAGE_URL", "/team.png")
                .putExtra("COMPANY_TREK_ID", 5);
    }
}
