/*
 * Shows the launch screen with its fonts, then sends the user to one of two tour screens depending
 * on whether PrefUtils reports an earlier visit. A first-time user is sent on straight from
 * onCreate, while a returning user waits for a three-second CountDownTimer that the skip control
 * can cut short. nowLaunchingApplication is the one exit used by all three paths, and onDestroy
 * cancels the timer so its onFinish cannot start a screen after the activity is gone.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

/**
 * SplashActivity class handles Launch Screen Logic for Kfit.
 * 
 */
public class SplashActivity extends BaseActivity {
    private Tracker mTracker;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Typeface titileface = Typeface.createFromAsset(getAssets(),
				"fonts/gotham.ttf");
		Typeface bold_title_Face = Typeface.createFromAsset(getAssets(),
				"fonts/gothmbold.ttf");
		TextView tour_one_tittle = (TextView) findViewById(R.id.tour_screen1_title);
		TextView title_header = (TextView) findViewById(R.id.tour_screen1_header_title);
		tour_one_tittle.setTypeface(titileface);
		title_header.setTypeface(bold_title_Face);
		TextView skip=(TextView)findViewById(R.id.skiptv);
		skip.setTypeface(titileface);

		// The timer is started only for returning users; first-time users leave at once without
		// the wait.
		if (!PrefUtils
				.isUserVisited(getApplicationContext())) {
			nowLaunchingApplication();
		} else {
			sleeptimeoutHandler.start();
		}

		findViewById(R.id.skip).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first stops onFinish from launching the next screen a second time.
				sleeptimeoutHandler.cancel();
				nowLaunchingApplication();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	

	}

	@Override
	protected void onDestroy() {
		sleeptimeoutHandler.cancel();
		super.onDestroy();
	}

	/**
	 * Counts down 3000 ms in 1000 ms steps; onTick logs whole seconds left, so 2400 ms remaining
	 * logs 2.
	 */
	private CountDownTimer sleeptimeoutHandler = new CountDownTimer(3000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.d("Spalsh Timer", "seconds remaining: "
			        + (millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {

			nowLaunchingApplication();
		}
	};

	private void nowLaunchingApplication() {
		// Re-reads the visit flag so the same routing applies whether the call comes from
		// onCreate, the timer or the skip control.
		if (!PrefUtils
				.isUserVisited(getApplicationContext())) {
			finish();
startActivity(new Intent(SplashActivity.this,TourScreenPhaseOne.class));
		} else {
			finish();
			startActivity(new Intent(SplashActivity.this,TourScreenActivity.class));
		}
	}
}
