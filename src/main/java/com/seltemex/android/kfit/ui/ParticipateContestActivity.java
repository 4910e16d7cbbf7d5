/*
 * Hosts the two contest tabs and handles the team-picture flow around them. A tap on the picture
 * button checks storage permission, asking for it if needed and carrying on in
 * onRequestPermissionsResult. The chooser dialog then starts either the camera, which writes to
 * the URI kept in cameraImageSaveUri, or the gallery picker. onActivityResult crops the returned
 * image, previews it and passes the cropped file path to whichever page the pager adapter last
 * registered as ImageUriListener.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.custom.SlidingTabLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user take part in the contest passed as ContestActivity.ARG_COMPANY_TREK: tab 0 creates
 * a team (CreateContestTeamFragment), tab 1 searches and joins one (JoinContestTeamFragment). The
 * team picture is picked here, cropped, and its file path handed to the create tab, which uploads
 * it once the team exists.
 */
public class ParticipateContestActivity extends BaseActivity {

    private static final String TAG = ParticipateContestActivity.class.getSimpleName();
    /**
     * These two codes tell the camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;
    /**
     * Bundle key under which cameraImageSaveUri survives recreation of the activity.
     */
    private static final String STATE_CAMERA_IMAGE_URI = "camera_image_save_uri";

    /**
     * Receives the file path of the chosen team picture.
     */
    public interface ImageUriListener {
        void updateImagePath(String path);
    }

    private CharSequence mTitles[] = {"Create Team", "Join Team"};
    private CompanyTrek companyTrek;
    /**
     * Set in instantiateItem. While it is null, a chosen picture only updates the preview.
     */
    private ImageUriListener imageUriListener;
    private ImageView teamPicture;
    private View teamPictureHeader;
    private Dialog chooserDialog;
    /**
     * The camera writes its photo to this URI, and onActivityResult reads the picture from here
     * rather than from the result intent. It is saved in onSaveInstanceState so that a recreated
     * activity still knows it.
     */
    private Uri cameraImageSaveUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_contest);
        if (savedInstanceState != null) {
            // Restores the camera target so that a result arriving after recreation can still be
            // found.
            cameraImageSaveUri = savedInstanceState.getParcelable(STATE_CAMERA_IMAGE_URI);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_participate_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The same contest object is handed to both tabs.
        companyTrek = (CompanyTrek) getIntent().getSerializableExtra(ContestActivity.ARG_COMPANY_TREK);

        teamPictureHeader = findViewById(R.id.team_picture_header);
        teamPicture = (ImageView) findViewById(R.id.team_picture_preview);
        findViewById(R.id.choose_team_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, a request is made instead, and the dialog opens from
                // onRequestPermissionsResult once it is granted.
                if (isStoragePermissionGranted()) {
                    showChooserDialog();
                }
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ParticipatePagerAdapter(getSupportFragmentManager()));
        // The picture belongs to a new team only, so it is offered on the create tab alone.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                teamPictureHeader.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white_text);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.white_text);
            }
        });
        tabs.setViewPager(pager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_IMAGE_URI, cameraImageSaveUri);
    }

    private boolean isStoragePermissionGranted() {
        // Below API 23 the permission is granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked and only the first result is read; a denial just leaves
        // the dialog closed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showChooserDialog();
        }
    }

    private void showChooserDialog() {
        // A new dialog is made on each tap. The field keeps the latest one so that
        // onActivityResult can dismiss it.
        chooserDialog = CommonUtil.createImageChoser(this);
        View.OnClickListener chooserListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons share this listener; any id other than the camera button opens the
                // gallery.
                if (view.getId() == R.id.chooseAppreciateCamera_btn) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh target URI for each capture keeps one photo from overwriting an
                    // earlier one.
                    cameraImageSaveUri = CommonUtil.getNewImageUri();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageSaveUri);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        };
        chooserDialog.findViewById(R.id.chooseAppreciateImage_btn).setOnClickListener(chooserListener);
        chooserDialog.findViewById(R.id.chooseAppreciateCamera_btn).setOnClickListener(chooserListener);
        chooserDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results skip the picture handling but still reach the dismissal
        // below.
        if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) && resultCode == Activity.RESULT_OK) {
            // The camera result comes from the saved URI and the gallery result from the returned
            // intent's data.
            Uri chosenImageUri = requestCode == REQUEST_CAMERA ? cameraImageSaveUri : data.getData();
            try {
                File image = PicChooserActivity.cropImage(this, chosenImageUri, true);
                // Clearing first makes the ImageView reload even when the new file has the same
                // path as the one it already shows.
                teamPicture.setImageURI(null);
                teamPicture.setImageURI(Uri.fromFile(image));
                if (imageUriListener != null) {
                    imageUriListener.updateImagePath(image.getPath());
                }
            } catch (IOException e) {
                // When the crop fails, the preview and the listener keep the previous picture.
                Logger.e(TAG, "" + e.toString());
                Toast.makeText(this, R.string.screen_image_not_readable, Toast.LENGTH_LONG).show();
            }
        }
        // The chooser closes whatever the result, including after a cancel.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    /**
     * FragmentPagerAdapter keeps both pages in the fragment manager, so getItem runs only for a
     * position that has no fragment yet.
     */
    private class ParticipatePagerAdapter extends FragmentPagerAdapter {

        public ParticipatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the create tab, which is where the picture header shows; any other
            // position is the join tab.
            if (position == 0) {
                return CreateContestTeamFragment.newInstance(companyTrek);
            }
            return JoinContestTeamFragment.newInstance(companyTrek);
        }

        /**
         * Keeps the create tab as the picture listener, also when the fragment manager hands back
         * an instance restored after a configuration change.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Whichever page implements the interface becomes the listener, including one restored
            // by the fragment manager without getItem being called.
            if (item instanceof ImageUriListener) {
                imageUriListener = (ImageUriListener) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Two titles give two pages, matching the two cases of getItem.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
