package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.seltemex.android.kfit.R;

/**
 * Health Checkup screen. No product source is known in the app, so it shows only its title and an
 * empty-state message.
 */
public class ProductListingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_health_checkup_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Up arrow acts like Back and returns to whichever screen opened this one, not to a
        // fixed parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
