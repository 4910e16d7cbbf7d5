/*
 * Collects weight, height, age, gender and lifestyle, computes BMR and daily calorie need, then
 * saves them through two chained POST requests. onCreate loads height options from a bundled JSON
 * asset and lifestyle options from the server, and binds them to spinners whose positions index
 * those lists. The calculate button validates input, computes the values and opens
 * SaveBMRActivity. A RESULT_OK return triggers updateUserinfo, whose success triggers updateBMR,
 * whose success refreshes user details and moves on to FoodActivity. All three requests share one
 * progress dialog field, and dailyReq and BMRValue carry results from the calculation to the save
 * steps.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.HeightFillAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.BMRResponse;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.HeightsValues;
import com.seltemex.android.kfit.bean.LifeStyleValues;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMRScreenActivity extends AppCompatActivity implements UserActions.UserActionsListener{
    private String TAG = "BMRScreenActivity";

    private EditText weightET;
    private Spinner weightUnitSP, heightUnitSP, lifestyleUnitSP;
    private EditText ageUnitSP;
    private RadioButton maleRB, femaleRB;

    private String[] weightUnitList = {"Kilogram"};
    /**
     * Parsed from heightsValues.json, with positions matching heightUnitSP's items, so the
     * selected position picks the centimetre value; stays null if the asset fails to load or
     * parse.
     */
    private List<HeightsValues.Height> heightsValues;

    private String[] lifeStyleList = {"Little Active"};
    /**
     * Null until the lifestyles request succeeds; indexed by lifestyleUnitSP's selected position
     * for both the factor and the id.
     */
    private LifeStyleValues[] lifeStyleValueList;
    /**
     * Set by calculateBMR as the unrounded BMR times the lifestyle factor, and later passed to
     * FoodActivity.
     */
    private double dailyReq;


    /**
     * Reassigned in each request's onStart and dismissed in that request's callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * BMR rounded to two decimals in calculateBMR, later sent as value by updateBMR.
     */
    private float BMRValue;

    private UserActions action;

    private void initHeightValues() {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<HeightsValues.Height>>() {
            }.getType();
            // The TypeToken captures the generic List type so Gson builds Height objects rather
            // than raw maps.
            this.heightsValues = gson.fromJson(CommonUtil.loadJSONFromAsset(this, "heightsValues.json"), type);
        } catch (Exception ex) {
            // Failure is only logged and leaves heightsValues null, so
            // fillSomeBMRRelatedValuesOnUI then skips the height adapter.
            Logger.e("file from assest has some problem on " + this.TAG, ex.toString());
        }
    }

    // Mifflin-St Jeor equation; returns 0 when no gender is selected
    private double getBMR(float weight, int height, float age) {
        // Example: a male at 70 kg, 175 cm and age 30 gives 700 + 1093.75 - 150 + 5 = 1648.75; a
        // female with the same inputs gives 1482.75.
        double BMR = 0.0f;
        if (maleRB.isChecked()) {
            BMR = (10 * weight) + (6.25 * height) - (5 * age) + 5;
        } else if (femaleRB.isChecked()) {
            BMR = (10 * weight) + (6.25 * height) - (5 * age) - 161;
        }
        return BMR;
    }


    public static double dailyRequirment(double BMR, float lifeStyle) {

        // Multiplies BMR by the lifestyle factor, so 1648.75 with a factor of 1.2 gives 1978.5.
        return (BMR * lifeStyle);
    }

    /**
     * Runs only after updateUserinfo succeeds, and sends the profile plus BMRValue. Weight is
     * parsed as a decimal, as calculateBMR accepts, and rounded to a whole number after scaling.
     * The value is also multiplied by 1000, so 70 is sent as 70000.
     */
    public void updateBMR() throws JSONException {
        JSONObject body = new JSONObject();
        // Height is the centimetre value of the selected spinner item, the same lookup
        // calculateBMR uses.
        body.put("height", heightsValues.get(heightUnitSP.getSelectedItemPosition()).getCm());
        body.put("weight", Math.round(Float.parseFloat(weightET.getText().toString()) * 1000));
        body.put("age", Integer.parseInt(ageUnitSP.getText().toString()));
        // Any state other than the male button being checked is sent as F.
        if (maleRB.isChecked()) {
            body.put("gender", "M");
        } else {
            body.put("gender", "F");
        }
        body.put("value", BMRValue);
        body.put("typeId", 104);

        ApiExecutor<BMRResponse> apiExecutor = new ApiExecutor<BMRResponse>(this, new ResponseListener<BMRResponse>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(BMRScreenActivity.this, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(BMRResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                if (response != null) {
                    // Only an id of 200 continues; any other id, or a null response, just closes
                    // the dialog and leaves the user on this screen.
                    if (response.getId() == 200) {
                        Logger.d("updateBMR on" + TAG, "succesfully");
                        // User details are refreshed before finishing, and failures of that fetch
                        // come back through this activity's onError.
                        action.fetchUserDetails(BMRScreenActivity.this);
                        finish();
                        // FoodActivity receives the unrounded dailyReq under the key dailyREq.
                        startActivity(new Intent(BMRScreenActivity.this, FoodActivity.class).putExtra("dailyREq", dailyReq));


                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // On failure this activity stays open, so the user can retry from the calculate
                // button.
                CommonUtil.toast(BMRScreenActivity.this, "Server problem please try again.");
            }

        }, Request.Method.POST, "https://api.wellness-service.example/v1/calculator/health/save", RequestType.JSONREQUEST,
                body.toString(), BMRResponse.class);
        apiExecutor.execute();
    }

    /**
     * First of the two chained saves: posts height, whole-number weight and the lifestyle id as a
     * nested object, and calls updateBMR on success.
     */
    public void updateUserinfo(int height, int weight, int lifestyle) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("height", height);
        body.put("weight", weight);
        JSONObject lifestylePoints = new JSONObject();
        lifestylePoints.put("id", lifestyle);
        body.put("lifestyle", lifestylePoints);
        Logger.d("updateUserinfo on" + TAG, body.toString() + "");

        new ApiExecutor<JSONObject>(BMRScreenActivity.this,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onStart() {
                        progressDialog = CommonUtil.createProgressDailogue(BMRScreenActivity.this, "Please Wait..");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The response body is not inspected, so any success triggers updateBMR,
                        // and exceptions thrown while building its request are only logged.
                        try {
                            updateBMR();
                        } catch (Exception exp) {
                            Logger.e("error in updateBMR", exp.toString());
                        }
                    }
                }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                // On failure nothing is shown to the user and updateBMR is not run.
                Logger.e("updateUserinfo on " + TAG, message.toString() + "");
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
            }
        }, Request.Method.POST, "https://api.wellness-service.example/v1/user/updateUserDetails", RequestType.JSONREQUEST,
                body.toString(), JSONObject.class).execute();
    }

    private void getLifeStyleValues() {

        ApiExecutor<LifeStyleValues[]> apiExecutor = new ApiExecutor<LifeStyleValues[]>(this, new ResponseListener<LifeStyleValues[]>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(BMRScreenActivity.this, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(LifeStyleValues[] values) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (values != null) {
                    lifeStyleValueList = values;

                    // The adapter is set only for a non-empty array, and lifestyleUnitSP must
                    // already be assigned by initReferences when this callback runs.
                    if (lifeStyleValueList != null && lifeStyleValueList.length > 0) {
                        HeightFillAdapter adapter = new HeightFillAdapter(BMRScreenActivity.this, values, 0, 0);
                        lifestyleUnitSP.setAdapter(adapter);
                    }
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                // Failure leaves lifeStyleValueList null, so calculateBMR shows its retry toast
                // instead of proceeding.
                Logger.d("Response", message.toString() + "");
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
            }
        }, Request.Method.GET, "https://api.wellness-service.example/v1/user/lifestyles", RequestType.GSONREQUEST, LifeStyleValues[].class);
        apiExecutor.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any request code starts the save chain; in this class only calculateBMR
        // starts an activity for result, using code 101.
        if (resultCode == RESULT_OK) {
            try {
                // Reads the current UI values again, and the weight is rounded to a whole number,
                // so 70.6 becomes 71.
                updateUserinfo(heightsValues.get(heightUnitSP.getSelectedItemPosition()).getCm(),
                        Math.round(Float.parseFloat(weightET.getText().toString())), lifeStyleValueList[lifestyleUnitSP.getSelectedItemPosition()].getId());
            } catch (Exception exp) {
                Logger.e("error in updateUserinfo", exp.toString());
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmrscreen);

        // setStatusBarColor exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT > 20) {
            getWindow().setStatusBarColor(getResources().
                    getColor(R.color.game_daryellow));
        }

        action = new UserActions(this, this);
        // Lifestyles are requested first. Height values must load before
        // fillSomeBMRRelatedValuesOnUI, and initReferences must assign the spinners before any
        // adapter is set.
        getLifeStyleValues();
        initHeightValues();
        initReferences();
        fillSomeBMRRelatedValuesOnUI();
    }

    private void initReferences() {
        weightET = (EditText) findViewById(R.id.weight_et);
        weightUnitSP = (Spinner) findViewById(R.id.weight_unit_sp);
        heightUnitSP = (Spinner) findViewById(R.id.height_unit_sp);
        ageUnitSP = (EditText) findViewById(R.id.age_unit_sp);
        lifestyleUnitSP = (Spinner) findViewById(R.id.lifestyle_unit_sp);
        maleRB = (RadioButton) findViewById(R.id.male_rb);
        femaleRB = (RadioButton) findViewById(R.id.female_rb);

        Button calculateBMRBtn = (Button) findViewById(R.id.bmr_calculation);
        calculateBMRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calculateBMR();
            }
        });

        // The arrow image inside the expandable section flips to match its expanded or collapsed
        // state.
        final ExpandableLayout infoLayout = (ExpandableLayout) findViewById(R.id.expand_break);
        final ImageView expand = (ImageView) infoLayout.findViewById(R.id.expand);
        infoLayout.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {
                expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A transparent background lets the layout behind the toolbar show through.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Up navigation behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns true only when weight and age are non-empty and lifestyle values have loaded, and in
     * that case launches SaveBMRActivity with request code 101 and both results as two-decimal
     * strings. Weight is checked before age, and only the first empty field gets an error hint.
     */
    private boolean calculateBMR() {
        boolean isValid = false;
        if (weightET.getText().toString().length() > 0) {
            if (ageUnitSP.getText().toString().length() > 0) {
                double BMR = getBMR(Float.parseFloat(weightET.getText().toString()),
                        heightsValues.get(heightUnitSP.getSelectedItemPosition()).getCm(),
                        Float.parseFloat(ageUnitSP.getText().toString()));
                // Rounding mode 6 is BigDecimal.ROUND_HALF_EVEN; toPlainString keeps exponent
                // notation out of the string passed on.
                BigDecimal bmr_temp = new BigDecimal(BMR).setScale(2, 6);
                String bmr = bmr_temp.toPlainString();
                BMRValue = Float.parseFloat(bmr);
                if (lifeStyleValueList != null && lifeStyleValueList.length > 0) {
                    // The daily need uses the unrounded BMR, not BMRValue.
                    dailyReq = dailyRequirment(BMR, lifeStyleValueList[lifestyleUnitSP.getSelectedItemPosition()].getValue());
                    BigDecimal dailyRequ_temp = new BigDecimal(dailyReq).setScale(2, 6);
                    String dailyRequ = dailyRequ_temp.toPlainString();
                    isValid = true;
                    Intent bmrIntent = new Intent(BMRScreenActivity.this,SaveBMRActivity.class);
                    bmrIntent.putExtra("bmr_value",bmr);
                    bmrIntent.putExtra("daily_req",dailyRequ);
                    startActivityForResult(bmrIntent,101);
                } else {
                    Toast.makeText(BMRScreenActivity.this, "Something went wrong, Please retry", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }

            } else {
                ageUnitSP.setError("Please enter your age");
            }
        } else {
            weightET.setError("Please enter your weight");
        }
        return isValid;
    }

    private void fillSomeBMRRelatedValuesOnUI() {
        // The height spinner is filled only if the asset loaded, while the weight spinner always
        // gets its single-entry list.
        if (this.heightsValues != null) {
            HeightFillAdapter adapter = new HeightFillAdapter(this, heightsValues, 0, 0);
            heightUnitSP.setAdapter(adapter);

        }
        HeightFillAdapter adapter = new HeightFillAdapter(this, weightUnitList, 0, 0);
        weightUnitSP.setAdapter(adapter);
    }

    @Override
    public void onComplete(JSONObject object) {

    }

    @Override
    public void onCompleteArray(JSONArray object) {

    }

    @Override
    public void onError(VolleyError error) {
        // networkResponse can be null, for example when there is no connection, and the catch then
        // logs the exception message instead; a null error logs 0.
        if (error != null) {
            try {
                Logger.e("error during fetch user details", error.networkResponse.statusCode + "");
            } catch (Exception exp) {
                Logger.e("error during fetch user details", exp.toString() + "");
            }
        } else {
            Logger.e("error during fetch user details", 0 + "");

        }
    }
}
