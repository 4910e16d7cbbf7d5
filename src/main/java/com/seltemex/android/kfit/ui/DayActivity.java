/*
 * Shows the content_day layout on top of BaseActivity's setup, with no logic of its own.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;

import com.seltemex.android.kfit.R;

public class DayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_day);
    }
}
