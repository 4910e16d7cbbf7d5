/*
 * Checks manual step entry in AddUserActivity. submit() fills steps, active minutes and reward
 * code and presses submit. The activity validates the fields and posts the entry to
 * addUserActivity; only on a code of 200 does it also post the converted value to
 * addGameUserActivity. On success the dialog shows the game reply's name, and its confirm button
 * returns to NewHomeFragment. A refusal or another code shows an error dialog instead.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.widget.EditText;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetAppState();
        app = RuntimeEnvironment.getApplication();
        backend = AppTestSupport.backend();
        // Logs in as user 42 with the syncOverride option set; 42 is the userId the game post must
        // carry.
        AppTestSupport.logIn("{\"id\":42,\"kstep\":{\"syncOverride\":true}}");
    }

    @Test
    public void stepsAreAddedWithTheRewardCodeThenCountedForGames() throws Exception {
        backend.answer("POST", "/v1/activities/addUserActivity", "{\"code\":200,\"message\":\"Saved\"}");
        backend.answer("POST", "/v1/activities/addGameUserActivity", "{\"id\":200,\"name\":\"Your steps were added\"}");
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();

        // 6000 steps in 45 minutes with a reward code, which is required at or above 5000 steps.
        submit(activity, "6000", "45", "KS-7731");
        AppTestSupport.settle();

        JSONObject added = new JSONObject(AppTestSupport.first(backend, "/v1/activities/addUserActivity").body);
        // The entry is sent as activity 2. userInputValue keeps the typed 6000, while value holds
        // the converted 4560.
        assertEquals(2, added.getInt("activityId"));
        assertEquals(6000, added.getInt("userInputValue"));
        assertEquals(4560, added.getInt("value"));
        assertEquals("KS-7731", added.getString("rewardCode"));
        JSONObject game = new JSONObject(AppTestSupport.first(backend, "/v1/activities/addGameUserActivity").body);
        assertEquals(42, game.getInt("userId"));
        // The game post reuses the converted value, not the typed steps.
        assertEquals(4560, game.getInt("value"));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertEquals("Your steps were added", dialog.getContentText());

        // Confirming the success dialog puts NewHomeFragment in the container.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppTestSupport.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewHomeFragment);
    }

    @Test
    public void aRewardCodeIsRequiredFromFiveThousandStepsAndRefusedBelow() throws Exception {
        backend.answer("POST", "/v1/activities/addUserActivity", "{\"code\":200,\"message\":\"Saved\"}");
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        EditText rewardCode = (EditText) activity.findViewById(R.id.reward_code);

        // Each of these three submits fails validation: 5000 steps without a code, 4999 steps with
        // a code, and a missing active time.
        submit(activity, "5000", "30", "");
        assertEquals("Must not be empty", rewardCode.getError().toString());
        submit(activity, "4999", "30", "KS-7731");
        assertEquals("Kstep authentication code is not valid for steps less then 5000", rewardCode.getError().toString());
        submit(activity, "4999", "", "");
        assertEquals("Must not be empty", ((EditText) activity.findViewById(R.id.active_time)).getError().toString());
        AppTestSupport.settle();
        // No request reached the backend for any of the refused submits.
        assertTrue(backend.requests().isEmpty());

        // 4999 steps with minutes and no code is valid, and the body then has no rewardCode key at
        // all.
        submit(activity, "4999", "30", "");
        AppTestSupport.settle();
        JSONObject added = new JSONObject(AppTestSupport.first(backend, "/v1/activities/addUserActivity").body);
        assertEquals(4999, added.getInt("userInputValue"));
        assertFalse(added.has("rewardCode"));
    }

    @Test
    public void aRefusedEntryIsShownAndNotCountedForGames() throws Exception {
        // No answer is scripted for addUserActivity; the test expects an error dialog and no game
        // post.
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();

        submit(activity, "7000", "50", "KS-0000");
        AppTestSupport.settle();

        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/activities/addGameUserActivity"));
    }

    @Test
    public void anEntryAnsweredWithAnotherCodeEndsTheWait() throws Exception {
        // A 409 code with a message is a finished answer that is not success, so the wait ends
        // with an error dialog showing that message.
        backend.answer("POST", "/v1/activities/addUserActivity", "{\"code\":409,\"message\":\"Already added today\"}");
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();

        submit(activity, "6000", "45", "KS-7731");
        AppTestSupport.settle();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertEquals("Already added today", dialog.getContentText());
        assertNull(AppTestSupport.lastOrNull(backend, "/v1/activities/addGameUserActivity"));
    }

    private static void submit(AddUserActivity activity, String steps, String minutes, String rewardCode) {
        ((EditText) activity.findViewById(R.id.steps)).setText(steps);
        ((EditText) activity.findViewById(R.id.active_time)).setText(minutes);
        ((EditText) activity.findViewById(R.id.reward_code)).setText(rewardCode);
        // All three fields are set before the click, so validation sees every value at once.
        activity.findViewById(R.id.submit_btn).performClick();
    }
}
