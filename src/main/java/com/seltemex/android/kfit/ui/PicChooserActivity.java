/*
 * Turns a picked photo into a small JPEG and uploads it. onCreate crops the image through
 * cropImage straight away, so the cache file exists before the user can press Upload. A read
 * failure shows a toast and closes the screen before any listener is set. uploadImage sends that
 * same file and, on success, hands its file uri back to the caller; croppedImage is the only state
 * the two share.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.PhotoMultipartRequest;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picked image ("chosenImageUri"; a centred square when "squareImage" is set), shows it
 * and, on Upload, posts it as multipart to "UPLOAD_IMAGE_URL". A finished upload returns result
 * code 5 with the cropped file as "UPLOADED_IMAGE_URI".
 */
public class PicChooserActivity extends BaseActivity {

    private static final String TAG = PicChooserActivity.class.getSimpleName();
    /**
     * Custom result code rather than RESULT_OK, so a caller has to compare against this value to
     * detect a finished upload.
     */
    public static final int RESULT_UPLOADED = 5;
    /**
     * Longest side of the stored image, in pixels.
     */
    private static final int MAX_IMAGE_SIZE = 720;

    /**
     * Cache file written once in onCreate, then read both by the upload request and by the success
     * result.
     */
    private File croppedImage;
    private ProgressBar uploadProgress;
    private Button uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_pic_chooser_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView croppedImageView = (ImageView) findViewById(R.id.cropped_image);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
        uploadButton = (Button) findViewById(R.id.upload_image);

        Uri chosenImageUri = getIntent().getParcelableExtra("chosenImageUri");
        boolean squareImage = getIntent().getBooleanExtra("squareImage", false);
        final String uploadUrl = getIntent().getStringExtra("UPLOAD_IMAGE_URL");
        try {
            croppedImage = cropImage(this, chosenImageUri, squareImage);
            croppedImageView.setImageURI(Uri.fromFile(croppedImage));
        } catch (IOException e) {
            Logger.e(TAG, "" + e.toString());
            Toast.makeText(this, R.string.screen_image_not_readable, Toast.LENGTH_LONG).show();
            // Returning right after finish keeps the Upload and Cancel listeners from being set on
            // a screen that is closing.
            finish();
            return;
        }

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage(uploadUrl);
            }
        });
        findViewById(R.id.cancel_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void uploadImage(String uploadUrl) {
        // The button stays disabled while the request runs, which blocks a second upload of the
        // same file; only the error path turns it back on.
        uploadButton.setEnabled(false);
        uploadProgress.setVisibility(View.VISIBLE);
        PhotoMultipartRequest multipartRequest = new PhotoMultipartRequest(uploadUrl, croppedImage.getPath(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "" + error.toString());
                uploadProgress.setVisibility(View.GONE);
                uploadButton.setEnabled(true);
                Toast.makeText(PicChooserActivity.this, R.string.screen_upload_failed, Toast.LENGTH_LONG).show();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                uploadProgress.setVisibility(View.GONE);
                Intent data = new Intent();
                // The caller receives the local cropped file, not a server address.
                data.putExtra("UPLOADED_IMAGE_URI", Uri.fromFile(croppedImage));
                setResult(RESULT_UPLOADED, data);
                finish();
            }
        }, this);
        // Sets a 60 second timeout, zero retries and a backoff multiplier of 1, so a slow upload
        // fails once instead of being sent again.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        VolleyAppController.getInstance(this).getRequestQueue().add(multipartRequest);
    }

    /**
     * Reads the image behind imageUri (a file or content uri), optionally cuts the centred square
     * out of it, scales it so its longest side is at most MAX_IMAGE_SIZE and stores it as a JPEG in
     * the cache folder.
     */
    static File cropImage(Context context, Uri imageUri, boolean squareImage) throws IOException {
        // A missing extra is reported as an IOException, so onCreate handles it like an unreadable
        // image.
        if (imageUri == null) {
            throw new IOException("No image uri");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions into bounds.outWidth and outHeight, without
        // allocating pixels. The stream is opened again for the real decode because this one has
        // been consumed.
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side, after one more halving, would still be
        // at least MAX_IMAGE_SIZE. For 4000x3000: 3000/2 = 1500 gives 2, 3000/4 = 750 gives 4, and
        // 3000/8 = 375 stops, so the image decodes at about 1000x750. If the bounds pass could not
        // read the size, the fields are negative and the sample size stays 1.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null rather than throwing for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("Not an image: " + imageUri);
        }

        if (squareImage) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Cuts the centred square: for 1000x750 the side is 750 and the window starts at x
            // 125, y 0.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        int longestSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longestSide > MAX_IMAGE_SIZE) {
            // Final scaling to the limit. The 750x750 square becomes 720x720 with scale 0.96, and
            // the uncropped 1000x750 becomes 720x540 with scale 0.72. Images already within the
            // limit are kept as they are.
            float scale = (float) MAX_IMAGE_SIZE / longestSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }

        // The timestamp in the name gives each crop its own file in the app cache directory.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG quality is 90; closing in finally releases the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
