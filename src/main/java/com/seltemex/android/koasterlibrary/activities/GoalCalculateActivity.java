/*
 * Recomputes the goal live whenever the weight text or the lifestyle selection changes, starting
 * from the stored weight and lifestyle. Pressing set goal checks the result and stores both
 * inputs. It then puts the goal into the static KoasterActivity.GOAL and either returns RESULT_OK
 * to the caller or starts KoasterActivity with the incoming extras, finishing in both cases.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.utils.CommonUtil;
import com.seltemex.android.koasterlibrary.utils.Constants;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

/**
 * Works out the daily water target from body weight and lifestyle: 35 ml per kg plus 0, 500 or
 * 1000 ml for a sedentary, moderately active or very active day. The target goes to KoasterActivity
 * as KoasterActivity.GOAL, which is written to the Koaster on the next connection; the goal in
 * prefs is set only when the Koaster confirms it. Opened by the app (extras "macaddress",
 * "device_name", "last_sync_date" are passed on to KoasterActivity) or, for a result, by
 * SettingActivity.
 */
public class GoalCalculateActivity extends BaseActivity {

    private static final int ML_PER_KG = 35;
    /**
     * Parallel to LIFESTYLE_EXTRA_ML by index. The spinner position picks both the label and the
     * extra millilitres, and that position is what gets stored in prefs.
     */
    private static final String[] LIFESTYLES = {"Sedentary", "Moderately active", "Very active"};
    private static final int[] LIFESTYLE_EXTRA_ML = {0, 500, 1000};

    private EditText weight;
    private Spinner lifestyle;
    private TextView goalValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_calculate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_goal_title);
        toolbar.setNavigationIcon(CommonUtil.getColoredArrow(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        weight = (EditText) findViewById(R.id.koaster_weight);
        lifestyle = (Spinner) findViewById(R.id.koaster_lifestyle);
        goalValue = (TextView) findViewById(R.id.koaster_goal_value);

        ArrayAdapter<String> lifestyleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LIFESTYLES);
        lifestyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lifestyle.setAdapter(lifestyleAdapter);
        // The stored lifestyle is restored only when it is a valid spinner position. Otherwise the
        // spinner keeps its first item, Sedentary.
        if (PrefUtils.getUserLifeStyle(this) >= 0 && PrefUtils.getUserLifeStyle(this) < LIFESTYLES.length) {
            lifestyle.setSelection(PrefUtils.getUserLifeStyle(this));
        }
        weight.setText(PrefUtils.getUserWeight(this));

        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showGoal();
            }
        });
        lifestyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showGoal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows the goal for the prefilled values at once, since the text watcher was attached
        // after the weight was set.
        showGoal();

        findViewById(R.id.koaster_set_goal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoal();
            }
        });
    }

    private int calculateGoal() {
        float weightKg;
        try {
            // Decimals are accepted. For example, 72.5 kg gives 72.5 × 35 = 2537.5, which rounds
            // to 2538, and moderately active adds 500 for 3038 ml.
            weightKg = Float.parseFloat(weight.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or partly typed, such as ".".
            return 0;
        }
        return Math.round(weightKg * ML_PER_KG) + LIFESTYLE_EXTRA_ML[lifestyle.getSelectedItemPosition()];
    }

    private void showGoal() {
        goalValue.setText(calculateGoal() + " ml");
    }

    private void setGoal() {
        int goal = calculateGoal();
        // A zero goal comes from weight text that does not parse, or from a weight that rounds to
        // 0 ml with the sedentary extra of 0. It stops the save before anything is stored.
        if (goal == 0) {
            weight.setError("Please enter your weight");
            weight.requestFocus();
            return;
        }
        PrefUtils.storeUserWeight(this, weight.getText().toString());
        PrefUtils.storeUserLifeStyle(this, lifestyle.getSelectedItemPosition());
        // Set before either path below, so KoasterActivity finds the new goal whether it is being
        // started or returned to.
        KoasterActivity.GOAL = goal;

        // getCallingActivity is non-null only when this screen was started for a result, as from
        // SettingActivity. That caller just gets RESULT_OK; otherwise KoasterActivity is opened.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, KoasterActivity.class);
            // The sync date falls back to -1 when the extra is absent, while a missing MAC address
            // or device name is passed on as null.
            intent.putExtra(Constants.LAST_SYNC_DATE, getIntent().getIntExtra(Constants.LAST_SYNC_DATE, -1));
            intent.putExtra(PrefUtils.MAC_ADDRESS, getIntent().getStringExtra(PrefUtils.MAC_ADDRESS));
            intent.putExtra(PrefUtils.DEVICE_NAME, getIntent().getStringExtra(PrefUtils.DEVICE_NAME));
            startActivity(intent);
        }
        // Finishes on both paths, so going back from KoasterActivity does not return to this form.
        finish();
    }
}
