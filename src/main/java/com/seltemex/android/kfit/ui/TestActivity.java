/*
 * Displays the game_challanges_options layout with no views bound and no behaviour added.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltemex.android.kfit.R;

public class TestActivity extends AppCompatActivity{
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.game_challanges_options);
}
}
