/*
 * Runs the app's main screen: a fragment container under a toolbar, a navigation drawer, a
 * notification badge in the menu, and a header of quick-entry tracking icons that the menu can
 * show or hide. When the activity is created, and again when a new intent reaches it, the intent's
 * action string chooses which fragment goes into the container or which activity is started on
 * top. Drawer picks either start other activities, run network calls (logout, BMR lookup), or swap
 * the container fragment. A request for the user's linked step sources stores the chosen device in
 * preferences, and the walking icon's container is shown or hidden from that stored value. The
 * badge count is read from preferences on resume and pushed live by a broadcast receiver that is
 * registered in onResume and unregistered in onPause.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.hawk.Hawk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.TrackingActivity;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.BMR;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.bean.FitbitConnectionStatus;
import com.seltemex.android.kfit.bean.NavigationChildItem;
import com.seltemex.android.kfit.bean.NavigationItem;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.AnalyticsApplication;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.ProgressController;
import com.seltemex.android.kfit.util.VolleyAppController;
import com.seltemex.android.koasterlibrary.activities.GoalCalculateActivity;
import com.seltemex.android.koasterlibrary.activities.KoasterActivity;
import com.seltemex.android.kfit.util.Logger;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the five header icons, as the UserActions listener for the
 * user-details fetch started in onResume, and as the callback target the drawer fragment reports
 * selections to.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,UserActions.UserActionsListener,
        NavigationDrawerCallbacks {
    /**
     * BMR entry chosen by updateBMR's success callback and read right after the loop to build the
     * FoodActivity intent.
     */
    private BMR bmrInfp;
    /**
     * Static, so every instance of the activity shares it; updateBMR creates it in onStart and
     * dismisses it in both callbacks when it is not null.
     */
    private static ProgressDialog progressDialog;
    private Toolbar mToolbar; // Declaring the Toolbar Object
    private Tracker mTracker;
    private SweetAlertDialog dialog;
    /**
     * Pendulum animation played on the bell while the stored count is not "0", and cleared when it
     * drops to "0".
     */
    private Animation mAnimation;
    /**
     * Fade-in animation played every time the update-activity menu item toggles the header,
     * whether it is being shown or hidden.
     */
    private Animation mFadein;
    private ImageView walking;
    private ImageView drinking;
    private ImageView addiction;
    private ImageView activity;
    /**
     * Static and public, so it refers to the header view of the instance that last ran initViews;
     * it is hidden on every drawer fragment swap and toggled from the options menu.
     */
    public static LinearLayout activityHeader;
    /**
     * Bell view and counter text exist only after onPrepareOptionsMenu inflates the badge; until
     * then both are null, which is why updateNotificationUI and the receiver test for null before
     * using them.
     */
    private View notifitcationView;
    private TextView counter;
    /**
     * Built in onCreate with this activity as both context and listener; onResume uses it to fetch
     * user details, and onCreate's local variable of the same name hides it there.
     */
    private UserActions action;
    /**
     * Holds the walking icon; configurePedometerVisibility shows or hides it according to the
     * device ordinal stored in preferences.
     */
    private LinearLayout walkingContainer;
    private ImageView sleeping;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both animations are loaded before any view work so the badge and header code can use
        // them as soon as the menu exists.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.pendulum);
        mFadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        action = new UserActions(this, this);
        setContentView(R.layout.activity_home_activity_new1);
        // Must run after setContentView, since it looks up views in that layout, and before
        // setSupportActionBar, because it is what assigns mToolbar.
        initViews();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final Intent intent = getIntent();
        // The action picks the first screen; a null action and MAIN both show the home fragment,
        // and an action that matches no branch commits no fragment at all.
        String action = intent.getAction();
        if (action == null) {
            mToolbar.setTitle("Home");
            Fragment fragmentHomeNew = new NewHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
        } else if (action.equals("android.intent.action.MAIN")) {
            mToolbar.setTitle("Home");
            Fragment fragmentHomeNew = new NewHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();

        } else if ("com.seltemex.android.kfit.service.action.SYNC_KSTEP".equals(action)) {
            Fragment mKstep = new KstepHomeFragment();
            mToolbar.setTitle("kstep");
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, mKstep).commit();
        } else if ("com.seltemex.android.kfit.service.action.ACTION_FEED".equals(action)
                || "com.seltemex.android.kfit.service.action.CHALLENGE_ACCEPT".equals(action)) {
            Fragment fragmentHomeNew = new NewHomeFragment();
            mToolbar.setTitle("Home");
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
            long feedID=intent.getLongExtra("feedId", -1);
            Log.d("HomeActivity",action+feedID);
            if (feedID!=-1){
                HomeActivity.this.showDetailFeed(this,feedID);
            }
        } else if ("com.seltemex.android.kfit.service.action.CHALLENGE_THROW".equals(action)) {
            getSupportFragmentManager();
            mToolbar.setTitle("Invitation");
            Intent i = new Intent(this, GameInvitationActivity.class);
            startActivity(i);
        } else if ("com.seltemex.android.kfit.service.action.CONTEST_NOTIFICATION".equals(action)) {
            // As with the invitation branch, the contest screen is started with no fragment placed
            // in the container.
            Intent contestIntent = new Intent(this, ContestActivity.class);
            startActivity(contestIntent);
        } else if ("com.seltemex.android.kfit.service.action.ACTION_SHOW_NOTIFICATION_SCREEN".equals(action)){
            // Home goes into the container first, so closing NotificationActivity lands on it.
            Fragment fragmentHomeNew = new NewHomeFragment();
            mToolbar.setTitle("Home");
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
            Intent notification=new Intent(this,NotificationActivity.class);
            startActivity(notification);
        } else if ("com.seltemex.android.kfit.service.action.ACTION_OPEN_GAME".equals(action)) {
            mToolbar.setTitle("Challenges");
            Fragment homeFragment = new GameHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, homeFragment).commit();
        } else if ("com.seltemex.android.kfit.service.action.ACTION_USER_PROFILE".equals(action)) {
            // Home fragment first, then the profile of the user id stored in preferences is opened
            // on top of it.
            Fragment fragmentHomeNew = new NewHomeFragment();
            mToolbar.setTitle("Home");
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
            UserProfileActivity.openProfile(this, PrefUtils.getUserId(this));
        }
        // The drawer is set up after the branch, so this runs for every action, including those
        // that only start another activity.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer,(DrawerLayout)findViewById(R.id.drawer),mToolbar);
       // Runs on every creation; until the response arrives, the walking container shows whatever
       // device value initViews read from preferences.
       fitbitConnectionStatus();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_activity_new1, menu);
        // Calls onPrepareOptionsMenu directly so the badge view, its click listener and its count
        // are bound as soon as the menu is first inflated.
        onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_update_activity) {
            // Flips the header between GONE and VISIBLE; the duration is set on the animation
            // taken from the view after it starts, and since mFadein is one shared object the 400
            // ms carries over to later uses.
            if (activityHeader.getVisibility() == View.GONE) {
                activityHeader.setVisibility(View.VISIBLE);
                activityHeader.startAnimation(mFadein);
                activityHeader.getAnimation().setDuration(400);
            } else {
                activityHeader.setVisibility(View.GONE);
                activityHeader.startAnimation(mFadein);
                activityHeader.getAnimation().setDuration(400);
            }
            // The walking container is re-evaluated each time the header toggles so its visibility
            // matches the stored device value.
            configurePedometerVisibility();
        }

        // The super call runs for every item, including the one handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Expects the badge item's action view to be a RelativeLayout that holds the count text
        // and the bell; both are looked up again each time the menu is prepared.
        MenuItem item = menu.findItem(R.id.badge);
        RelativeLayout rltlayout = (RelativeLayout) item.getActionView();
        counter = (TextView) rltlayout.findViewById(R.id.actionbar_notifcation_textview);
        notifitcationView = rltlayout.findViewById(R.id.notofication_bell);
        notifitcationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored count is reset to "0" before NotificationActivity opens, so
                // updateNotificationUI hides the counter when this screen resumes.
                PrefUtils.storeNotificationCount(HomeActivity.this, "0");
                counter.setVisibility(View.GONE);
                Intent notificationIntent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(notificationIntent);
            }
        });

        // Makes the freshly bound badge match the stored count straight away.
        updateNotificationUI();

        return true;
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it; a second press falls through to the
        // default behaviour.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationItem navigationItem) {
        // Items are matched by title: "Logout", "Contests" and "Health Checkup" must match
        // exactly, while "food", "TextNeck", "koaster" and "help" ignore case. Any other title
        // hides the header, replaces the container with the item's own fragment and uses the title
        // for the toolbar. Logout is attempted only when CommonUtil reports a connection;
        // otherwise a toast is shown.
        if (navigationItem.getTitle().equals("Logout")) {
            if (CommonUtil.isConnected(this))
                logout();
            else
                Toast.makeText(this, "No Network Connection", Toast.LENGTH_LONG).show();
        } else if (navigationItem.getTitle().equals("Contests")) {
            Intent contestIntent = new Intent(this, ContestActivity.class);
            startActivity(contestIntent);
          }else if (navigationItem.getTitle().equalsIgnoreCase("food")){
            updateBMR();
        }else if (navigationItem.getTitle().equalsIgnoreCase("TextNeck")){
            startActivity(new Intent(this,TextNeckActivity.class));
        }else if(navigationItem.getTitle().equals("Health Checkup"))
        {
            startActivity(new Intent(this,ProductListingActivity.class));
        }else if(navigationItem.getTitle().equalsIgnoreCase("koaster"))
        {
        moveHomeToKoaster();
        }else if(navigationItem.getTitle().equalsIgnoreCase("help"))
        {
            moveHomeToHelp();
        } else {
            activityHeader.setVisibility(View.GONE);
            Fragment fragment = navigationItem.getFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment).commit();
            mToolbar.setTitle(navigationItem.getTitle());
        }
    }

    /**
     * The user's company domain becomes the first host label of the FAQ page address, which opens
     * in a browser view; a missing user, company or domain shows the server-error toast instead.
     */
    private void moveHomeToHelp() {
        User user = PrefUtils.getUser(this);
        User.Company company = user != null ? user.getCompany() : null;
        if(user!=null&&company!=null&&company.getDomain()!=null){
            String url = "https://"+company.getDomain()+".wellness.example/#/faqsApp";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }else{
            Toast.makeText(this,getString(R.string.server_error),Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same launch as moveToKoaster, but when the stored user has no device address it shows a
     * dialog whose confirm button opens the link held in the koaster_redirect_link string
     * resource.
     */
    private void moveHomeToKoaster() {
        User user = PrefUtils.getUser(this);
        if (user != null && user.getKoaster() != null && user.getKoaster().getAddress() != null) {
            TourScreenActivity.fetchKoasterData(this);
            // The stored last sync time is used as epoch milliseconds, and the day count from
            // DateUtil.daysBetween is passed on as an int in the last_sync_date extra.
            Date lastSyncDate = new Date(user.getKoaster().getLastSyncDate());
            Long diffDays = DateUtil.daysBetween(new Date(), lastSyncDate);
            // Writes this activity's class name into the device library's preferences before
            // either of its activities starts.
            com.seltemex.android.koasterlibrary.utils.PrefUtils.setReqPkgName(this,
                    "com.seltemex.android.kfit.ui.HomeActivity");
            Intent intent = null;
            // KoasterActivity opens once the library reports a configured goal; otherwise
            // GoalCalculateActivity opens first.
            if (com.seltemex.android.koasterlibrary.utils.PrefUtils.isGoalConfigured(this)) {
                intent = new Intent(this, KoasterActivity.class);
            } else {
                intent = new Intent(this, GoalCalculateActivity.class);
            }
            intent.putExtra("last_sync_date", diffDays.intValue());
            intent.putExtra("macaddress", user.getKoaster().getAddress());
            // The device name extra is added only when a name is stored; the MAC address extra is
            // always present, because the guard above requires it.
            if (user.getKoaster().getName() != null)
                intent.putExtra("device_name", user.getKoaster().getName());
            startActivity(intent);
            Logger.e("Koaster details", "request number :" + diffDays.intValue());
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setContentText(getString(R.string.koaster_not_assigned_msg))
                    .setTitleText(getString(R.string.koaster_not_assigned))
                    .setCancelText(getString(R.string.done))
                    .setCustomImage(R.drawable.infor)
                    .setConfirmText(getString(R.string.show_details))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            String url = getString(R.string.koaster_redirect_link);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    })
                    .show();
        }
    }

    /**
     * Static version that callers with any Context can use; unlike moveHomeToKoaster it shows no
     * dialog when the device is missing and only logs an error.
     */
    public static void moveToKoaster(Context context) {
        User user = PrefUtils.getUser(context);
        if (user != null && user.getKoaster() != null && user.getKoaster().getAddress() != null) {
            TourScreenActivity.fetchKoasterData(context);
            Date lastSyncDate = new Date(user.getKoaster().getLastSyncDate());
            Long diffDays = DateUtil.daysBetween(new Date(), lastSyncDate);
            com.seltemex.android.koasterlibrary.utils.PrefUtils.setReqPkgName(context,
                    "com.seltemex.android.kfit.ui.HomeActivity");
            Intent intent = null;
            if (com.seltemex.android.koasterlibrary.utils.PrefUtils.isGoalConfigured(context)) {
                intent = new Intent(context, KoasterActivity.class);
            } else {
                intent = new Intent(context, GoalCalculateActivity.class);
            }
            intent.putExtra("last_sync_date", diffDays.intValue());
            intent.putExtra("macaddress", user.getKoaster().getAddress());
            if (user.getKoaster().getName() != null)
                intent.putExtra("device_name", user.getKoaster().getName());
            context.startActivity(intent);
            Logger.e("Koaster details", "request number :" + diffDays.intValue());
        }else{
            Logger.e("Koaster details error", "invalid koaster details");
        }
    }

    /**
     * Child items follow the same steps as the default drawer branch: hide the header, swap in the
     * child's fragment and take its title.
     */
    @Override
    public void onNavigationDrawerChildItemSelected(NavigationChildItem navigationChildItem) {
        activityHeader.setVisibility(View.GONE);
        Fragment fragment = navigationChildItem.getFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment).commit();
        mToolbar.setTitle(navigationChildItem.getTitle());
    }

    /**
     * method to logout
     */
    private void logout() {
        // This local dialog hides the static field of the same name, so updateBMR's dialog is not
        // touched here.
        final ProgressDialog progressDialog = CommonUtil.createProgressDailogue(this, "Logging Out..");
        progressDialog.show();
        // GET request whose only authentication is the accessToken header built in getHeaders
        // below.
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET,
                "https://api.wellness.example/v1/logout", new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            try {
                                // The default Realm file is deleted first, and any failure there
                                // is only printed, so the rest of the logout still runs.
                                RealmConfiguration config = new RealmConfiguration.Builder(getApplicationContext())
                                        .name(RealmConfiguration.DEFAULT_REALM_NAME)
                                        .build();
                                Realm.deleteRealm(config);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            // The activity is finished and both preference files plus Hawk storage
                            // are cleared before the toast reads the response's name field.
                            finish();
                            SharedPreferences prefs = PrefUtils.getSharedPreferences(HomeActivity.this);
                            SharedPreferences prefs1 = getSharedPreferences("pref9",
                                    Context.MODE_PRIVATE);
                            prefs1.edit().clear().apply();
                            prefs.edit().clear().apply();
                            Hawk.clear();
                            Toast.makeText(HomeActivity.this, jsonObject.getString("name"), Toast.LENGTH_SHORT).show();
                            // NEW_TASK together with CLEAR_TASK empties the task, so pressing back
                            // from the tour screen cannot return to a logged-out home screen.
                            startActivity(new Intent(HomeActivity.this, TourScreenActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure nothing is cleared; the user stays logged in and only sees
                        // the toast.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Toast.makeText(HomeActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sharedPreferences = PrefUtils.getSharedPreferences(HomeActivity.this);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accessToken", sharedPreferences.getString("accessToken", ""));
                return headers;
            }
        };
        // The request is queued on the app-wide queue; both callbacks run later on the main
        // thread, which is why they can touch views and start activities.
        VolleyAppController.getInstance(this).getRequestQueue().add(jsonArrayRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // User details are fetched again on every resume; results come back through onComplete,
        // onCompleteArray and onError of this class.
        action.fetchUserDetails(this);
        IntentFilter pairingIntentFilter = new IntentFilter();
        pairingIntentFilter.addAction("com.seltemex.android.kfit.service.action.BROADCAST_NOTIFICATION_COUNT");
        // Registration here is paired with unregisterReceiver in onPause; the two must stay
        // balanced, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(mNotificationReceiver, pairingIntentFilter);
        mTracker.setScreenName("Feeds");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        updateNotificationUI();
    }

    /**
     * For example, a stored count of "3" shows "3" and swings the bell, while "0" hides the
     * counter and stops the animation; before the menu exists nothing is done.
     */
    private void updateNotificationUI() {
        if (counter != null && notifitcationView != null) {
            String counterText = PrefUtils.fetchNotificationCount(this);
            Log.d("counterText", counterText);
            if (counterText.equals("0")) {
                counter.setVisibility(View.GONE);
                notifitcationView.clearAnimation();
            } else {
                counter.setText(counterText);
                counter.setVisibility(View.VISIBLE);
                notifitcationView.startAnimation(mAnimation);
            }
        }
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        activityHeader = (LinearLayout) findViewById(R.id.header_update_activity);
        walking = (ImageView) findViewById(R.id.walking);
        drinking = (ImageView) findViewById(R.id.drinking);
        addiction = (ImageView) findViewById(R.id.addiction);
        activity = (ImageView) findViewById(R.id.activity);
        walkingContainer=(LinearLayout)findViewById(R.id.walking_container);
        sleeping=(ImageView)findViewById(R.id.sleeping);
        // Runs before the network result, so the walking container starts from the device value
        // saved on an earlier run.
        configurePedometerVisibility();
        walking.setOnClickListener(this);
        drinking.setOnClickListener(this);
        addiction.setOnClickListener(this);
        activity.setOnClickListener(this);
        sleeping.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNotificationReceiver);
    }

    /**
     * Applies the same show/hide rule as updateNotificationUI, but to the count carried by the
     * broadcast; the value is not written back to preferences.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("HomeActivity", "mNotificationReceiver onReceive function begins");
            String text = intent.getStringExtra("com.seltemex.android.kfit.service.extra.EXTRA_DATA_NOTIFICATION_COUNT");
            if (counter != null) {
                if (text.equals("0")) {
                    counter.setVisibility(View.GONE);
                    notifitcationView.clearAnimation();
                } else {
                    counter.setText(text);
                    counter.setVisibility(View.VISIBLE);
                    notifitcationView.startAnimation(mAnimation);
                }
            }
        }
    };

    /**
     * Handles notifications that reach an existing instance. Unlike onCreate, every branch first
     * hides the quick-entry header.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent elsewhere still returns the intent that created
        // the activity.
        super.onNewIntent(intent);
        final Intent i = intent;
        String action = i.getAction();
        if (action == null) {
            activityHeader.setVisibility(View.GONE);
            mToolbar.setTitle("Home");
            Fragment fragmentHomeNew = new NewHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
        } else if (action.equals("android.intent.action.MAIN")) {
            activityHeader.setVisibility(View.GONE);
            mToolbar.setTitle("Home");
            Fragment fragmentHomeNew = new NewHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
        } else if ("com.seltemex.android.kfit.service.action.SYNC_KSTEP".equals(action)) {
            activityHeader.setVisibility(View.GONE);
            mToolbar.setTitle("kstep");
            Fragment homeFragment = new KstepHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, homeFragment).commit();
        } else if ("com.seltemex.android.kfit.service.action.ACTION_OPEN_GAME".equals(action)) {
            activityHeader.setVisibility(View.GONE);
            mToolbar.setTitle("Challenges");
            Fragment homeFragment = new GameHomeFragment();
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, homeFragment).commit();
        } else if ("com.seltemex.android.kfit.service.action.ACTION_FEED".equals(action)
                || "com.seltemex.android.kfit.service.action.CHALLENGE_ACCEPT".equals(action)) {
            // The header is hidden and the title set before the branch on the feed id.
            activityHeader.setVisibility(View.GONE);
            mToolbar.setTitle("Home");
            long feedID=intent.getLongExtra("feedId", -1);
            Log.d("HomeActivity",action+feedID);
            // Without a feedId the container is reset to home; with one, for example 42, only the
            // detail screen opens and the current fragment stays.
            if (feedID==-1){
                Fragment fragmentHomeNew = new NewHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
            }else{
                HomeActivity.this.showDetailFeed(this,feedID);
            }
        } else if ("com.seltemex.android.kfit.service.action.CHALLENGE_THROW".equals(action)) {
            activityHeader.setVisibility(View.GONE);
            Intent startIntent = new Intent(this, GameInvitationActivity.class);
            startActivity(startIntent);
        } else if ("com.seltemex.android.kfit.service.action.ACTION_USER_PROFILE".equals(action)) {
           // This branch opens the stored user's profile and leaves the header and container as
           // they are.
           UserProfileActivity.openProfile(this, PrefUtils.getUserId(this));
        } else if ("com.seltemex.android.kfit.service.action.CONTEST_NOTIFICATION".equals(action)) {
            activityHeader.setVisibility(View.GONE);
            Intent contestIntent = new Intent(this, ContestActivity.class);
            startActivity(contestIntent);
        } else if ("com.seltemex.android.kfit.service.action.ACTION_SHOW_NOTIFICATION_SCREEN".equals(action)) {
            // Unlike onCreate, no home fragment is committed first; NotificationActivity opens
            // over whatever screen is showing.
            activityHeader.setVisibility(View.GONE);
            Intent notification = new Intent(this, NotificationActivity.class);
            startActivity(notification);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walking:
                // Manual entry takes priority over device sync; otherwise the step fragment is
                // swapped in, leaving the title and header alone, when
                // CommonUtil.checkJellybeanVersion returns true, and AddUserActivity opens when it
                // returns false.
                if (PrefUtils.isManualEntryEnabled(this)) {
                    Intent profileIntent = new Intent(this, AddUserActivity.class);
                    startActivity(profileIntent);
                } else {
                    if (CommonUtil.checkJellybeanVersion()) {
                        Fragment fragmentHomeNew = new KstepHomeFragment();
                        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.container, fragmentHomeNew).commit();
                    } else {
                        Intent profileIntent = new Intent(this, AddUserActivity.class);
                        startActivity(profileIntent);
                    }
                }
                break;
            case R.id.drinking:
                // With no stored user, manual water tracking is opened.
                User user = PrefUtils.getUser(this);
                // The device screen needs a stored device address and the same version check;
                // moveToKoaster then reads the user from preferences again.
                if (user != null && user.getKoaster() != null && user.getKoaster().getAddress() != null && CommonUtil.checkJellybeanVersion()) {
                    HomeActivity.moveToKoaster(this);
                } else {
                    Intent i = new Intent(HomeActivity.this, TrackingActivity.class);
                    i.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_WATER);
                    startActivity(i);
                }
                break;
            case R.id.activity:
                // The activity, addiction and sleeping icons each open TrackingActivity, differing
                // only in the activityType constant put in the extra.
                Intent in = new Intent(HomeActivity.this, TrackingActivity.class);
                in.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY);
                startActivity(in);
                break;
            case R.id.addiction:
                Intent addicitionIntent = new Intent(HomeActivity.this, TrackingActivity.class);
                addicitionIntent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_ADDICTION);
                startActivity(addicitionIntent);
                break;
            case R.id.sleeping:
                Intent sleepingIntent = new Intent(HomeActivity.this, TrackingActivity.class);
                sleepingIntent.putExtra("activityType", Constants.ActivityGroupType.ACTIVITY_SLEEPING);
                startActivity(sleepingIntent);
                break;
        }
    }
    /**
     * Fetches one feed by id through ApiExecutor, with the shared ProgressController dialog shown
     * in onStart and dismissed in both callbacks.
     */
    private void showDetailFeed(final Context context, long feedID) {
        new ApiExecutor<>(context, new ResponseListener<Feed>() {
            @Override
            public void onStart() {
                ProgressController.showProgressDialog(context);
            }

            @Override
            public void onSuccess(Feed feed) {
                // If the feed is null, the progress dialog is dismissed and an error is shown.
                ProgressController.dismissProgressDialog();
                if (feed != null) {
                    Gson gson = new Gson();
                    // The Gson JSON is built only for the log line; the Feed object itself goes
                    // into the feed_id extra, so Feed has to be a type Intent.putExtra accepts.
                    String json = gson.toJson(feed);
                    Log.d("Feed Detail", json);
                    Intent intent = new Intent(context, FeedDetailActivity.class);
                    intent.putExtra("feed_id", feed);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                ProgressController.dismissProgressDialog();
                // The error message from ApiExecutor is shown to the user exactly as it arrives.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }, Request.Method.GET, "https://api.wellness.example/v1/feed/detail?feedId=" + feedID, RequestType.GSONREQUEST, Feed.class).execute();

    }


    /**
     * method to fetch bmr data
     */
    public void updateBMR() {
        // Downloads the user's health calculator entries and routes the food item: with no usable
        // entry it opens BMRScreenActivity to collect data, otherwise it opens FoodActivity with a
        // daily requirement.
        new ApiExecutor<>(this, new ResponseListener<BMR[]>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(HomeActivity.this, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(BMR[] bmrs) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (bmrs != null) {
                    // Scans every entry, and the last one whose type id equals 104 becomes
                    // bmrInfp.
                    for (int i = 0; i < bmrs.length; i++) {
                        BMR bmr = bmrs[i];
                        int id = bmr.getTypeId();
                        if (id == 104) {
                            bmrInfp = bmr;
                        }
                    }
                    if (bmrInfp == null) {
                        com.seltemex.android.kfit.util.Logger.d("BMR ID", "Null");
                        startActivity(new Intent(HomeActivity.this, BMRScreenActivity.class));
                    } else {
                        try {
                            com.seltemex.android.kfit.util.Logger.d("BMR ID", "" + bmrInfp.getId());
                            com.seltemex.android.kfit.util.Logger.d("LifeStyle", "" + PrefUtils.getUser(HomeActivity.this).getLifestyle().getValue());
                            Intent intent = new Intent(HomeActivity.this, FoodActivity.class);
                            // The daily requirement comes from BMRScreenActivity.dailyRequirment,
                            // given the chosen entry's value and the stored user's lifestyle
                            // value.
                            intent.putExtra("dailyREq", BMRScreenActivity.dailyRequirment(bmrInfp.getValue(),
                                    PrefUtils.getUser(HomeActivity.this).getLifestyle().getValue()));
                            startActivity(intent);
                        } catch (Exception ee) {
                            com.seltemex.android.kfit.util.Logger.e("Error during switch to FoodActivity", ee.toString());
                        }
                    }
                } else {
                    // A null array from the server is treated like an array with no matching
                    // entry.
                    com.seltemex.android.kfit.util.Logger.d("BMR ID", "Null");
                    startActivity(new Intent(HomeActivity.this, BMRScreenActivity.class));
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Failures show a fixed toast and open neither screen.
                CommonUtil.toast(HomeActivity.this, "Server problem please try after some time");
            }
        }, Request.Method.GET, "https://api.wellness.example/v1/calculator/health/get", RequestType.GSONREQUEST,
                BMR[].class).execute();
    }

    @Override
    public void onComplete(JSONObject result) {

    }

    @Override
    public void onCompleteArray(JSONArray result) {

    }

    @Override
    public void onError(VolleyError error) {
        if (error != null) {
            try {
                com.seltemex.android.kfit.util.Logger.d("Error during fetch user details", "status code " + error.networkResponse.statusCode);
            } catch (Exception ex) {
                com.seltemex.android.kfit.util.Logger.d("Error during fetch user details", ex.toString());
            }
        } else {
            com.seltemex.android.kfit.util.Logger.d("Error during fetch user details", "Volley out is null");
        }
    }

    /**
     * method to check the current fitness device of user.
     */
    private void fitbitConnectionStatus() {
        // Asks which step sources the user has linked and stores one device ordinal in
        // preferences; no progress is shown because onStart does nothing.
        new ApiExecutor<>(this, new ResponseListener<FitbitConnectionStatus>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FitbitConnectionStatus fitbitConnectionStatus) {
                // Checked in this order, the first nonzero flag wins: getFitbit, then
                // getGooglefit, then getHealthapp. With all three zero, or no body,
                // KstepAndFitbitActivity.checkKstepAvaliable decides between KSTEP and NO_DEVICE.
                if (fitbitConnectionStatus != null && fitbitConnectionStatus.getFitbit() != 0) {
                    //Device fitbit
                    PrefUtils.setAvaliableDevice(HomeActivity.this, KstepFragment.Device.FITBIT.ordinal());
                } else if (fitbitConnectionStatus != null && fitbitConnectionStatus.getGooglefit() != 0) {
                    //Device google fit
                    PrefUtils.setAvaliableDevice(HomeActivity.this, KstepFragment.Device.GOOGLEFIT.ordinal());
                } else if(fitbitConnectionStatus!=null&&fitbitConnectionStatus.getHealthapp()!=0){
                    PrefUtils.setAvaliableDevice(HomeActivity.this,KstepFragment.Device.HEALTHKIT.ordinal());
                }else if (KstepAndFitbitActivity.checkKstepAvaliable(HomeActivity.this)){
                    PrefUtils.setAvaliableDevice(HomeActivity.this,KstepFragment.Device.KSTEP.ordinal());
                }else {
                    PrefUtils.setAvaliableDevice(HomeActivity.this,KstepFragment.Device.NO_DEVICE.ordinal());
                }
                configurePedometerVisibility();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                // On error nothing is stored, and visibility is re-applied from the previously
                // saved device value.
                configurePedometerVisibility();
            }
        }, Request.Method.GET, "https://api.wellness.example/v1/user/socialAccounts", RequestType.JSONREQUEST, FitbitConnectionStatus.class).execute();
    }

    private void configurePedometerVisibility(){
        // The enum ordinal is what gets stored, so reordering KstepFragment.Device would change
        // what saved values mean; only NO_DEVICE hides the walking container, and any other value
        // shows it.
        if (PrefUtils.getAvaliableDevice(this)== KstepFragment.Device.NO_DEVICE.ordinal()){
            walkingContainer.setVisibility(View.GONE);
        }else{
            walkingContainer.setVisibility(View.VISIBLE);
        }
    }
}
