/*
 * Edits an existing contest team's name, description and picture, starting from values passed as
 * intent extras. Each edit that leaves the name at three or more characters sends an availability
 * check, and the answer sets isTeamNameValid and the hint text. The update button posts the new
 * name and description only when that flag, or an unchanged name, allows it. The picture flow goes
 * from a tap, through the storage permission check, to a chooser dialog, then the camera or
 * gallery, then PicChooserActivity, which uploads the image and returns it. The camera target URI
 * is kept in a field and in saved state so that it survives the activity being recreated while the
 * camera app is open.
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
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContestTeamActivity extends BaseActivity {

    private EditText teamName,description;
    private Button update;
    /**
     * Intent values shown at start; existingTeamName also lets the update go ahead without an
     * availability verdict when the name is unchanged.
     */
    private String existingTeamName, existingDescription;
    /**
     * Read from the COMPANY_TREK_ID extra, defaulting to 0. It is sent in the query string of the
     * update, upload and name-check requests, never in a body.
     */
    private int companyTrekId;
    /**
     * Read from the TEAM_ID extra, defaulting to 0. It is sent as id in the update body and as
     * teamId in the upload URL.
     */
    private int teamId;
    private RoundedImageView teamImage;
    private String teamImageUrl;
    /**
     * Set only by the availability check; the update button refuses a new name until it is true.
     */
    private boolean isTeamNameValid;
    private TextView verifyTeamText;
    private Dialog chooserDialog;
    /**
     * Where the camera app is told to write its photo. The camera result is read from this field,
     * not from the returned intent, so it is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private Uri cameraImageSaveUri = null;
    private static final String STATE_CAMERA_IMAGE_URI = "camera_image_save_uri";
    private Button chooseImage,openCamera;
    /**
     * Created once in onCreate and attached to the buttons of each new chooser dialog, which it
     * tells apart by view id.
     */
    private View.OnClickListener choosePhotoButtonsListner;
    /**
     * Progress dialog created in the update request's onStart. The success and error callbacks
     * change this same dialog instead of opening a new one, so they depend on onStart having run
     * first.
     */
    SweetAlertDialog dilaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result delivered to a recreated activity
        // still finds the photo's URI.
        if (savedInstanceState != null) {
            cameraImageSaveUri = savedInstanceState.getParcelable(STATE_CAMERA_IMAGE_URI);
        }
        setContentView(R.layout.activity_edit_contest_team);

        teamName = (EditText) findViewById(R.id.team_name);
        description = (EditText) findViewById(R.id.team_description);
        update = (Button) findViewById(R.id.update_team);
        teamImage = (RoundedImageView) findViewById(R.id.team_picture);
        verifyTeamText = (TextView) findViewById(R.id.check_team_text);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        existingTeamName = getIntent().getStringExtra("TEAM_NAME");
        existingDescription = getIntent().getStringExtra("TEAM_DESCRIPTION");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        companyTrekId = getIntent().getIntExtra("COMPANY_TREK_ID", 0);
        teamImageUrl = getIntent().getStringExtra("TEAM_IMAGE_URL");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The picture is loaded through the shared Volley image loader only when a URL was passed.
        if (teamImageUrl != null) {
            ImageLoader imageLoader = VolleyAppController.getInstance(this).getImageLoader();
            teamImage.setImageUrl(Methods.getUrl(teamImageUrl), imageLoader);
        }
        if (existingTeamName != null) {
            teamName.setText(existingTeamName);
        }
        if (existingDescription != null) {
            description.setText(existingDescription);
        }

        teamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String newTeamName = s.toString();
                // Each change that leaves three or more characters fires its own check, so typing
                // "Team" sends one for "Tea" and one for "Team". Shorter text sends nothing and
                // leaves isTeamNameValid at its last value.
                if (newTeamName.length() >= 3)
                    validateTeam(newTeamName);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the length and the last server verdict must pass, since the flag alone may
                // reflect a name the user has since changed; the team's own name needs no verdict.
                if (teamName.getText().length() >= 3 && (isTeamNameValid == true || teamName.getText().toString().equals(existingTeamName)))
                    updateContestTeam(companyTrekId, teamName.getText().toString(), description.getText().toString(), teamId);
                else {
                    // Shown whenever the guard above fails, whether the name is too short or has
                    // not been confirmed available.
                    verifyTeamText.setText("Please enter a valid team name !");
                }
            }
        });

        teamImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before API 23, or when the permission is already held, the chooser opens at
                // once. Otherwise the permission is requested, and onRequestPermissionsResult
                // opens the chooser after a grant.
                if (isStoragePermissionGranted())
                    showChooserDialog();
            }
        });
        choosePhotoButtonsListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Gallery picks use request code 1 and camera captures use code 0.
                // onActivityResult treats code 0 as the camera and every other OK result as a
                // picked image whose URI is in the returned intent.
                switch (view.getId()) {
                    case R.id.chooseAppreciateImage_btn:
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.chooseAppreciateCamera_btn:
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh URI is made for each capture and stored before launching,
                        // because onActivityResult reads the photo's location from this field.
                        cameraImageSaveUri = CommonUtil.getNewImageUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageSaveUri);
                        startActivityForResult(intent, 0);
                        break;

                }
            }
        };

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across recreation; this stores null when no capture has started.
        outState.putParcelable(STATE_CAMERA_IMAGE_URI, cameraImageSaveUri);
    }

    /**
     * Sends the edited name and description as a JSON POST and drives a single dialog through
     * progress, then success or failure. companyTrekId goes into the URL through
     * getUpdateRequestString.
     */
    private void updateContestTeam(int companyTrekId, String teamName, String teamDescription, int teamId) {
        final JSONObject payload = new JSONObject();
        try {
            // On a fresh object, accumulate stores each key once, the same as put.
            payload.accumulate("name", teamName);
            payload.accumulate("id", teamId);
            payload.accumulate("description", teamDescription);

        } catch (
                JSONException e
                )

        {
            // A JSON failure is only printed; the request still goes out with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        ApiExecutor<IdName> executor = new ApiExecutor<IdName>(this,
                new ResponseListener<IdName>() {
                    @Override
                    public void onStart() {
                        dilaog = new SweetAlertDialog(EditContestTeamActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        dilaog.setTitleText("Please wait");
                        dilaog.setCancelable(false);
                        dilaog.showCancelButton(false);
                        dilaog.show();
                    }


                    @Override
                    public void onSuccess(IdName result) {
                        Log.d("TAKE GAME RESPONSE", result.toString());
                        // The progress dialog turns into a success dialog whose text is the name
                        // the server returned.
                        dilaog.setTitleText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dilaog.setContentText(result.getName());
                        dilaog.setConfirmText("OK");

                        dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()

                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                                Intent intent = new Intent(EditContestTeamActivity.this, ContestActivity.class);
                                // CLEAR_TOP removes the activities above any ContestActivity
                                // already in the task, so the user lands on the contest screen
                                // without copies stacked on top of it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                    }
                },

                new ResponseErrorListener() {
                    @Override
                    public void onError(String error, ErrorType errorType) {
                        // Reuses the progress dialog from onStart as the error display, showing
                        // the server's message.
                        dilaog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dilaog.setTitleText("Failed !");
                        dilaog.setContentText(error);
                        dilaog.setConfirmText("Retry");

                    }
                }, Request.Method.POST,

                getUpdateRequestString(companyTrekId),

                RequestType.JSONREQUEST, payload.toString(),
                IdName.class);
        executor.execute();
    }


    /**
     * Builds the update endpoint with the trek id as its only query parameter; for example, id 42
     * yields .../team/update?companyTrekId=42.
     */
    private String getUpdateRequestString(int companyTrekId) {
        StringBuilder builder = new StringBuilder("https://api.teamtrek.example/v1/team/update");
        builder.append("?").append("companyTrekId").append("=").append(companyTrekId);
        Log.d("getUpdateRequest", builder.toString());
        return builder.toString();
    }

    /**
     * Builds the upload endpoint handed to PicChooserActivity, which performs the upload; teamId 7
     * and companyTrekId 42 yield ...?teamId=7&companyTrekId=42.
     */
    private String getUpdateImageRequestString(int companyTrekId, int teamId) {

        StringBuilder builder = new StringBuilder("https://api.teamtrek.example/v1/team/upload");
        builder.append("?").append("teamId").append("=").append(teamId);
        builder.append("&").append("companyTrekId").append("=").append(companyTrekId);
        Log.d("getUpdateImageRequest", builder.toString());
        return builder.toString();
    }


    /**
     * Asks the server whether teamName is free in this trek and records the answer in
     * isTeamNameValid and in the hint under the field. Only the text watcher calls this, and only
     * for names of three or more characters.
     */
    private void validateTeam(final String teamName) {

        ApiExecutor<String> executor = new ApiExecutor<String>(this,
                new ResponseListener<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {

                        // A non-empty body means the name is taken, and the body is logged; an
                        // empty body means the name is free.
                        if (!result.equals("")) {
                            Log.d("validateTeam", result);
                            isTeamNameValid = false;
                            verifyTeamText.setVisibility(View.VISIBLE);
                            verifyTeamText.setText("not available, please select different name");
                            verifyTeamText.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                        } else {

                            // Repeats the caller's length rule, so a free name shorter than three
                            // characters is still marked invalid.
                            if (teamName.length() >= 3) {
                                isTeamNameValid = true;
                                verifyTeamText.setVisibility(View.VISIBLE);
                                verifyTeamText.setText("congrats!! available");
                                verifyTeamText.setTextColor(getResources().getColor(R.color.primary_color));
                            } else {
                                isTeamNameValid = false;
                                verifyTeamText.setVisibility(View.VISIBLE);
                                verifyTeamText.setText("Team name must be of at least 3 character");
                                verifyTeamText.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                            }
                        }

                    }


                },

                new ResponseErrorListener() {
                    @Override
                    public void onError(String error, ErrorType errorType) {
                        // Request errors show the message but leave isTeamNameValid unchanged, so
                        // an earlier verdict still governs the update button.
                        verifyTeamText.setVisibility(View.VISIBLE);
                        verifyTeamText.setText(error);
                        verifyTeamText.setTextColor(getResources().getColor(R.color.red_btn_bg_color));

                    }
                }, Request.Method.GET,

                getTeamCheckRequestString(teamName),

                RequestType.STRINGREQUEST,
                String.class);
        executor.execute();

    }

    /**
     * Builds the name-check URL with the name URL-encoded, so "Red & Co" goes out as
     * teamName=Red+%26+Co after the companyTrekId parameter.
     */
    private String getTeamCheckRequestString(String teamName) {
        StringBuilder builder = null;
        String requestTeamName;
        try {
            requestTeamName = URLEncoder.encode(teamName, "UTF-8");
            builder = new StringBuilder("https://api.teamtrek.example/v1/team/checkTeamName?");
            builder.append("companyTrekId").append("=").append(companyTrekId).append("&teamName=").append(requestTeamName);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch exists only because the encode
            // signature declares the exception.
            e.printStackTrace();
        }
        Log.d("getTeamCheckRequest", builder.toString());
        return builder.toString();
    }


    /**
     * Handles three flows: camera result (code 0), gallery result (other codes with RESULT_OK)
     * forwarded to PicChooserActivity, and that uploader's RESULT_UPLOADED result carrying the
     * uploaded image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Camera and gallery successes both lead to the uploader, which is started with request
        // code 6. Only chooser_type differs between them; squareImage, intent_type and the upload
        // URL are the same for both.
        if (resultCode == Activity.RESULT_OK) {
            Intent uploaderActivity = new Intent(this, PicChooserActivity.class);
            Uri chosenImageUri;
            if (requestCode == 0) {
                // The camera result comes from the saved field because the photo was written to
                // that URI.
                chosenImageUri = cameraImageSaveUri;
                uploaderActivity.putExtra("chooser_type", 7);
            } else {
                chosenImageUri = data.getData();
                uploaderActivity.putExtra("chooser_type", 6);
            }
            uploaderActivity.putExtra("chosenImageUri", chosenImageUri);

            uploaderActivity.putExtra("squareImage", true);
            uploaderActivity.putExtra("intent_type", 8);
            uploaderActivity.putExtra("UPLOAD_IMAGE_URL", getUpdateImageRequestString(companyTrekId, teamId));
            startActivityForResult(uploaderActivity, 6);
        }
        else if (resultCode == PicChooserActivity.RESULT_UPLOADED) {
            // Clearing first makes the view reload even when the uploader returns the URI already
            // shown, which ImageView would otherwise skip.
            teamImage.setImageURI(null);
            // The uploaded image arrives as a Uri in the UPLOADED_IMAGE_URI extra.
            Uri uri = (Uri) data.getExtras().get("UPLOADED_IMAGE_URI");
            teamImage.setImageURI(uri);
        }
        // Dismissed on every result, including cancellations, since the chooser opened each of
        // these flows; after a recreate there is no chooser to dismiss.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    /**
     * Returns true when storage can be used now. On API 23 and later without the permission, it
     * starts a request with code 1 and returns false, leaving onRequestPermissionsResult to
     * continue.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("isStoragePermission", "Permission is granted");

                return true;
            } else {

                Log.v("isStoragePermission", "Permission is revoked");

                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("isStoragePermission", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the first grant result, which belongs to the one permission that
        // isStoragePermissionGranted requests. A grant resumes the tap that started the request by
        // opening the chooser, and a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showChooserDialog();
            Log.v("isStoragePermission", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
        }
    }

    /**
     * Makes a new chooser dialog on each call and keeps it in chooserDialog so onActivityResult
     * can dismiss it. Both buttons share the listener built in onCreate, which must therefore have
     * run first.
     */
    private void showChooserDialog() {
        chooserDialog = CommonUtil.createImageChoser(this);
        chooseImage = (Button) chooserDialog.findViewById(R.id.chooseAppreciateImage_btn);
        openCamera = (Button) chooserDialog.findViewById(R.id.chooseAppreciateCamera_btn);
        chooseImage.setOnClickListener(choosePhotoButtonsListner);
        openCamera.setOnClickListener(choosePhotoButtonsListner);
        chooserDialog.show();
    }

}
