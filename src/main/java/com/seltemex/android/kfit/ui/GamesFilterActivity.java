/*
 * Shows a games filter screen with four category toggles, three level toggles and two range seek
 * bars, and keeps the chosen filter in local preferences through PrefUtils. On create it uses a
 * stored filter if one exists; otherwise it fetches one through ApiExecutor, stores the response,
 * and reads it back from preferences to fill the controls. Toggle buttons flip their selected
 * state and text colour. Apply copies the UI state into the held Filter, saves it and finishes
 * with RESULT_OK, while Cancel finishes with RESULT_CANCELED.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Filter;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.MinMax;
import com.seltemex.android.kfit.custom.RangeSeekBar;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.ArrayList;

public class GamesFilterActivity extends Activity {
	/**
	 * Category toggles, in the order food, hydration, addiction and active life, which matches
	 * indices 0 to 3 of the Filter category list when the UI is filled and when it is saved.
	 */
	private Button mFood_bttn, mHydration_bttn, mAddiction_bttn,
			mActivelife_bttn;
	private RangeSeekBar mHealthy_points_seekbar, mPopularity_points_seekbar;
	/**
	 * Level toggles, matching indices 0 to 2 of the Filter level list.
	 */
	private Button mEasy_bttn, mMedium_bttn, mTough_bttn;
	private TextView mPopularity_points_tv, mHealthy_Points_tv, mCancel, mApply;
	/**
	 * The Filter last read from preferences. It stays null until populateFilterComponentOnUI finds
	 * a stored filter, and applyFilterOnLocal changes and saves this same object.
	 */
	private Filter filterResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_filter);
		initViewRef();

		// initViewRef must run first because both branches end in code that uses the view fields.
		// When a filter is stored, it is used and the server is not asked again.
		if (!checkFilterAvaliableInLocal()) {
			getFilterFromSever();
		} else {
			getFilterFromLocal();
		}

	}

	/**
	 * Loads the whole stored filter only to test it for null.
	 */
	private boolean checkFilterAvaliableInLocal() {
		Filter filterFromLocal = PrefUtils.getFilterFromLocal(this);
		return filterFromLocal != null;
	}

	private void initViewRef() {
		mFood_bttn = (Button) findViewById(R.id.food_bttn);
		mFood_bttn.setSelected(mFood_bttn.isSelected());
		// Colours text from the button's current state so the toggles look consistent before any
		// filter is loaded.
		changeButtonTextColor(mFood_bttn);

		mHydration_bttn = (Button) findViewById(R.id.hydration_bttn);
		mHydration_bttn.setSelected(mHydration_bttn.isSelected());
		changeButtonTextColor(mHydration_bttn);

		mAddiction_bttn = (Button) findViewById(R.id.addiction_bttn);
		mAddiction_bttn.setSelected(mAddiction_bttn.isSelected());
		changeButtonTextColor(mAddiction_bttn);

		mActivelife_bttn = (Button) findViewById(R.id.activelife_bttn);
		mActivelife_bttn.setSelected(mActivelife_bttn.isSelected());
		changeButtonTextColor(mActivelife_bttn);

		// level_category
		mEasy_bttn = (Button) findViewById(R.id.easy_bttn);
		mEasy_bttn.setSelected(mEasy_bttn.isSelected());
		changeButtonTextColor(mEasy_bttn);

		mMedium_bttn = (Button) findViewById(R.id.medium_bttn);
		mMedium_bttn.setSelected(mMedium_bttn.isSelected());
		changeButtonTextColor(mMedium_bttn);

		mTough_bttn = (Button) findViewById(R.id.tough_bttn);
		mTough_bttn.setSelected(mTough_bttn.isSelected());
		changeButtonTextColor(mTough_bttn);

		// seekbar
		mHealthy_points_seekbar = (RangeSeekBar) findViewById(R.id.healthy_points_seekbar);

		mPopularity_points_seekbar = (RangeSeekBar) findViewById(R.id.popularity_points_seekbar);

		// button
		mCancel = (TextView) findViewById(R.id.cancel_tv);
		mApply = (TextView) findViewById(R.id.apply_tv);

		// Each view gets its own listener instance, but all of them share one onClick that
		// dispatches by view id.
		mCancel.setOnClickListener(new FilterEventListener());
		mApply.setOnClickListener(new FilterEventListener());
		mFood_bttn.setOnClickListener(new FilterEventListener());
		mHydration_bttn.setOnClickListener(new FilterEventListener());
		mAddiction_bttn.setOnClickListener(new FilterEventListener());
		mActivelife_bttn.setOnClickListener(new FilterEventListener());
		mEasy_bttn.setOnClickListener(new FilterEventListener());
		mMedium_bttn.setOnClickListener(new FilterEventListener());
		mTough_bttn.setOnClickListener(new FilterEventListener());

		mPopularity_points_tv = (TextView) findViewById(R.id.popularity_points_tv);
		mHealthy_Points_tv = (TextView) findViewById(R.id.healthy_Points_tv);

	}

	/**
	 * Colour is not derived from the selected state automatically, so this must be called after
	 * every setSelected change: white text when selected, dark green otherwise.
	 */
	private void changeButtonTextColor(Button bttn) {
		if (bttn.isSelected()) {
			bttn.setTextColor(getResources().getColor(R.color.white_text));
		} else {
			bttn.setTextColor(getResources().getColor(R.color.game_darkgreen));
		}

	}

	/**
	 * Writes the UI state into filterResponse in place. It expects at least four categories and
	 * three levels, or get throws IndexOutOfBoundsException. The server bounds returned by
	 * getPoints and getPopularity are left unchanged; the user's chosen ranges go into separate
	 * persist fields.
	 */
	private void applyFilterOnLocal() {
		if (filterResponse != null) {
			// update the category selection from the buttons
			ArrayList<IdName> category = filterResponse.getCategory();
			// set writes back the same object that get returned, so only its selected flag
			// changes.
			IdName idName = category.get(0);
			idName.setIsSelected(mFood_bttn.isSelected());
			category.set(0, idName);

			idName = category.get(1);
			idName.setIsSelected(mHydration_bttn.isSelected());
			category.set(1, idName);

			idName = category.get(2);
			idName.setIsSelected(mAddiction_bttn.isSelected());
			category.set(2, idName);

			idName = category.get(3);
			idName.setIsSelected(mActivelife_bttn.isSelected());
			category.set(3, idName);

			filterResponse.setCategory(category);

			// update the level selection
			ArrayList<IdName> level = filterResponse.getLevel();
			idName = level.get(0);
			idName.setIsSelected(mEasy_bttn.isSelected());
			level.set(0, idName);

			idName = level.get(1);
			idName.setIsSelected(mMedium_bttn.isSelected());
			level.set(1, idName);

			idName = level.get(2);
			idName.setIsSelected(mTough_bttn.isSelected());
			level.set(2, idName);

			filterResponse.setLevel(level);

			// persist selected healthy points range
			MinMax points=new MinMax();
			points.setMax(mHealthy_points_seekbar
					.getSelectedMaxValue());
			points.setMin(mHealthy_points_seekbar
					.getSelectedMinValue());

			filterResponse.setPersistInLocalpoints(points);

			// persist selected popularity range
			
			MinMax popularity=new MinMax();
			popularity.setMax(mPopularity_points_seekbar
					.getSelectedMaxValue());
			popularity.setMin(mPopularity_points_seekbar
					.getSelectedMinValue());
			filterResponse.setPersistInLocalpopularity(popularity);
			
			// Replaces the stored filter, so the next launch takes the local branch and restores
			// these selections.
			storeFilterResponseInLocal(filterResponse);

		} else {
			// Reached when Apply is pressed before any filter has loaded, such as after a failed
			// fetch. The click handler still finishes with RESULT_OK afterwards.
			Toast.makeText(this, "No Filter Data Avaliable", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * The local path only re-reads preferences; populateFilterComponentOnUI does the loading
	 * itself.
	 */
	private void getFilterFromLocal() {
		populateFilterComponentOnUI();
	}

	// fetch the available filters from the server
	private void getFilterFromSever() {
		// The progress dialog is created before the listeners are constructed, so it already
		// exists when onStart calls show.
		final ProgressDialog loadingDialog = CommonUtil.createProgressDailogue(
				GamesFilterActivity.this, "Loading...");
		// The response listener shows the dialog when the request starts, then stores and displays
		// the Filter on success. The error listener dismisses the dialog and shows a toast.
		ApiExecutor<Filter> filterExecuter = new ApiExecutor<Filter>(this,
				new ResponseListener<Filter>() {

					// The instance initializer copies loadingDialog into progress. onSuccess
					// checks progress and onError checks loadingDialog, but both hold the same
					// reference.
					ProgressDialog progress;
					{
						progress = loadingDialog;
					}

					@Override
					public void onStart() {
						progress.show();

					}

					@Override
					public void onSuccess(Filter response) {
						if (progress != null) {
							progress.dismiss();
						}
						// The filter must be stored before populating, because
						// populateFilterComponentOnUI reads from preferences and not from this
						// response. In the other order it would find no filter, or an older one.
						storeFilterResponseInLocal(response);
						populateFilterComponentOnUI();

					}

				}, new ResponseErrorListener() {

					@Override
					public void onError(String message, ErrorType errorType) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Toast.makeText(GamesFilterActivity.this,
								"No Filter Data Avaliable", Toast.LENGTH_SHORT)
								.show();
					}
				}, 0, "https://api.wellness-app.example/v1/game/facets", RequestType.GSONREQUEST, Filter.class);

		// Starts the request. The callbacks arrive later, so onCreate returns with the controls
		// not yet filled.
		filterExecuter.execute();

	}

	private void storeFilterResponseInLocal(Filter response) {
		PrefUtils.storeFilterInLocal(response, this);

	}

	/**
	 * Re-reads the filter from preferences, sets filterResponse, and copies each flag and range
	 * onto its control. If nothing is stored, the controls and filterResponse are left as they
	 * are.
	 */
	private void populateFilterComponentOnUI() {
		filterResponse = PrefUtils.getFilterFromLocal(this);
		if (filterResponse != null) {
			mFood_bttn.setSelected(filterResponse.getCategory().get(0)
					.isSelected());
			changeButtonTextColor(mFood_bttn);

			mHydration_bttn.setSelected(filterResponse.getCategory().get(1)
					.isSelected());
			changeButtonTextColor(mHydration_bttn);

			mAddiction_bttn.setSelected(filterResponse.getCategory().get(2)
					.isSelected());
			changeButtonTextColor(mAddiction_bttn);

			mActivelife_bttn.setSelected(filterResponse.getCategory().get(3)
					.isSelected());
			changeButtonTextColor(mActivelife_bttn);

			mEasy_bttn.setSelected(filterResponse.getLevel().get(0)
					.isSelected());
			changeButtonTextColor(mEasy_bttn);

			mMedium_bttn.setSelected(filterResponse.getLevel().get(1)
					.isSelected());
			changeButtonTextColor(mMedium_bttn);

			mTough_bttn.setSelected(filterResponse.getLevel().get(2)
					.isSelected());
			changeButtonTextColor(mTough_bttn);

			// The range bounds are set before the selected values so that each selection is placed
			// inside the new range.
			mHealthy_points_seekbar.setRangeValues(filterResponse
					.getPoints().getMin(),
					filterResponse.getPoints().getMax());

			mPopularity_points_seekbar.setRangeValues(filterResponse
					.getPopularity().getMin(),
					filterResponse.getPopularity().getMax());
			
			// On a first visit the persisted points are null, so with server points 0 to 100 the
			// selection is the full 0 to 100. After applying 20 to 80, later visits select 20 to
			// 80.
			if(filterResponse.getPersistInLocalpoints()==null){
			mHealthy_points_seekbar.setSelectedMaxValue(filterResponse
					.getPoints().getMax());
			mHealthy_points_seekbar.setSelectedMinValue(filterResponse
					.getPoints().getMin());
			mHealthy_points_seekbar.setSelected(true);
			}else{
				mHealthy_points_seekbar.setSelectedMaxValue(filterResponse
						.getPersistInLocalpoints().getMax());
				mHealthy_points_seekbar.setSelectedMinValue(filterResponse
						.getPersistInLocalpoints().getMin());
				
				mHealthy_points_seekbar.setSelected(true);
			}
			if(filterResponse.getPersistInLocalpopularity()==null){
			mPopularity_points_seekbar
					.setSelectedMaxValue(filterResponse.getPopularity()
							.getMax());
			mPopularity_points_seekbar
					.setSelectedMinValue(filterResponse.getPopularity()
							.getMin());
			mPopularity_points_seekbar.setSelected(true);
			}else{
				mPopularity_points_seekbar
				.setSelectedMaxValue(filterResponse.getPersistInLocalpopularity()
						.getMax());
				mPopularity_points_seekbar
						.setSelectedMinValue(filterResponse.getPersistInLocalpopularity()
								.getMin());
				mPopularity_points_seekbar.setSelected(true);
			}
			// Redraws both bars so the thumbs show the values just set.
			mPopularity_points_seekbar.invalidate();
			mHealthy_points_seekbar.invalidate();

		}

	}

	/**
	 * Cancel and Apply close the screen with a result code. Every other id toggles its own button
	 * and recolours it.
	 */
	private class FilterEventListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.apply_tv:
				// The filter is saved before finish, so the calling screen can read the updated
				// preferences when it gets RESULT_OK.
				applyFilterOnLocal();
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.food_bttn:
				mFood_bttn.setSelected(!mFood_bttn.isSelected());
				changeButtonTextColor(mFood_bttn);
				break;
			case R.id.hydration_bttn:
				mHydration_bttn.setSelected(!mHydration_bttn.isSelected());
				changeButtonTextColor(mHydration_bttn);
				break;
			case R.id.addiction_bttn:
				mAddiction_bttn.setSelected(!mAddiction_bttn.isSelected());
				changeButtonTextColor(mAddiction_bttn);
				break;
			case R.id.activelife_bttn:
				mActivelife_bttn.setSelected(!mActivelife_bttn.isSelected());
				changeButtonTextColor(mActivelife_bttn);
				break;
			case R.id.easy_bttn:
				mEasy_bttn.setSelected(!mEasy_bttn.isSelected());
				changeButtonTextColor(mEasy_bttn);
				break;
			case R.id.medium_bttn:
				mMedium_bttn.setSelected(!mMedium_bttn.isSelected());
				changeButtonTextColor(mMedium_bttn);
				break;
			case R.id.tough_bttn:
				mTough_bttn.setSelected(!mTough_bttn.isSelected());
				changeButtonTextColor(mTough_bttn);
				break;
			}
		}

	}
	
	/**
	 * Keeps a plain SeekBar's progress at or above the filter's server minimum and writes a
	 * "Select range" label from the current progress and the bar's maximum.
	 */
	private class FilterSeekListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			
			if(filterResponse!=null){
				switch(seekBar.getId()){
				case R.id.healthy_points_seekbar:
					if(progress<filterResponse
							.getPoints().getMin()){
						// setProgress fires onProgressChanged again with the minimum, which then
						// takes the else branch and updates the label. For example, with a minimum
						// of 10 and a drag to 4, the bar jumps to 10 and the label reads "Select
						// range 10 to" followed by the bar's maximum.
						seekBar.setProgress(filterResponse
								.getPoints().getMin());
					}else{
						mHealthy_Points_tv.setText("Select range "+seekBar.getProgress()+" to "+seekBar.getMax());
					}
					break;
				case R.id.popularity_points_seekbar:
					if(progress<filterResponse.getPopularity().getMin()){
						seekBar.setProgress(filterResponse.getPopularity().getMin());
					}else{
						mPopularity_points_tv.setText("Select range "+seekBar.getProgress()+" to "+seekBar.getMax());
					}
					
					break;
				}
			}else{
				// Any change before a filter has loaded only shows a toast; the bar is left where
				// it was moved.
				Toast.makeText(GamesFilterActivity.this, "No Filter Data Avaliable", Toast.LENGTH_SHORT)
				.show();
			}
			
		}

		/**
		 * Touch start and stop need no handling; all logic is in onProgressChanged.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}

}
