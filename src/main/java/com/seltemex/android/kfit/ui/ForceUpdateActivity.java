package com.seltemex.android.kfit.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.seltemex.android.kfit.R;

/**
 * Shown when the server reports a newer app version. The app cannot be used past this screen: the
 * only way on is the store page of this package, and Back closes the app.
 */
public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        findViewById(R.id.update_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme needs a store app. Without one, startActivity throws and
                    // the user stays on this screen with a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ForceUpdateActivity.this, R.string.screen_no_store_app, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This finishes every activity below this one in the task, so Back cannot return into the
        // app.
        finishAffinity();
    }
}
