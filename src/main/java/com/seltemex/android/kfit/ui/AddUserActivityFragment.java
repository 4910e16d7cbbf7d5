/*
 * Collects a step count, active minutes and an optional reward code, checks them against a
 * 5000-step rule, and posts them in two chained requests. The submit listener set in onCreateView
 * calls saveUserActivity. That method sends a UserActivityRequest and, only on a reply code of
 * 200, calls saveUsergameActivity to send a GameUserActivityRequest built from the same fields.
 * Each request shows a progress dialog that its callbacks turn into a result dialog. The close
 * button and the confirm buttons of most result dialogs replace the container with
 * NewHomeFragment. Both save methods re-read the EditText fields assigned in onCreateView.
 */
package com.seltemex.android.kfit.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivityFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Assigned in onCreateView and read at send time by both saveUserActivity and
     * saveUsergameActivity, which each parse steps and active_time again.
     */
    EditText steps,active_time,reward_code;
    Button submit;
    /**
     * Opened in onCreateView with mode 0, which is Context.MODE_PRIVATE; getUserId reads the
     * user_details entry from it.
     */
    private SharedPreferences devicePrefs;


    public AddUserActivityFragment() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the argument bundle so they survive the fragment being recreated;
     * onCreate copies them back into mParam1 and mParam2.
     */
    public static AddUserActivityFragment newInstance(String param1, String param2) {
        AddUserActivityFragment fragment = new AddUserActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_add_user_activity, container, false);
        // Must be assigned before submit can run, because saveUsergameActivity reaches it through
        // getUserId.
        devicePrefs = getActivity().getSharedPreferences("default.prefs", 0);
        steps=(EditText)rootView.findViewById(R.id.steps);
        active_time=(EditText)rootView.findViewById(R.id.active_time);
        reward_code=(EditText)rootView.findViewById(R.id.reward_code);
        ImageView btn_close=(ImageView)rootView.findViewById(R.id.btn_close);
        submit=(Button) rootView.findViewById(R.id.submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            // The rules are checked in this order: steps must be non-empty; at 5000 or more a
            // reward code is required, while below 5000 it must be empty; active time must be
            // non-empty in both cases. The first failing field gets the error and focus, and
            // nothing is sent. For example, 4000 steps with a code entered stops at reward_code,
            // while 6000 steps with a code and 30 minutes reaches saveUserActivity.
            @Override
            public void onClick(View view) {
                if(!steps.getText().toString().equals("")){
                    if(Integer.parseInt(steps.getText().toString())>=5000) {
                        if (!reward_code.getText().toString().equals("")) {
                            if (!active_time.getText().toString().equals("")) {
                                saveUserActivity();
                            } else {
                                active_time.setError("Must not be empty");
                                active_time.requestFocus();
                            }
                        } else {
                            reward_code.setError("Must not be empty");
                            reward_code.requestFocus();
                        }
                    }
                    else if(Integer.parseInt(steps.getText().toString())<5000){
                        if (reward_code.getText().toString().equals("")) {
                            if (!active_time.getText().toString().equals("")) {
                                saveUserActivity();
                            } else {
                                active_time.setError("Must not be empty");
                                active_time.requestFocus();
                            }
                        } else {
                            reward_code.setError("Kstep authentication code is not valid for steps less then 5000");
                            reward_code.requestFocus();
                        }
                    }
                }
                else{
                    steps.setError("Must not empty");
                    steps.requestFocus();
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen without sending anything by swapping the fragment in
                // R.id.container.
                getFragmentManager().beginTransaction().replace(R.id.container,new NewHomeFragment()).commit();
            }
        });
        return rootView;
    }

    /**
     * Body of the addUserActivity request. Gson turns each field into a JSON key of the same name,
     * so renaming a field changes what the server receives. A rewardCode left null is dropped from
     * the output under Gson's default settings.
     */
    class UserActivityRequest {
        private int value;
        private int activityId;
        private String activityStartTime;
        private String activityFinishTime;
        private int baseMeasureUnitId;
        private double met;
        private String rewardCode;
        private int userInputUnitId;
        private double userInputValue;

        public String getActivityFinishTime() {
            return activityFinishTime;
        }

        public void setActivityFinishTime(String activityFinishTime) {
            this.activityFinishTime = activityFinishTime;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getActivityStartTime() {
            return activityStartTime;
        }

        public void setActivityStartTime(String activityStartTime) {
            this.activityStartTime = activityStartTime;
        }

        public int getBaseMeasureUnitId() {
            return baseMeasureUnitId;
        }

        public void setBaseMeasureUnitId(int baseMeasureUnitId) {
            this.baseMeasureUnitId = baseMeasureUnitId;
        }

        public double getMet() {
            return met;
        }

        public void setMet(double met) {
            this.met = met;
        }

        public String getRewardCode() {
            return rewardCode;
        }

        public void setRewardCode(String rewardCode) {
            this.rewardCode = rewardCode;
        }

        public int getUserInputUnitId() {
            return userInputUnitId;
        }

        public void setUserInputUnitId(int userInputUnitId) {
            this.userInputUnitId = userInputUnitId;
        }

        public double getUserInputValue() {
            return userInputValue;
        }

        public void setUserInputValue(double userInputValue) {
            this.userInputValue = userInputValue;
        }

        public double getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Builds and sends the first request. The finish time is now and the start time is now minus
     * the active minutes, both formatted with a numeric zone offset from the Z pattern letter.
     * With 30 minutes, time_dur is 30 * 60 * 1000 = 1,800,000 ms. value is 76 percent of steps,
     * truncated toward zero, so 6000 steps give 4560, while userInputValue keeps the raw 6000.
     */
    private void saveUserActivity() {
        Gson gson = new Gson();
        final UserActivityRequest userActivityRequest = new UserActivityRequest();

        String currentTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        // the activity started the entered number of minutes ago
        long time_dur= Integer.parseInt(active_time.getText().toString())* 60 * 1000;
        long millisInpast= (System.currentTimeMillis()-time_dur);
        String startTime=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(millisInpast));
        userActivityRequest.setActivityFinishTime(currentTime);
        userActivityRequest.setActivityId(2);
        userActivityRequest.setActivityStartTime(startTime);
        userActivityRequest.setBaseMeasureUnitId(4);
        userActivityRequest.setMet(5);
        // The reward code is set only when typed, so below 5000 steps, where validation demands it
        // empty, the field stays null.
        String reward=reward_code.getText().toString();
        if(!reward.equals("")){
            userActivityRequest.setRewardCode(reward);
        }

        userActivityRequest.setUserInputUnitId(5);
        userActivityRequest.setUserInputValue(Long.valueOf(steps.getText().toString()));
        userActivityRequest.setValue((int) (Integer.parseInt(steps.getText().toString())*0.76));
        // The TypeToken fixes the serialized type to UserActivityRequest; the resulting object is
        // sent as the body text of a JSON request.
        JsonElement jsonElement = gson.toJsonTree(userActivityRequest, new TypeToken<UserActivityRequest>() {
        }.getType());

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Log.d("SyncBleRequestBody", jsonObject.toString());

        if(jsonElement.isJsonObject()) {
            // One dialog serves the whole request. onStart shows it as a progress spinner that
            // cannot be cancelled, and the callbacks later either change this same instance into
            // an error or dismiss it.
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity());

            final ApiExecutor<UserActivityResponse> bleSyncResponse = new ApiExecutor(getActivity(), new ResponseListener<UserActivityResponse>() {
                @Override
                public void onStart() {
                    dialog.setTitleText("Please wait").changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setCancelable(false);
                    dialog.showCancelButton(false);
                    dialog.show();
                }

                @Override
                public void onSuccess(UserActivityResponse responseObject) {
                    Log.d("BleSyncOnSucess", responseObject.getCode() + responseObject.getMessage() + "");
                    // The second request runs only after this one reports code 200. For any other
                    // code the dialog shows the response message as an error.
                    if (responseObject.getCode() == 200) {
                       // The dialog is dismissed before chaining, since saveUsergameActivity opens
                       // its own progress dialog.
                       dialog.dismiss();
                        saveUsergameActivity();
                    } else {
                        dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(responseObject.getMessage());
                        dialog.setConfirmText("OK");
                    }
                }

            }, new ResponseErrorListener() {
                @Override
                public void onError(String error, ErrorType errorType) {

                    // The error text is first tried as JSON; if that parse fails, errObj stays
                    // null and the raw text is shown. If it parses but has no message key,
                    // getString throws, the exception is printed and the content text stays unset.
                    JSONObject errObj = null;
                    try {
                        errObj = new JSONObject(error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    try {
                        if (errObj != null) {
                            dialog.setContentText(errObj.getString("message"));
                        } else {
                            dialog.setContentText(error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.setConfirmText("OK");
                    // Confirming an error leaves this screen for NewHomeFragment, so the entered
                    // values are discarded.
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            getFragmentManager().beginTransaction().replace(R.id.container,new NewHomeFragment()).commit();
                        }
                    });
                }
            }, 1, "https://api.fitness-tracker.example/v1/activities/addUserActivity", RequestType.JSONREQUEST, jsonObject.toString(), UserActivityResponse.class);
            bleSyncResponse.execute();

        }
    }


    /**
     * Reply of addUserActivity. onSuccess reads only code, as the gate for the second request, and
     * message, as the error text.
     */
    class UserActivityResponse {

        private int code;
        private String message;
        private String statusText;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }
    }
    /**
     * Body of addGameUserActivity. As with UserActivityRequest, Gson turns the field names into
     * JSON keys. It carries the same truncated value but adds userId and names the time range
     * startDate and endDate.
     */
    class GameUserActivityRequest {

        private int value;
        private int activityId;
        private String endDate;
        private String startDate;
        private int userId;
        private int userInputUnitId;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserInputUnitId() {
            return userInputUnitId;
        }

        public void setUserInputUnitId(int userInputUnitId) {
            this.userInputUnitId = userInputUnitId;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
    /**
     * Sends the second request after the first succeeded. The times are computed again from the
     * current clock rather than reused, so both dates come out later than the first request's by
     * however long that request took. userId comes from getUserId and is -1 when the stored user
     * details cannot be read.
     */
    private void saveUsergameActivity() {
        Gson gson = new Gson();
        long time_dur= Integer.parseInt(active_time.getText().toString())* 60 * 1000;
        long millisInpast= (System.currentTimeMillis()-time_dur);
        final GameUserActivityRequest userActivityRequest = new GameUserActivityRequest();
        userActivityRequest.setUserInputUnitId(5);
        userActivityRequest.setActivityId(2);
        userActivityRequest.setUserId(getUserId());
        userActivityRequest.setEndDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        userActivityRequest.setStartDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(millisInpast)));
        userActivityRequest.setValue((int) (Integer.parseInt(steps.getText().toString())*0.76));


        JsonElement jsonElement = gson.toJsonTree(userActivityRequest, new TypeToken<GameUserActivityRequest>() {
        }.getType());

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Log.d("SyncBleRequestBody", jsonObject.toString());

        if(jsonElement.isJsonObject()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity());

            // Here the reply is read as an IdName: its id is checked as the status and its name is
            // shown as the dialog text.
            final ApiExecutor<IdName> bleSyncResponse = new ApiExecutor<IdName>(getActivity(), new ResponseListener<IdName>() {
                @Override
                public void onStart() {
                    dialog.setTitleText("Please wait").changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setCancelable(false);
                    dialog.showCancelButton(false);
                    dialog.show();
                }

                @Override
                public void onSuccess(IdName responseObject) {
                    Log.d("BleSyncOnSucess", responseObject.getId() + responseObject.getName() + "");
                    // Only id 200 changes the progress dialog into the success dialog. Any other
                    // id changes it into an error dialog.
                    if (responseObject.getId()==200) {
                        // Within this method, only this branch and the error callback set a
                        // confirm listener; the OK here returns to NewHomeFragment after both
                        // requests succeeded.
                        dialog.setTitleText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setContentText(responseObject.getName());
                        dialog.setConfirmText("OK");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.container,new NewHomeFragment()).commit();
                            }
                        });
                    } else {
                        dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(responseObject.getName());
                        dialog.setConfirmText("OK");
                    }
                }

            }, new ResponseErrorListener() {
                @Override
                public void onError(String error, ErrorType errorType) {

                    // Same error handling as the first request: JSON text with a message key shows
                    // that message, and text that does not parse is shown as is.
                    JSONObject errObj = null;
                    try {
                        errObj = new JSONObject(error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    try {
                        if (errObj != null) {
                            dialog.setContentText(errObj.getString("message"));
                        } else {
                            dialog.setContentText(error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.setConfirmText("OK");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            getFragmentManager().beginTransaction().replace(R.id.container,new NewHomeFragment()).commit();
                        }
                    });
                }
            }, 1, "https://api.fitness-tracker.example/v1/activities/addGameUserActivity", RequestType.JSONREQUEST, jsonObject.toString(), IdName.class);
            bleSyncResponse.execute();
        }
    }
    /**
     * Parses the JSON stored under user_details and returns its integer id. A missing entry, text
     * that is not a JSON object, or an object without an integer id all leave the -1 initial
     * value.
     */
    private int getUserId() {
        JSONObject userDetails = null;
        String userDetail_pref = devicePrefs.getString("user_details", "");
        int userId = -1;
        try {
            userDetails = new JSONObject(userDetail_pref);
            userId = userDetails.getInt("id");
            Log.d("userId",""+userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }

}
