/*
 * Shows the logged-in user's stored profile (picture, name and email) above a two-tab pager of
 * profile and password fragments, and lets the user replace the picture. Tapping the picture
 * checks storage permission, then opens a chooser dialog. Its buttons start either a gallery pick
 * (request 1) or a camera capture (request 0) into a fresh URI, and that URI survives recreation
 * through the saved state. An OK result is forwarded to PicChooserActivity with the image URI and
 * upload settings. When that screen comes back with RESULT_UPLOADED, the picture is reloaded and
 * fetchUserDetails is called, which reports back through the UserActions listener methods at the
 * end of the class.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.SlidingTabLayout;
import com.seltemex.android.kfit.custom.SlidingTabLayout.TabColorizer;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateUserPofileActivity extends AppCompatActivity implements UserActions.UserActionsListener {
    private ViewPager mPager;
    private SlidingTabLayout mTabs;
    private User user;
    /**
     * Tab titles are indexed by getPageTitle, so mNumbOfTabs must stay equal to this array's
     * length.
     */
    private CharSequence[] mTitles = { "Update Profile", "Change Password" };
    private int mNumbOfTabs = 2;
    RoundedImageView userProfilePic;
    /**
     * Target file for the camera app's picture; it is set just before the capture starts and read
     * back when request 0 returns, so it is also kept in the saved state.
     */
    private Uri cameraImageSaveUri = null;
    private static final String STATE_CAMERA_IMAGE_URI = "camera_image_save_uri";
    private Dialog chooserDialog;
    private Button chooseImage, openCamera;
    private OnClickListener choosePhotoButtonsListner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera URI if the activity was recreated while the camera app was
        // in front; otherwise request 0 would find this field null.
        if (savedInstanceState != null) {
            cameraImageSaveUri = savedInstanceState.getParcelable(STATE_CAMERA_IMAGE_URI);
        }
        setContentView(R.layout.activity_update_user_pofile);
        // Loaded before initViewReferences because that method fills the header from this user and
        // skips the header when it is null.
        user = PrefUtils.getUser(this);
        initViewReferences();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fully transparent ARGB colour, so the toolbar does not paint over the header behind
        // it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, in which case getParcelable gives null back on restore.
        outState.putParcelable(STATE_CAMERA_IMAGE_URI, cameraImageSaveUri);
    }

    private void initViewReferences() {
        userProfilePic = (RoundedImageView) findViewById(R.id.user_profile_pic);
        userProfilePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, the check starts a permission request and
                // returns false, so this tap opens no dialog.
                if (isStoragePermissionGranted()) {
                    showChooserDialog();
                }
            }
        });
        // One listener serves both dialog buttons and tells them apart by view id; it is only
        // attached to them later, in showChooserDialog.
        choosePhotoButtonsListner = new OnClickListener() {
            @Override
            public void onClick(View viewClicked) {
                switch (viewClicked.getId()) {
                case R.id.chooseAppreciateImage_btn:
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 marks a gallery pick; onActivityResult takes the image from
                    // the returned intent's data for any code other than 0.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.chooseAppreciateCamera_btn:
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new target URI for each capture. The camera app writes the image there
                    // rather than into the result intent, which is why onActivityResult reads this
                    // field for code 0.
                    cameraImageSaveUri = CommonUtil.getNewImageUri();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageSaveUri);
                    startActivityForResult(cameraIntent, 0);
                    break;
                default:

                    break;
                }
            }
        };
        TextView userName = (TextView) findViewById(R.id.username);
        TextView userEmailId = (TextView) findViewById(R.id.user_email_id);
        if (user != null) {
            String profileUrl = Methods.getUrl(user.getProfilePicUrl());
            Logger.d("profileUrl", "profileUrl" + profileUrl);
            ImageLoader mImageLoader = VolleyAppController.getInstance(this).getImageLoader();
            // A null URL leaves the layout's default picture in place.
            if (profileUrl != null) {
                userProfilePic.setImageUrl(profileUrl, mImageLoader);
            }
            userName.setText(user.getFirstName() + " " + user.getLastName());
            // String concatenation turns a null email into the text "null" instead of throwing.
            userEmailId.setText(user.getEmail() + "");
        }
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
        // Must run after the pager has its adapter, because the tab strip builds one tab per page
        // from it.
        mTabs.setViewPager(mPager);
    }

    /**
     * createItem is only asked for positions 0 and 1, since getCount returns mNumbOfTabs.
     */
    private class ViewPagerAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment frag;
            switch (position) {
            case 0:
                frag = new UpdateProfileFragment();
                break;
            case 1:
                frag = new ChangePasswordFragment();
                break;

            default:
                frag = new ChangePasswordFragment();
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

    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above the permission is checked at run time. A denial shows the system
            // prompt with request code 1 and returns false at once, before the user answers.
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

    private void showChooserDialog() {

        // A fresh dialog is built on each call and kept in chooserDialog so onActivityResult can
        // close it.
        chooserDialog = CommonUtil.createImageChoser(this);
        chooseImage = (Button) chooserDialog.findViewById(R.id.chooseAppreciateImage_btn);
        openCamera = (Button) chooserDialog.findViewById(R.id.chooseAppreciateCamera_btn);
        chooseImage.setOnClickListener(choosePhotoButtonsListner);
        openCamera.setOnClickListener(choosePhotoButtonsListner);
        chooserDialog.show();
    }

    @Override
    public void onActivityResult(int printer_id, int resultCode, Intent data) {
        Uri imageUri = null;
        // -1 is RESULT_OK. For example, a camera shot returns code 0, so the URI saved at capture
        // time is sent with chooser_type 7; a gallery pick returns code 1 and sends the returned
        // data URI with chooser_type 6.
        if (resultCode == -1) {
            Intent resultIntent = new Intent(this, PicChooserActivity.class);
            if (printer_id == 0) {
                imageUri = cameraImageSaveUri;
                resultIntent.putExtra("chooser_type", 7);
            } else {
                imageUri = data.getData();
                resultIntent.putExtra("chooser_type", 6);
            }

            // PicChooserActivity receives the image, a square-image flag and the upload endpoint,
            // and its answer comes back into this same method.
            resultIntent.putExtra("chosenImageUri", imageUri);
            resultIntent.putExtra("squareImage", true);
            resultIntent.putExtra("intent_type", 8);
            resultIntent.putExtra("UPLOAD_IMAGE_URL", "https://api.wellness.example/v1/user/upload");
            startActivityForResult(resultIntent, 6);
        } else if (resultCode == PicChooserActivity.RESULT_UPLOADED) {
            // Clearing first makes ImageView reload even when the returned URI equals the one it
            // already holds, since it ignores a repeated identical URI.
            userProfilePic.setImageURI(null);
            userProfilePic.setImageURI((Uri) data.getExtras().get("UPLOADED_IMAGE_URI"));
            // This activity is both the context and the listener, so the fetch result arrives in
            // onComplete or onError below.
            UserActions userActions = new UserActions(this, this);
            userActions.fetchUserDetails(this);
        }
        // Runs for every result, including a cancelled one, so the chooser does not stay open
        // behind the returning screen.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    /**
     * Receives the fetchUserDetails result but does nothing with it on this screen.
     */
    @Override
    public void onComplete(JSONObject jsonObject) {

    }

    @Override
    public void onCompleteArray(JSONArray jsonArray) {
    }

    @Override
    public void onError(VolleyError error) {
        if (error != null) {
            // networkResponse is null for errors with no HTTP reply, such as a timeout; the catch
            // then logs the exception text instead of a status code.
            try {
                Logger.e("error during fetch user details", error.networkResponse.statusCode + "");
            } catch (Exception e) {
                Logger.e("error during fetch user details", e.toString() + "");
            }
        } else {
            // Logs 0 as the status when no error object is passed.
            Logger.e("error during fetch user details", 0 + "");
        }
    }
}
