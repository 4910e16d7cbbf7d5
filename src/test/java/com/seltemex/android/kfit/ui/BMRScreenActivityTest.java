/*
 * Robolectric tests for the BMR screen and the home drawer's Food entry, run against the scripted
 * BackendServer from AppTestSupport. Each test queues canned answers by HTTP method and path,
 * builds the activity, and calls AppTestSupport.settle so background requests finish before views
 * are read. The main path fills weight, age, height and gender, clicks calculate, and takes the
 * confirmation intent that was started for result. It then hands RESULT_OK back and checks the
 * profile update body, the BMR save body and the FoodActivity launch.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.HeightsValues;
import com.seltemex.android.kfit.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BMRScreenActivityTest {

    /**
     * Spinner order matters: the tests pick by index, so index 0 is factor 1.2 with id 1, and
     * index 1 is factor 1.55.
     */
    private static final String LIFESTYLES = "[{\"id\":1,\"name\":\"Little Active\",\"value\":1.2},"
            + "{\"id\":3,\"name\":\"Very Active\",\"value\":1.55}]";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // The stored lifestyle has factor 1.5, while the list gives 1.55 for the same id 3. The
        // drawer test multiplies by the stored 1.5, and the calculator uses whichever list entry
        // is selected.
        PrefUtils.storeUser(RuntimeEnvironment.getApplication(),
                "{\"id\":7,\"firstName\":\"Asha\",\"lifestyle\":{\"id\":3,\"name\":\"Very Active\",\"value\":1.5}}");
    }

    @Test
    public void bmrIsCalculatedConfirmedSavedAndOpensTheMealTracker() throws Exception {
        backend.answer("GET", "/v1/user/lifestyles", LIFESTYLES)
                .answer("POST", "/v1/user/updateUserDetails", "{}")
                .answer("POST", "/v1/calculator/health/save", "{\"id\":200,\"name\":\"saved\"}");
        BMRScreenActivity screen = Robolectric.buildActivity(BMRScreenActivity.class).setup().get();
        AppTestSupport.settle();

        // No lifestyle is chosen, so index 0 applies. For a man of 70 kg, 30 years and 175 cm: 10
        // × 70 + 6.25 × 175 − 5 × 30 + 5 = 1648.75, and 1648.75 × 1.2 = 1978.50. These are the two
        // values the confirmation screen shows.
        fill(screen, "70", "30", 175, true);
        screen.findViewById(R.id.bmr_calculation).performClick();

        // SaveBMRActivity is then built from this same intent, so its extras decide what it
        // displays.
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SaveBMRActivity.class.getName(), confirm.getComponent().getClassName());
        SaveBMRActivity save = Robolectric.buildActivity(SaveBMRActivity.class, confirm).setup().get();
        assertEquals("1648.75", ((TextView) save.findViewById(R.id.bmr_value)).getText().toString());
        assertEquals("1978.50", ((TextView) save.findViewById(R.id.daily_req_value)).getText().toString());
        save.findViewById(R.id.save_bmr).performClick();
        // Robolectric does not route the result back on its own, so it is delivered to the BMR
        // screen next, and the save requests are checked only after that.
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());

        shadowOf(screen).receiveResult(confirm, Activity.RESULT_OK, null);
        AppTestSupport.settle();

        JSONObject profile = new JSONObject(AppTestSupport.first(backend, "/v1/user/updateUserDetails").body);
        assertEquals(175, profile.getInt("height"));
        assertEquals(70, profile.getInt("weight"));
        // Lifestyle id 1 is the default first list entry, not the stored user's id 3.
        assertEquals(1, profile.getJSONObject("lifestyle").getInt("id"));
        JSONObject bmr = new JSONObject(AppTestSupport.first(backend, "/v1/calculator/health/save").body);
        assertEquals(104, bmr.getInt("typeId"));
        assertEquals(1648.75, bmr.getDouble("value"), 0.001);
        assertEquals("M", bmr.getString("gender"));
        assertEquals(30, bmr.getInt("age"));
        // The BMR record takes the weight as 70 × 1000 = 70000, while the profile keeps 70.
        assertEquals(70000, bmr.getInt("weight"));

        Intent food = shadowOf(screen).getNextStartedActivity();
        assertEquals(FoodActivity.class.getName(), food.getComponent().getClassName());
        assertEquals(1978.5, (Double) food.getSerializableExtra("dailyREq"), 0.001);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void foodDrawerItemOpensTheMealTrackerOnlyWhenABmrIsSaved() throws Exception {
        // Only a typeId 101 record exists, so no BMR is saved and Food falls back to the BMR
        // screen.
        backend.answer("GET", "/v1/calculator/health/get", "[{\"id\":4,\"typeId\":101,\"value\":80}]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        // Drops activities HomeActivity started during setup, so the next read sees only what the
        // drawer click starts.
        shadowOf(home).clearNextStartedActivities();

        openDrawerItem(home, "Food");
        assertEquals(BMRScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A typeId 104 record of 1600, the same type the save test posts, makes Food open the meal
        // tracker.
        backend.answer("GET", "/v1/calculator/health/get", "[{\"id\":4,\"typeId\":101,\"value\":80},{\"id\":9,\"typeId\":104,\"value\":1600}]");
        openDrawerItem(home, "Food");
        Intent food = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodActivity.class.getName(), food.getComponent().getClassName());
        // BMR 1600 x the user's lifestyle factor 1.5
        assertEquals(2400.0, (Double) food.getSerializableExtra("dailyREq"), 0.001);

        // With AppTestSupport.backend() called again and nothing queued, the lookup fails: nothing
        // starts and the server-problem toast shows.
        AppTestSupport.backend();
        openDrawerItem(home, "Food");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Server problem please try after some time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bmrFollowsMifflinStJeorForWomenTimesTheChosenLifestyle() throws Exception {
        backend.answer("GET", "/v1/user/lifestyles", LIFESTYLES);
        BMRScreenActivity screen = Robolectric.buildActivity(BMRScreenActivity.class).setup().get();
        AppTestSupport.settle();

        fill(screen, "60", "40", 160, false);
        ((Spinner) screen.findViewById(R.id.lifestyle_unit_sp)).setSelection(1);
        screen.findViewById(R.id.bmr_calculation).performClick();

        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        // 10 x 60 + 6.25 x 160 - 5 x 40 - 161, then x 1.55
        assertEquals("1239.00", confirm.getStringExtra("bmr_value"));
        assertEquals("1920.45", confirm.getStringExtra("daily_req"));
    }

    @Test
    public void calculationNeedsWeightAgeAndTheLifestyleList() throws Exception {
        // No lifestyles answer is queued, so the list stays empty. The checks run weight, then
        // age, then list, and each click stops at the first failure.
        BMRScreenActivity screen = Robolectric.buildActivity(BMRScreenActivity.class).setup().get();
        AppTestSupport.settle();
        EditText weight = (EditText) screen.findViewById(R.id.weight_et);
        EditText age = (EditText) screen.findViewById(R.id.age_unit_sp);
        // the profile and the BMR record take the weight as whole kilograms
        assertEquals(InputType.TYPE_CLASS_NUMBER, weight.getInputType());

        screen.findViewById(R.id.bmr_calculation).performClick();
        assertEquals("Please enter your weight", weight.getError().toString());

        weight.setText("70");
        screen.findViewById(R.id.bmr_calculation).performClick();
        assertEquals("Please enter your age", age.getError().toString());

        // no lifestyle list came from the server
        age.setText("30");
        screen.findViewById(R.id.bmr_calculation).performClick();
        assertEquals("Something went wrong, Please retry", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedSaveKeepsTheScreenOpen() throws Exception {
        backend.answer("GET", "/v1/user/lifestyles", LIFESTYLES)
                .answer("POST", "/v1/user/updateUserDetails", "{}");
        BMRScreenActivity screen = Robolectric.buildActivity(BMRScreenActivity.class).setup().get();
        AppTestSupport.settle();
        fill(screen, "70", "30", 175, true);
        screen.findViewById(R.id.bmr_calculation).performClick();
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Clears earlier starts so that only what the result handling launches is read afterwards.
        shadowOf(screen).clearNextStartedActivities();

        // The save endpoint has no answer queued, so saving fails.
        shadowOf(screen).receiveResult(confirm, Activity.RESULT_OK, null);
        AppTestSupport.settle();

        assertEquals("Server problem please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /**
     * Scans the adapter and selects the entry whose getCm equals heightCm. With no match the
     * selection is unchanged, and with several matches the last one wins.
     */
    private static void fill(BMRScreenActivity screen, String weight, String age, int heightCm, boolean male) {
        ((EditText) screen.findViewById(R.id.weight_et)).setText(weight);
        ((EditText) screen.findViewById(R.id.age_unit_sp)).setText(age);
        Spinner height = (Spinner) screen.findViewById(R.id.height_unit_sp);
        SpinnerAdapter heights = height.getAdapter();
        for (int i = 0; i < heights.getCount(); i++) {
            if (((HeightsValues.Height) heights.getItem(i)).getCm() == heightCm) {
                height.setSelection(i);
            }
        }
        ((RadioButton) screen.findViewById(male ? R.id.male_rb : R.id.female_rb)).setChecked(true);
    }

    /**
     * Settles so the lookup started by the click completes before the caller asserts.
     */
    private static void openDrawerItem(HomeActivity home, String title) throws InterruptedException {
        AppTestSupport.clickDrawer(home, title);
        AppTestSupport.settle();
    }
}
