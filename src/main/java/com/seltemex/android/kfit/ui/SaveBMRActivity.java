/*
 * Confirmation screen: the two values arrive as already formatted strings and are shown exactly as
 * given, never parsed. Both buttons close the screen, and the caller tells them apart only by the
 * result code.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.seltemex.android.kfit.R;

/**
 * Shows the BMR and the daily calorie requirement BMRScreenActivity worked out ("bmr_value",
 * "daily_req") for confirmation. Save answers RESULT_OK, which makes the caller store them;
 * Recalculate goes back without a result.
 */
public class SaveBMRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_bmr);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_save_bmr_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves like the system back button, which leaves the result at the
                // default RESULT_CANCELED.
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.bmr_value)).setText(getIntent().getStringExtra("bmr_value"));
        ((TextView) findViewById(R.id.daily_req_value)).setText(getIntent().getStringExtra("daily_req"));

        findViewById(R.id.save_bmr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.recalculate_bmr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit RESULT_CANCELED gives the same code as leaving through back or the
                // up arrow, so the caller treats Recalculate like backing out.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
