package com.seltemex.android.koasterlibrary.activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the Koaster screens; like the app's own BaseActivity it only wraps the base context, so
 * the configured fonts apply here too.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Without this wrap, the Koaster screens draw with the system font instead of the
        // configured one.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
