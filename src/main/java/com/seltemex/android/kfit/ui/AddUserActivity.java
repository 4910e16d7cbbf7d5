/*
 * Sets up the toolbar, with the up arrow acting as Back, and puts AddUserActivityFragment into the
 * container on first creation.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.seltemex.android.kfit.R;

/**
 * Manual step entry screen: hosts AddUserActivityFragment in R.id.container, the id the fragment
 * itself replaces when it is closed or done.
 */
public class AddUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_add_activity_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new AddUserActivityFragment())
                    .commit();
        }
    }
}
