/*
 * Shows a user profile whose id comes from the USERID extra, which openProfile sets. The screen
 * runs in one of two modes, chosen by comparing that id with PrefUtils.getUserId. For the
 * logged-in user it shows four tabs and an edit button leading to UpdateUserPofileActivity, fills
 * the header from preferences on every onResume, and loads the two point counts through separate
 * ApiExecutor requests that share a progress/error panel. For anyone else it drops the first tab,
 * hides the edit area and makes one authorized GET. Gson parses that JSON into a User, which then
 * fills both the header and the point counts.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.BadgesInfo;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.SlidingTabLayout;
import com.seltemex.android.kfit.custom.SlidingTabLayout.TabColorizer;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
    private ViewPager mPager;
    private SlidingTabLayout mTabs;
    private User user;
    private TextView healthyPoint;
    private TextView unhealthyPoint;
    private TextView userName;
    private TextView userEmailId;
    private TextView errorMessage;
    private ProgressBar progress;
    private LinearLayout somethingHappeningParent;
    private int userId;
    /**
     * getPageTitle reads these titles; for another user's profile, initViewReferences swaps in
     * mOtherUserTitles and sets mNumbOfTabs to 3, keeping the count and titles in step.
     */
    private CharSequence[] mTitles = { "Fitness Profile", "Wall of fame", "Wellness Scorecard", "Engagement ScoreCard" };
    private CharSequence[] mOtherUserTitles = { "Wall of fame", "Wellness Scorecard", "Engagement ScoreCard" };
    private int mNumbOfTabs = 4;
    RoundedImageView userProfilePic;
    private Uri cameraImageSaveUri = null;
    private Dialog chooserDialog;
    private Button chooseImage, openCamera;
    private OnClickListener choosePhotoButtonsListner;

    private List<BadgesInfo> badgeInfos = new ArrayList<BadgesInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Defaults to -1 when the extra is absent; that value is then treated as another user's
        // profile unless it equals the stored id.
        userId = getIntent().getIntExtra("USERID", -1);
        // Runs before the requests below so the tab set is chosen before the pager is built and
        // the point views exist when a callback fires.
        initViewReferences();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fully transparent toolbar background.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*
         * 
         * To show something happening view only for loggedin user and in 
         * user other profile it is not show , so condition is added. 
        */
        if (userId != PrefUtils.getUserId(this))
            getUserOtherUserProfile();
        else {
            // Both requests run at once and drive one status panel. Each onStart shows the spinner
            // and any success hides the panel, so the panel's final state follows whichever
            // callback runs last. For example, if "16" succeeds and "17" fails afterwards, the
            // panel ends up showing the error while the healthy count stays set.
            getHealthyPoint("16");
            getHealthyPoint("17");
        }
    }

    private void getUserOtherUserProfile() {
        // Headers come from CommonUtil.getAuthParams with a JSON content type, and the URL ends in
        // the viewed user's id.
        VolleyAppController.getInstance(this).getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, "https://api.wellness.example/v1/user/" + userId, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Gson maps the response fields into a User; the point counts come from the
                    // same object, so this one request stands in for the two point requests used
                    // for the logged-in user.
                    User userInfo = new Gson().fromJson(response.toString(), User.class);
                    if (userInfo != null) {
                        setProfileDataOnUI(userInfo);
                        setHealthyOrUnHealthyPoints(userInfo.getHealthyPoints(), userInfo.getUnhealthyPoints());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the header keeps its layout defaults.
                Log.e("UserProfileActivity", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtil.getAuthParams(UserProfileActivity.this, "application/json");
            }
        });
    }
    /**
     * Refreshes the profile data of the logged-in user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only done for the own profile, so that returning to another user's profile does not
        // overwrite the header the network callback filled. Because it runs in onResume, it picks
        // up whatever PrefUtils holds after coming back from the edit screen.
        if (userId == PrefUtils.getUserId(this)) {
            user = PrefUtils.getUser(this);
            setProfileDataOnUI(user);
        }
    }

    public void setHealthyOrUnHealthyPoints(int healthyPoints, int unHealthyPoint) {
        // Appending an empty string makes these Strings; passing the int alone would call the
        // setText overload that treats it as a resource id.
        healthyPoint.setText(healthyPoints + "");
        unhealthyPoint.setText(unHealthyPoint + "");
    }

    public void setProfileDataOnUI(User user) {
        if (user != null) {
            // Methods.getUrl builds the address loaded through the shared Volley ImageLoader; a
            // null result leaves the current picture in place.
            String profileUrl = Methods.getUrl(user.getProfilePicUrl());
            Logger.d("profileUrl", "profileUrl" + profileUrl);
            ImageLoader mImageLoader = VolleyAppController.getInstance(this).getImageLoader();
            if (profileUrl != null) {
                userProfilePic.setImageUrl(profileUrl, mImageLoader);
            }
            userName.setText(user.getFirstName() + " " + user.getLastName());
            userEmailId.setText(user.getEmail() + "");
        }
    }

    public boolean isStoragePermissionGranted() {
        // On API 23 and above a missing permission starts the system prompt with request code 1,
        // and the method returns false while that prompt is still pending.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("isStoragePermission", "Permission is granted");
                return true;
            } else {
                Log.v("isStoragePermission", "Permission is revoked");
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                return false;
            }
        } else { // permission is automatically granted on sdk<23 upon installation
            Log.v("isStoragePermission", "Permission is granted");
            return true;
        }
    }

    private void initViewReferences() {
        // Must happen before the adapter is set below, since getCount and getPageTitle read these
        // two fields.
        if (userId != PrefUtils.getUserId(this)) {
            mTitles = mOtherUserTitles;
            mNumbOfTabs = 3;
        }
        if (userId == PrefUtils.getUserId(this)) {
            findViewById(R.id.profle_edit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(UserProfileActivity.this, UpdateUserPofileActivity.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });
        } else {
            // Another user's profile gets no edit entry, so the whole edit area is removed from
            // the layout.
            findViewById(R.id.editparent).setVisibility(View.GONE);
        }
        somethingHappeningParent = (LinearLayout) findViewById(R.id.somethinghappening);
        progress = (ProgressBar) findViewById(R.id.service_progress);
        errorMessage = (TextView) findViewById(R.id.error);
        userProfilePic = (RoundedImageView) findViewById(R.id.user_profile_pic);
        healthyPoint = (TextView) findViewById(R.id.healthy_points);
        unhealthyPoint = (TextView) findViewById(R.id.unhealthy_points);
        userName = (TextView) findViewById(R.id.username);
        userEmailId = (TextView) findViewById(R.id.user_email_id);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mTabs.setCustomTabView(R.layout.textview, R.id.title);
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mTabs.setDistributeEvenly(true);
        mTabs.setCustomTabColorizer(new TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return getResources().getColor(R.color.primary_color);
            }

            @Override
            public int getDividerColor(int i) {
                return getResources().getColor(R.color.grey2);
            }
        });
        // Attached after the adapter so that one tab is built per page.
        mTabs.setViewPager(mPager);
    }

    private class ViewPagerAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment frag;
            // The id check is repeated for each page. For another user every position shifts down
            // by one because the fitness tab is absent; for example, position 1 gives
            // WallOfFrameFragment on the own profile but WellnessScorecardFragment on someone
            // else's.
            if (userId == PrefUtils.getUserId(UserProfileActivity.this)) {
                switch (position) {
                case 0:
                    // The fitness tab gets two empty arguments and no user id, unlike the other
                    // tabs.
                    frag = FitnessProfileFragment.newInstance("", "");
                    break;
                case 1:
                    frag = WallOfFrameFragment.newInstance(userId);
                    break;
                case 2:
                    frag = WellnessScorecardFragment.newInstance(userId);
                    break;
                case 3:
                    frag = EngagementProfileFragment.newInstance(userId);
                    break;

                default:
                    frag = EngagementProfileFragment.newInstance(userId);
                }

            } else {
                switch (position) {
                case 0:
                    frag = WallOfFrameFragment.newInstance(userId);
                    break;
                case 1:
                    frag = WellnessScorecardFragment.newInstance(userId);
                    break;
                case 2:
                    frag = EngagementProfileFragment.newInstance(userId);
                    break;

                default:
                    frag = EngagementProfileFragment.newInstance(userId);
                }
            }
            return frag;
        }

        @Override
        public int getCount() {
            return mNumbOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Shows the loading or error state of the points request, or hides it.
     * @param dismiss hides the state view
     * @param msg error text to show
     * @param show shows the progress bar instead of the error
     */
    private void operatePointsServcieProgress(boolean dismiss, String msg, boolean show) {
        // dismiss is checked first, so it wins when both flags are true; msg is only used in the
        // error branch.
        if (dismiss) {
            somethingHappeningParent.setVisibility(View.GONE);
        } else if (show) {
            somethingHappeningParent.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
        } else {
            somethingHappeningParent.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(msg);
        }
    }

    /**
     * pointId selects the counter: "16" writes the healthy count and any other id writes the
     * unhealthy count. The request is a string GET whose body is shown exactly as returned.
     */
    private void getHealthyPoint(final String pointId) {
        final ApiExecutor<String> apiExecutor = new ApiExecutor<String>(this, new ResponseListener<String>() {
            @Override
            public void onStart() {
                operatePointsServcieProgress(false, "", true);
            }

            @Override
            public void onSuccess(String items) {
                operatePointsServcieProgress(true, "", false);
                if (pointId.equals("16"))
                    healthyPoint.setText(items + "");
                else
                    unhealthyPoint.setText(items + "");

            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.d("Response", message.toString() + "");
                // On failure the panel shows the message and the affected counter falls back to 0.
                operatePointsServcieProgress(false, message + "", false);
                if (pointId.equals("16"))
                    healthyPoint.setText(0 + "");
                else
                    unhealthyPoint.setText(0 + "");

            }
        }, Request.Method.GET, "https://api.wellness.example/v1/user/points/" + pointId, RequestType.STRINGREQUEST, String.class);
        apiExecutor.execute();
    }

    /**
     * Entry point for opening any profile; onCreate reads the id back from the USERID extra.
     */
    public static void openProfile(Context context, int userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USERID", userId);
        context.startActivity(intent);
    }
}
