/*
 * Tests for the first screen a user sees: sign-in, the shortcut for a remembered user, and the
 * forgot-password form. Each test runs against the BackendServer from AppTestSupport, which
 * answers canned bodies by method and path and records every request. Buttons are found by their
 * visible text through clickText, and the dialogs they open are taken from
 * ShadowDialog.getLatestDialog. A login click also queues a RegistrationIntentService start, which
 * the test runs by hand before AppTestSupport.settle() so the server calls can finish. Every test
 * must open the screen through launch, because @After closes the controller that launch stores.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.gcm.RegistrationIntentService;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TourScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by launch. A test that never calls launch leaves it null, and closeScreen then
     * throws.
     */
    private ActivityController<TourScreenActivity> screen;

    /** PrefUtils keeps one preferences instance for the whole run, so each test empties it first. */
    @Before
    public void clearPrefs() {
        // commit() writes synchronously, so the preferences are empty before the screen is built.
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
    }

    /** Closes the screen, so that its registration receiver leaves the app-wide broadcast manager. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    @Test
    public void loginSendsHashedCredentialsStoresTheUserAndOpensHome() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        backend.answer("POST", "/v1/auth", "{\"accessToken\":\"token-1\"}");
        backend.answer("GET", "/v1/user", "{\"id\":7,\"firstName\":\"Ann\",\"email\":\"ann@acme.example\"}");
        TourScreenActivity activity = launch(new Intent(app, TourScreenActivity.class));

        // A mixed-case email is typed here; the auth body further down is expected to carry it in
        // lower case.
        Dialog login = openLogin(activity, "Ann@Acme.example", "secret");
        login.findViewById(R.id.login_button).performClick();
        // Runs the queued registration service on the test thread first; settle then lets the
        // login's server calls and callbacks finish.
        runRegistrationService();
        AppTestSupport.settle();

        BackendServer.Request auth = find(backend, "POST", "/v1/auth");
        JSONObject body = new JSONObject(auth.body);
        assertEquals("ann@acme.example", body.getString("email"));
        // The password is sent as CommonUtil.hash of the typed text, never as the text itself.
        assertEquals(CommonUtil.hash("secret"), body.getString("password"));
        assertEquals("Android", body.getString("platform"));
        // The token from the auth answer must come back as the accessToken header on the user
        // fetch.
        assertEquals("token-1", find(backend, "GET", "/v1/user").header("accessToken"));
        assertEquals(7, PrefUtils.getUserId(app));
        assertTrue(PrefUtils.isUserVisited(app));
        assertTrue(PrefUtils.getSharedPreferences(app).getBoolean("remember_user", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginIsRefusedForABadFormAndReportsAServerError() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        TourScreenActivity activity = launch(new Intent(app, TourScreenActivity.class));

        Dialog login = openLogin(activity, "not-an-email", "secret");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(R.string.error_invalid_email),
                ((EditText) login.findViewById(R.id.loginUser)).getError().toString());
        // A null here means the refused click queued no registration service, so the form check
        // runs before the login starts anything.
        assertNull(nextRegistration());

        ((EditText) login.findViewById(R.id.loginUser)).setText("ann@acme.example");
        login.findViewById(R.id.login_button).performClick();
        runRegistrationService();
        AppTestSupport.settle();

        // Exactly one auth request, which shows the refused attempt sent nothing.
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("/v1/auth")).count());
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getSharedPreferences(app).getBoolean("remember_user", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedUserGoesStraightHomeKeepingThePushAction() {
        // Set before launch, so building the screen alone must forward to home.
        PrefUtils.getSharedPreferences(app).edit().putBoolean("remember_user", true).commit();
        Intent push = new Intent(app, TourScreenActivity.class)
                .setAction("com.seltemex.android.kfit.service.action.ACTION_FEED").putExtra("feedId", 42L);

        TourScreenActivity activity = launch(push);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("com.seltemex.android.kfit.service.action.ACTION_FEED", home.getAction());
        // The -1 default makes a missing extra fail the assert instead of passing quietly.
        assertEquals(42L, home.getLongExtra("feedId", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndShowsTheServerMessage() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        backend.answer("POST", "/v1/resetpassword/mobile/submit", "{\"code\":200,\"message\":\"Check your inbox\"}");
        TourScreenActivity activity = launch(new Intent(app, TourScreenActivity.class));

        clickText(activity.getWindow().getDecorView(), "Forgot password?");
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.email)).setText("wrong");
        reset.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.email)).setText("Ann@Acme.example");
        reset.findViewById(R.id.submitBtn).performClick();
        AppTestSupport.settle();

        // The email travels in the query string, lower-cased and URL-encoded (@ becomes %40), not
        // in a body.
        assertEquals("email=ann%40acme.example", find(backend, "POST", "/v1/resetpassword/mobile/submit").query);
        SweetAlertDialog answer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // A code of 200 in the reply gives a success alert with the server's message. The next
        // test shows that 404 gives an error alert instead.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, answer.getAlerType());
        assertEquals("Check your inbox", answer.getContentText());
    }

    @Test
    public void forgotPasswordRefusedByTheServerShowsItsMessageWithAButton() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        backend.answer("POST", "/v1/resetpassword/mobile/submit", "{\"code\":404,\"message\":\"No account for this email\"}");
        TourScreenActivity activity = launch(new Intent(app, TourScreenActivity.class));

        clickText(activity.getWindow().getDecorView(), "Forgot password?");
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.email)).setText("ann@acme.example");
        reset.findViewById(R.id.submitBtn).performClick();
        AppTestSupport.settle();

        SweetAlertDialog answer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, answer.getAlerType());
        assertEquals("No account for this email", answer.getContentText());
    }

    private TourScreenActivity launch(Intent intent) {
        // Stores the controller so that closeScreen can tear down whichever screen the test
        // opened.
        screen = Robolectric.buildActivity(TourScreenActivity.class, intent).setup();
        return screen.get();
    }

    private static Dialog openLogin(TourScreenActivity activity, String email, String password) {
        // Opens the sign-in dialog and fills both fields, but leaves the submit click to the
        // caller.
        clickText(activity.getWindow().getDecorView(), "Sign in");
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.loginUser)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        return login;
    }

    /**
     * Each getNextStartedService call removes one intent from the queue, so intents for other
     * services are consumed and lost along the way. It returns null once the queue is empty.
     */
    private Intent nextRegistration() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private void runRegistrationService() {
        // handleIntent runs the intent service's work at once on the test thread; no background
        // thread is involved.
        Robolectric.buildIntentService(RegistrationIntentService.class, nextRegistration()).create().handleIntent();
    }

    private static BackendServer.Request find(BackendServer backend, String method, String path) {
        // findFirst().get() throws when no request matched, which fails the test at the point of
        // lookup.
        return backend.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).findFirst().get();
    }

    /**
     * Depth-first search in child order. It clicks the first TextView whose text equals the label
     * and stops there. contentEquals compares against the CharSequence directly, so styled text
     * still matches. Callers ignore the false result, so a missing label only shows up in the
     * steps after it.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
