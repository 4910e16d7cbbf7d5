/*
 * Shows the step-data sources the user can pick from and marks the one currently saved in
 * preferences. Tapping the kstep, Fitbit or Google Fit row opens FitbitConnectorActivity and tells
 * it which source was chosen through the "screen_name" extra. On every resume the saved device
 * value is read again, so a choice made in the connector screen shows up when the user comes back.
 * Each highlight method shows one tick and a highlighted background and resets the other three
 * rows.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FitbitDisconnectRes;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.PrefUtils;

public class KstepAndFitbitActivity extends AppCompatActivity {
    /**
     * Row views for each source; the matching *Tick views are the check marks shown on the
     * selected row.
     */
    private View kstep;
    private View fitbit, googlefit,healthKit;
    private View kstepTick;
    private View fitbitTick,googleFitTick,healthTick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kstep_and_fitbit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow simply finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        kstep = findViewById(R.id.ktep);
        fitbit = findViewById(R.id.fitbit);
        googlefit=findViewById(R.id.googlefit);
        kstepTick=findViewById(R.id.ksteptick);
        fitbitTick=findViewById(R.id.fitbittick);
        googleFitTick=findViewById(R.id.googlefittick);
        healthTick=findViewById(R.id.healthkittick);
        // The HealthKit row gets no click listener; it is only highlighted when preferences
        // already name it.
        healthKit=findViewById(R.id.Healthkit);
        kstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FitbitConnectorActivity.class);
                intent.putExtra("screen_name", "kstep");
                startActivity(intent);
            }
        });
        fitbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FitbitConnectorActivity.class);
                intent.putExtra("screen_name", "fitbit");
                startActivity(intent);

            }
        });
        googlefit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FitbitConnectorActivity.class);
                intent.putExtra("screen_name", "googlefit");
                startActivity(intent);
            }
        });

    }

    /**
     * Refreshes the highlight here rather than in onCreate, so it also updates after returning
     * from the connector screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSelectedDevice();
    }

    /**
     * Compares the stored value with KstepFragment.Device ordinals, so reordering that enum
     * changes which row is highlighted. Any value matching none of the four ordinals clears all
     * highlights.
     */
    private void setSelectedDevice() {

        if(PrefUtils.getAvaliableDevice(KstepAndFitbitActivity.this)==KstepFragment.Device.KSTEP.ordinal()){
            kstepSelected();
        }else if(PrefUtils.getAvaliableDevice(KstepAndFitbitActivity.this)==KstepFragment.Device.FITBIT.ordinal()){
            fitbitSelected();
        }else if(PrefUtils.getAvaliableDevice(KstepAndFitbitActivity.this)==KstepFragment.Device.GOOGLEFIT.ordinal()){
            googleFitSelected();
        }else if(PrefUtils.getAvaliableDevice(KstepAndFitbitActivity.this)==KstepFragment.Device.HEALTHKIT.ordinal()){
            healthKitSelected();
        }else{
            nothingSelected();
        }

    }

    /**
     * Every tick is hidden and every row gets the plain white background.
     */
    private void nothingSelected() {
        fitbitTick.setVisibility(View.INVISIBLE);
        kstepTick.setVisibility(View.INVISIBLE);
        googleFitTick.setVisibility(View.INVISIBLE);
        healthTick.setVisibility(View.INVISIBLE);
        kstep.setBackgroundColor(getResources().getColor(R.color.white_text));
        fitbit.setBackgroundColor(getResources().getColor(R.color.white_text));
        googlefit.setBackgroundColor(getResources().getColor(R.color.white_text));
        healthKit.setBackgroundColor(getResources().getColor(R.color.white_text));
    }

    /**
     * Returns true only when a kstep device name is stored and is not empty; both null and "" give
     * false.
     */
    public static boolean checkKstepAvaliable(Context context){
        if(PrefUtils.getUserKstepDeviceName(context)==null){
            return false;
        }else if(!PrefUtils.getUserKstepDeviceName(context).equals("")){
            return true;
        }
        return false;
    }

    private void kstepSelected() {
        // The branch only changes how the kstep row is highlighted: grey when
        // CommonUtil.checkJellybeanVersion is true, otherwise a translucent red.
        if(CommonUtil.checkJellybeanVersion()) {
            fitbitTick.setVisibility(View.INVISIBLE);
            googleFitTick.setVisibility(View.INVISIBLE);
            healthTick.setVisibility(View.INVISIBLE);
            kstepTick.setVisibility(View.VISIBLE);
            kstep.setBackgroundColor(getResources().getColor(R.color.grey2));
            fitbit.setBackgroundColor(getResources().getColor(R.color.white_text));
            googlefit.setBackgroundColor(getResources().getColor(R.color.white_text));
            healthKit.setBackgroundColor(getResources().getColor(R.color.white_text));
        }else{
            fitbitTick.setVisibility(View.INVISIBLE);
            googleFitTick.setVisibility(View.INVISIBLE);
            healthTick.setVisibility(View.INVISIBLE);
            kstepTick.setVisibility(View.VISIBLE);
            kstep.setBackgroundColor(getResources().getColor(R.color.red_btn_bg_color));
            // The alpha of 95 out of 255 leaves the red background at about 37% opacity.
            kstep.getBackground().setAlpha(95);
            fitbit.setBackgroundColor(getResources().getColor(R.color.white_text));
            googlefit.setBackgroundColor(getResources().getColor(R.color.white_text));
            healthKit.setBackgroundColor(getResources().getColor(R.color.white_text));
        }

    }

    private void fitbitSelected() {
        fitbitTick.setVisibility(View.VISIBLE);
        kstepTick.setVisibility(View.INVISIBLE);
        googleFitTick.setVisibility(View.INVISIBLE);
        healthTick.setVisibility(View.INVISIBLE);
        kstep.setBackgroundColor(getResources().getColor(R.color.white_text));
        googlefit.setBackgroundColor(getResources().getColor(R.color.white_text));
        healthKit.setBackgroundColor(getResources().getColor(R.color.white_text));
        fitbit.setBackgroundColor(getResources().getColor(R.color.grey2));
    }

    private void googleFitSelected() {
        fitbitTick.setVisibility(View.INVISIBLE);
        kstepTick.setVisibility(View.INVISIBLE);
        googleFitTick.setVisibility(View.VISIBLE);
        healthTick.setVisibility(View.INVISIBLE);
        googlefit.setBackgroundColor(getResources().getColor(R.color.grey2));
        kstep.setBackgroundColor(getResources().getColor(R.color.white_text));
        fitbit.setBackgroundColor(getResources().getColor(R.color.white_text));
        healthKit.setBackgroundColor(getResources().getColor(R.color.white_text));
    }
    private void healthKitSelected() {
        fitbitTick.setVisibility(View.INVISIBLE);
        kstepTick.setVisibility(View.INVISIBLE);
        googleFitTick.setVisibility(View.INVISIBLE);
        healthTick.setVisibility(View.VISIBLE);
        googlefit.setBackgroundColor(getResources().getColor(R.color.white_text));
        kstep.setBackgroundColor(getResources().getColor(R.color.white_text));
        fitbit.setBackgroundColor(getResources().getColor(R.color.white_text));
        healthKit.setBackgroundColor(getResources().getColor(R.color.grey2));
    }

    /**
     * Sends a disconnect request for Fitbit; a failure is shown as a toast with the raw error
     * text. A 200 code in the response body triggers no further action.
     */
    private void fitbitDisconnect(){
        new ApiExecutor<>(KstepAndFitbitActivity.this, new ResponseListener<FitbitDisconnectRes>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FitbitDisconnectRes response) {
                if (response != null && response.getCode() == 200) {
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType type) {
                CommonUtil.toast(getApplicationContext(), error);
            }
        }, 0, "https://api.stepchallenge.example/v1/fitbit/disconnect", RequestType.JSONREQUEST, FitbitDisconnectRes.class).execute();
    }
}
