/*
 * Tests the profile screens: your own profile built from the stored user, another user's profile
 * fetched from the server, the chain that picks, crops and uploads a photo, and the edit form's
 * checks and save. setUp signs in and stores a user that later asserts depend on. That user has
 * health profile id 1 at 170 and id 2 at 70, read back as height and weight, and lifestyle id 2.
 * Robolectric does not run activities started for a result. The photo test therefore carries each
 * intent and result between UpdateUserPofileActivity, the gallery and PicChooserActivity by hand.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // dateOfBirth is given as epoch milliseconds made with Constants.requestDateFormat. The
        // edit form and the update body are expected to show it back as 1990-05-17.
        AppTestSupport.logInWithToken("{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"email\":\"asha@corp.example\","
                + "\"alternateEmail\":\"asha@home.example\",\"gender\":\"M\",\"bloodGroup\":\"B +ve\","
                + "\"dateOfBirth\":" + Constants.requestDateFormat.parse("1990-05-17").getTime() + ","
                + "\"healthProfiles\":[{\"healthProfileId\":1,\"value\":170},{\"healthProfileId\":2,\"value\":70}],"
                + "\"lifestyle\":{\"id\":2,\"name\":\"Active\",\"value\":1.55}}");
    }

    @Test
    public void ownProfileShowsTheUserWithBothPointCountsAndOffersEditing() throws Exception {
        // Points type 16 is expected in the healthy field and type 17 in the unhealthy field.
        backend.answer("GET", "/v1/user/points/16", "120");
        backend.answer("GET", "/v1/user/points/17", "15");
        // typeId 104 is shown as the BMR with a cal suffix and typeId 31 as the bare BMI value.
        backend.answer("GET", "/v1/calculator/health/get", "[{\"typeId\":104,\"value\":1650.0},{\"typeId\":31,\"value\":24.2}]");
        // USERID 7 matches the stored user, which takes the own-profile path with its edit button.
        Intent open = new Intent(app, UserProfileActivity.class).putExtra("USERID", 7);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        AppTestSupport.settle();
        assertEquals("Asha Rao", text(profile, R.id.username));
        assertEquals("120", text(profile, R.id.healthy_points));
        assertEquals("15", text(profile, R.id.unhealthy_points));
        assertEquals("Fitness Profile", ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        // 5.58 matches 170 cm divided by 30.48 cm per foot, which is 5.577, to two places. Weight
        // is shown unconverted as 70Kg.
        assertEquals("5.58ft", text(profile, R.id.heightvalue));
        assertEquals("70Kg", text(profile, R.id.weightValue));
        assertEquals("1650.0 cal", text(profile, R.id.bmrValue));
        assertEquals("24.2", text(profile, R.id.bmiValue));

        profile.findViewById(R.id.profle_edit).performClick();
        assertEquals(UpdateUserPofileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPhotoIsCroppedUploadedAndTheUserFetchedAgain() throws Exception {
        // Granted up front so that the photo dialog's gallery button goes straight to the pick
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateUserPofileActivity edit = Robolectric.buildActivity(UpdateUserPofileActivity.class).setup().get();
        edit.findViewById(R.id.user_profile_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseAppreciateImage_btn).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's answer is faked with RESULT_OK and a file URI for a 1200x800 PNG made by
        // picture.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(1200, 800))));

        // The picked image leads to a second for-result start carrying the upload URL. The test
        // checks that URL, then builds PicChooserActivity from the intent itself.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("https://api.wellness.example/v1/user/upload", crop.intent.getStringExtra("UPLOAD_IMAGE_URL"));
        // Answers are registered only now, just before the upload click that needs them.
        backend.answer("POST", "/v1/user/upload", "{}");
        backend.answer("GET", "/v1/user", "{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"profilePicUrl\":\"//media.example/u/7.jpg\"}");
        PicChooserActivity chooser = Robolectric.buildActivity(PicChooserActivity.class, crop.intent).setup().get();
        chooser.findViewById(R.id.upload_image).performClick();
        AppTestSupport.settle();
        BackendServer.Request upload = AppTestSupport.last(backend, "POST", "/v1/user/upload");
        // Expects a multipart body and the signed-in user's token as the accessToken header.
        assertTrue(upload.header("Content-Type").startsWith("multipart/form-data"));
        assertEquals("token-7", upload.header("accessToken"));
        assertTrue(chooser.isFinishing());
        assertEquals(PicChooserActivity.RESULT_UPLOADED, shadowOf(chooser).getResultCode());

        // Hands the chooser's result code and data back to the edit screen. That screen then
        // fetches /v1/user again, and the stored user takes the new picture URL.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppTestSupport.settle();
        assertEquals("//media.example/u/7.jpg", PrefUtils.getUser(app).getProfilePicUrl());
    }

    @Test
    public void anotherUsersProfileComesFromTheServerWithoutEditing() throws Exception {
        // User 9 is not the stored user, so the profile and both point counts come inline from
        // /v1/user/9. No points endpoints are answered.
        backend.answer("GET", "/v1/user/9", "{\"id\":9,\"firstName\":\"Meera\",\"lastName\":\"Iyer\","
                + "\"email\":\"meera@corp.example\",\"healthyPoints\":40,\"unhealthyPoints\":2}");
        Intent open = new Intent(app, UserProfileActivity.class).putExtra("USERID", 9);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        AppTestSupport.settle();

        assertEquals("Meera Iyer", text(profile, R.id.username));
        assertEquals("40", text(profile, R.id.healthy_points));
        assertEquals("2", text(profile, R.id.unhealthy_points));
        assertEquals(View.GONE, profile.findViewById(R.id.editparent).getVisibility());
        assertEquals(3, ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount());
        // The other user's scorecard is requested with that user's id and typeId 1.
        assertEquals("reqUserId=9&typeId=1", AppTestSupport.last(backend, "GET", "/v1/game/wellness/scorecard").query);
    }

    @Test
    public void profileFormStartsFromTheStoredUserAndIsCheckedBeforeSaving() throws Exception {
        // The stored lifestyle id 2 sits at position 1 of this list, which is the spinner
        // selection asserted below.
        backend.answer("GET", "/v1/user/lifestyles", "[{\"id\":1,\"name\":\"Sedentary\",\"value\":1.2},"
                + "{\"id\":2,\"name\":\"Active\",\"value\":1.55}]");
        backend.answer("POST", "/v1/user/updateUserDetails", "{\"id\":7,\"name\":\"Profile updated\"}");
        UpdateUserPofileActivity edit = Robolectric.buildActivity(UpdateUserPofileActivity.class).setup().get();
        AppTestSupport.settle();
        EditText weight = (EditText) edit.findViewById(R.id.weight);
        assertEquals("70", weight.getText().toString());
        assertEquals("1990-05-17", text(edit, R.id.dob));
        assertTrue(((RadioButton) edit.findViewById(R.id.male_rb)).isChecked());
        assertEquals(1, ((Spinner) edit.findViewById(R.id.lifestyle_unit_sp)).getSelectedItemPosition());

        // First save: the weight is empty and gets an error. Second save: the weight is fixed but
        // the alternate email is not an address.
        weight.setText("");
        edit.findViewById(R.id.save).performClick();
        assertEquals("Please fill your weight", weight.getError().toString());
        ((EditText) edit.findViewById(R.id.alternateEmail)).setText("asha at home");
        weight.setText("72");
        edit.findViewById(R.id.save).performClick();
        assertEquals("Please enter a valid alternate email",
                ((EditText) edit.findViewById(R.id.alternateEmail)).getError().toString());
        AppTestSupport.settle();
        // Zero after settle shows that neither refused save reached the server.
        assertEquals(0, count("POST", "/v1/user/updateUserDetails"));

        ((EditText) edit.findViewById(R.id.alternateEmail)).setText("asha@home.example");
        edit.findViewById(R.id.save).performClick();
        AppTestSupport.settle();
        JSONObject sent = new JSONObject(AppTestSupport.last(backend, "POST", "/v1/user/updateUserDetails").body);
        // The height was never edited, so the stored 170 is sent; only the weight changes, to 72.
        assertEquals(170, sent.getInt("height"));
        assertEquals(72, sent.getInt("weight"));
        assertEquals("1990-05-17", sent.getString("dateOfBirth"));
        assertEquals("M", sent.getString("gender"));
        assertEquals("B +ve", sent.getString("bloodGroup"));
        assertEquals(2, sent.getJSONObject("lifestyle").getInt("id"));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // One GET /v1/user recorded in this test, counted over every request the backend saw.
        assertEquals(1, count("GET", "/v1/user"));
    }

    /** A picture in the app's cache, as the gallery would hand it over. */
    private File picture(int width, int height) throws Exception {
        // A fixed name, so each call overwrites the same file. PNG is lossless, so the quality
        // argument of 100 has no effect.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private int count(String method, String path) {
        int n = 0;
        for (BackendServer.Request r : backend.requests()) {
            if (r.method.equals(method) && r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
