/*
 * Lets the user record one kind of tracked activity (a general activity, water, sleep, addiction
 * or a yes/no game) for the date picked in a radio group, and posts it to the server. The group
 * type arrives as an intent extra, and initViews uses it to pick the banner, the visible input
 * panels and the config list from PrefUtils that fills the grid. Tapping a grid cell stores its
 * position through the adapter callback. Update, yes or no then builds a UserActivityRequest with
 * the matching builder and hands it to updateActivity. The progress dialog that updateActivity
 * creates is kept in a field and later reused by the success and error handlers.
 */
package com.seltemex.android.kfit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.seltemex.android.kfit.adapters.ActivityAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActivityItem;
import com.seltemex.android.kfit.bean.ActivityOption;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IntensityScales;
import com.seltemex.android.kfit.bean.UnitType;
import com.seltemex.android.kfit.bean.UserActivityRequest;
import com.seltemex.android.kfit.bean.UserActivityResponse;
import com.seltemex.android.kfit.custom.DividerItemDecoration;
import com.seltemex.android.kfit.custom.RangeSeekBar;
import com.seltemex.android.kfit.ui.AddUserActivity;
import com.seltemex.android.kfit.ui.HomeActivity;
import com.seltemex.android.kfit.ui.KstepFragment;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.ImageLoader;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.Validator;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingActivity extends AppCompatActivity {

    public static final String TAG = TrackingActivity.class.getSimpleName();
    /**
     * Read from the "activityType" extra in onCreate and must be present, because the switches in
     * initViews, update and onOptionSelected all branch on it.
     */
    private Constants.ActivityGroupType activityType;
    /**
     * Used only by the BOOLEAN_ACTIVITY setup, which shows the title as header and label and loads
     * the image URL into the banner when it is not null.
     */
    private String gameTitle, gameImageUrl;
    RecyclerView activityList;
    ActivityAdapter activityAdapter;
    /**
     * activityItems, activityOptions and intensityScales all go to the adapter, but a given screen
     * fills just one group. ACTIVITY, BOOLEAN_ACTIVITY and ACTIVITY_ADDICTION fill activityItems,
     * ACTIVITY_WATER fills activityOptions and ACTIVITY_SLEEPING fills intensityScales.
     */
    ArrayList<ActivityItem> activityItems = new ArrayList<>();
    ArrayList<ActivityOption> activityOptions = new ArrayList<>();
    ArrayList<IntensityScales> intensityScales = new ArrayList<>();
    ImageView btnClose, activityBanner;
    TextView headerText, slideLabel, boolenLabel, slideUnit;
    RangeSeekBar rangeSeekBar;
    LinearLayout contentLayoutForUserInput, contentLayoutForUserInputSlider, contentLayoutForUserInput1;
    RadioGroup radioGroup;
    private LinearLayout footerTrackActivity;
    Button reset, update, yes, no;
    private EditText activityDuration, activityTracking;
    TextView inputValue1;
    /**
     * Grid position last reported by the adapter callback, with -1 meaning no cell was chosen yet.
     * The update handler treats -1 as "Please select an option" and sends nothing.
     */
    private int selectedActivityPosition = -1;
    RelativeLayout containerInputTypeBoolean;
    /**
     * Defaults to -1 when the extra is absent. A value other than -1 picks the boolean item whose
     * gamification id matches. It also stops the success dialog from opening the home screen after
     * finish.
     */
    int activityId;
    /**
     * Captured from the radio group at the moment yes, no or update is tapped. The builders
     * compare it with R.id.today, and any other id, including -1 when nothing is checked, is
     * treated as yesterday.
     */
    private int selectedDateId;
    /**
     * Created in onStart of the request listener and then reused by onSuccess and by
     * responseErrorListener, so those handlers depend on onStart having run first for the same
     * request.
     */
    SweetAlertDialog dialog;
    private ImageLoader imgLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgLoader = new ImageLoader(this);
        setContentView(R.layout.activity_tracking);
        // The extra is a Serializable, so it is cast back to the enum. A missing extra gives null
        // here.
        activityType = (Constants.ActivityGroupType) getIntent().getSerializableExtra("activityType");
        gameTitle = getIntent().getStringExtra("gameTitle");
        gameImageUrl = getIntent().getStringExtra("gameImageUrl");
        activityId = getIntent().getIntExtra("activityId", -1);
        Log.d(TAG,"activityId:".concat(""+activityId));
        // Views are bound only after the intent extras are read, because the layout choices in
        // initViews depend on activityType, gameTitle, gameImageUrl and activityId.
        initViews();
    }

    private void initViews() {
        // Resetting to -1 means no stale position survives if the views are rebuilt. Update then
        // refuses to send until a cell is tapped.
        selectedActivityPosition = -1;
        activityList = (RecyclerView) findViewById(R.id.activity_list);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.seek_bar);
        // The slider covers 0 to 12. The water, sleeping and addiction builders read
        // getSelectedMaxValue from it, and reset moves it back to 0.
        rangeSeekBar.setSelectedMaxValue(12);
        rangeSeekBar.setRangeValues(0, 12);
        contentLayoutForUserInput1 = (LinearLayout) findViewById(R.id.container_input_type_text1);
        footerTrackActivity = (LinearLayout) findViewById(R.id.footer_track_activity);
        containerInputTypeBoolean = (RelativeLayout) findViewById(R.id.container_input_type_boolean);
        slideLabel = (TextView) findViewById(R.id.slider_label);
        slideUnit = (TextView) findViewById(R.id.slide_unit);
        boolenLabel = (TextView) findViewById(R.id.boolean_label);
        activityDuration = (EditText) findViewById(R.id.input_value);
        activityTracking = (EditText) findViewById(R.id.input_value1);
        inputValue1 = (TextView) findViewById(R.id.input_unit1);
        activityBanner = (ImageView) findViewById(R.id.image_header);
        contentLayoutForUserInput = (LinearLayout) findViewById(R.id.container_input_type_text);
        contentLayoutForUserInputSlider = (LinearLayout) findViewById(R.id.container_input_type_slider);
        headerText = (TextView) findViewById(R.id.header_text);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first and the home screen is then started with the feed
                // action. finish only takes effect after this click handler returns, so
                // startActivity still runs from this context.
                finish();
                startHomeActivity("com.seltemex.android.kfit.service.action.ACTION_FEED");
            }
        });
        reset = (Button) findViewById(R.id.reset_btn);
        update = (Button) findViewById(R.id.update_btn);
        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read at tap time so the request uses whatever the user has checked
                // right now.
                selectedDateId = radioGroup.getCheckedRadioButtonId();
                // Scans the loaded boolean items for the one whose gamification id equals the
                // activityId extra. A null id never matches, and if no item matches, nothing is
                // sent and no dialog appears.
                for (ActivityItem item : activityItems) {
                    Integer gamificationActivityId = item.getGamificationActivityId();
                    if (gamificationActivityId != null && gamificationActivityId == activityId) {
                        // Yes sends the value 1 for the matched item. The no handler below sends 0
                        // through the same builder.
                        updateActivity(getUserActivityRequestForBoolean(item, 1), Constants.ActivityGroupType.BOOLEAN_ACTIVITY);
                        break;
                    }
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDateId = radioGroup.getCheckedRadioButtonId();
                for (ActivityItem item : activityItems) {
                    Integer gamificationActivityId = item.getGamificationActivityId();
                    if (gamificationActivityId != null && gamificationActivityId == activityId) {
                        updateActivity(getUserActivityRequestForBoolean(item, 0), Constants.ActivityGroupType.BOOLEAN_ACTIVITY);
                        break;
                    }
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the slider and both text inputs but keeps the selected grid position and
                // date.
                rangeSeekBar.setSelectedMaxValue(0);
                activityDuration.setText(null);
                activityTracking.setText(null);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDateId = radioGroup.getCheckedRadioButtonId();
                // Update has no BOOLEAN_ACTIVITY branch. For that type the footer holding update
                // and reset is hidden, and yes and no send the request instead.
                switch (activityType) {
                    case ACTIVITY:
                        if (selectedActivityPosition == -1) {
                            Toast.makeText(TrackingActivity.this, "Please select an option", Toast.LENGTH_LONG).show();
                        } else {
                            // Reads the item from the stored ACTIVITY config by position rather
                            // than from activityItems. That works because initViews filled
                            // activityItems from the same config in the same order.
                            ActivityItem item = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY).get(selectedActivityPosition);
                            // Minute-based items need only the duration field. Other units also
                            // need the tracking field, since the builder sends that field as the
                            // value and still uses the duration to set the start time.
                            if (item.getBaseMeasureUnitId() == UnitType.MINUTES.getValue()) {
                                if (Validator.isRequired(activityDuration)) {
                                    updateActivity(getUserActivityRequestForActivities(item), activityType);
                                }
                            } else {
                                if (Validator.isRequired(activityDuration) && Validator.isRequired(activityTracking)) {
                                    updateActivity(getUserActivityRequestForActivities(item), activityType);
                                }
                            }
                        }
                        break;
                    case ACTIVITY_WATER:
                        if (selectedActivityPosition == -1) {
                            Toast.makeText(TrackingActivity.this, "Please select an option", Toast.LENGTH_LONG).show();
                        } else {
                            // Zero means nothing was picked, so no request is sent.
                            if (rangeSeekBar.getSelectedMaxValue() != 0) {
                                // The chosen option is looked up by the stored grid position in
                                // activityOptions, which the water setup filled.
                                updateActivity(getUserActivityRequestForWater(activityOptions.get(selectedActivityPosition)), activityType);
                            } else {
                                Toast.makeText(TrackingActivity.this, "Please select value", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case ACTIVITY_SLEEPING:
                        if (selectedActivityPosition == -1) {
                            Toast.makeText(TrackingActivity.this, "Please select an option", Toast.LENGTH_LONG).show();
                        } else {
                            if (rangeSeekBar.getSelectedMaxValue() != 0) {
                                // The intensity scale under the chosen cell supplies the MET and
                                // scale id for the sleep request.
                                IntensityScales scales = intensityScales.get(selectedActivityPosition);
                                updateActivity(getUserActivityRequestForSleeping(scales), activityType);
                            } else {
                                Toast.makeText(TrackingActivity.this, "Please select value", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case ACTIVITY_ADDICTION:
                        if (selectedActivityPosition == -1) {
                            Toast.makeText(TrackingActivity.this, "Please select an option", Toast.LENGTH_LONG).show();
                        } else {
                            if (rangeSeekBar.getSelectedMaxValue() >= 0) {
                                ActivityItem activityItem = activityItems.get(selectedActivityPosition);
                                // Uses the first stored option for the chosen addiction item. If
                                // the lookup throws, for example on an empty option list, the
                                // builder is called with null and sends the raw slider value in
                                // the item's own unit.
                                try {
                                    ActivityOption activityOption = PrefUtils.fetchActivitiesConfigOptions(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_ADDICTION, activityItem.getId()).get(0);
                                    updateActivity(getUserActivityRequestForAddiction(activityOption), activityType);
                                } catch (Exception e) {
                                    updateActivity(getUserActivityRequestForAddiction(null), activityType);
                                }
                            } else {
                                Toast.makeText(TrackingActivity.this, "Please select value", Toast.LENGTH_LONG).show();
                            }

                        }
                        break;
                }
            }
        });

        // The grid's size does not depend on its contents, so RecyclerView can skip re-measuring
        // itself when items change.
        activityList.setHasFixedSize(true);
        // The adapter is built before the lists are filled. Each setup branch below adds the items
        // and then calls notifyDataSetChanged. The activityId extra is passed on to the adapter as
        // well.
        activityAdapter = new ActivityAdapter(this, intensityScales, activityItems, activityOptions, activityType, new ActivityAdapter.OnActivityOptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                Log.d("onOptionSelected", "".concat("").concat(position + ""));
                // Stored before the type switch, so every type records the position even where
                // nothing else reacts to the tap.
                selectedActivityPosition = position;
                switch (activityType) {
                    case ACTIVITY:
                        try {
                            // Reloads the stored ACTIVITY config and takes the item at the tapped
                            // position. If the lookup throws, the catch shows the second input row
                            // as a fallback.
                            ActivityItem item = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY).get(position);
                            if (item != null) {
                                // For the item with id 2, when a device is recorded as available,
                                // the screen closes instead of asking for manual input.
                                if (item.getId() == 2 && PrefUtils.getAvaliableDevice(TrackingActivity.this) != KstepFragment.Device.NO_DEVICE.ordinal()) {
                                    // On API 18 or later, with manual entry turned off, the home
                                    // screen is started with the sync action. Otherwise
                                    // AddUserActivity is opened.
                                    if (Build.VERSION.SDK_INT >= 18 && ! PrefUtils.isManualEntryEnabled(TrackingActivity.this)) {
                                        finish();
                                        startHomeActivity("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
                                    } else {
                                        finish();
                                        Intent intent = new Intent(TrackingActivity.this, AddUserActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Minute items hide the second input row. Other units show it
                                    // and label it with the item's unit name, matching the checks
                                    // the update handler makes later.
                                    if (item.getBaseMeasureUnitId() == UnitType.MINUTES.getValue()) {
                                        contentLayoutForUserInput1.setVisibility(View.GONE);
                                    } else {
                                        contentLayoutForUserInput1.setVisibility(View.VISIBLE);
                                        inputValue1.setText(item.getBaseMeasureUnitName());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            contentLayoutForUserInput1.setVisibility(View.VISIBLE);
                        }
                        break;
                    case ACTIVITY_ADDICTION:
                        try {
                            ActivityItem activityItem = activityItems.get(position);
                            // The first stored option for the tapped addiction item names the
                            // slider's unit. If there is no such option, the label is cleared.
                            ActivityOption option = PrefUtils.fetchActivitiesConfigOptions(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_ADDICTION, activityItem.getId()).get(0);
                            slideUnit.setText(option.getName());
                        } catch (Exception e) {
                            slideUnit.setText("");
                        }
                        break;
                }
            }
        }, activityId);

        // Sets up the screen for the activity type. Each branch picks the banner, header and input
        // panel and fills the list the adapter reads from. The RangeSeekBar panel is used for
        // water, sleep and addiction, the text panel for general activities and the yes/no panel
        // for games.
        switch (activityType) {
            case ACTIVITY:
                activityItems.clear();
                activityList.setVisibility(View.VISIBLE);
                boolenLabel.setVisibility(View.GONE);
                // Before any cell is tapped, the first config item decides whether the second
                // input row shows, using the same minute rule as onOptionSelected. An empty or
                // null config only logs an error.
                List<ActivityItem> activityItemList = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY);
                if (activityItemList != null && !activityItemList.isEmpty()) {
                    ActivityItem item = activityItemList.get(0);
                    if (item.getBaseMeasureUnitId() == UnitType.MINUTES.getValue()) {
                        contentLayoutForUserInput1.setVisibility(View.GONE);
                    } else {
                        contentLayoutForUserInput1.setVisibility(View.VISIBLE);
                        inputValue1.setText(item.getBaseMeasureUnitName());
                    }
                } else {
                    Logger.e(TAG, "Activity config list is blank");
                }
                activityBanner.setImageResource(R.drawable.running_bg);
                // General activities, water and sleep use a three-column grid. Addiction uses two
                // columns.
                activityList.setLayoutManager(new GridLayoutManager(this, 3));
                headerText.setText("Activity tracking for");
                contentLayoutForUserInput.setVisibility(View.VISIBLE);
                contentLayoutForUserInputSlider.setVisibility(View.GONE);
                containerInputTypeBoolean.setVisibility(View.GONE);
                activityItems.addAll(PrefUtils.fetchActivitiesConfig(TrackingActivity.this, activityType));
                activityAdapter.notifyDataSetChanged();
                break;

            case ACTIVITY_WATER:
                activityList.setVisibility(View.VISIBLE);
                boolenLabel.setVisibility(View.GONE);
                activityOptions.clear();
                activityBanner.setImageResource(R.drawable.water_banner);
                activityList.setLayoutManager(new GridLayoutManager(this, 3));
                headerText.setText("Water Consumption");
                contentLayoutForUserInput.setVisibility(View.GONE);
                containerInputTypeBoolean.setVisibility(View.GONE);
                contentLayoutForUserInputSlider.setVisibility(View.VISIBLE);
                // Water options are loaded with 0 as the activity id argument, unlike the
                // addiction lookups, which pass the tapped item's id.
                activityOptions.addAll(PrefUtils.fetchActivitiesConfigOptions(TrackingActivity.this, activityType, 0));
                activityAdapter.notifyDataSetChanged();
                break;

            case ACTIVITY_SLEEPING:
                intensityScales.clear();
                activityList.setVisibility(View.VISIBLE);
                boolenLabel.setVisibility(View.GONE);
                activityBanner.setImageResource(R.drawable.sleeping_banner);
                activityList.setLayoutManager(new GridLayoutManager(this, 3));
                headerText.setText("Last Night's Sleeping Hours");
                slideLabel.setText("Sleeping Hours");
                contentLayoutForUserInput.setVisibility(View.GONE);
                containerInputTypeBoolean.setVisibility(View.GONE);
                contentLayoutForUserInputSlider.setVisibility(View.VISIBLE);
                // Sleep cells are intensity scales rather than activity items. The sleep builder
                // takes its activity from the first ACTIVITY_SLEEPING config entry instead.
                intensityScales.addAll(PrefUtils.fetchIntensityScales(TrackingActivity.this, activityType));
                activityAdapter.notifyDataSetChanged();
                break;

            case BOOLEAN_ACTIVITY:
                activityItems.clear();
                // Boolean items are loaded even though the grid is hidden, because the yes and no
                // handlers search activityItems for the entry matching activityId.
                activityItems.addAll(PrefUtils.fetchActivitiesConfig(TrackingActivity.this, activityType));
                if (gameImageUrl != null) {
                    imgLoader.displayImage(Methods.getUrl(gameImageUrl), activityBanner);
                }
                boolenLabel.setText(gameTitle);
                activityList.setVisibility(View.GONE);
                headerText.setText("" + gameTitle);
                boolenLabel.setVisibility(View.VISIBLE);
                contentLayoutForUserInput.setVisibility(View.GONE);
                // Hiding the footer removes update and reset, so yes and no are the only ways to
                // send a boolean entry.
                footerTrackActivity.setVisibility(View.GONE);
                containerInputTypeBoolean.setVisibility(View.VISIBLE);
                contentLayoutForUserInputSlider.setVisibility(View.GONE);
                break;

            case ACTIVITY_ADDICTION:
                activityItems.clear();
                activityOptions.clear();
                activityList.setVisibility(View.VISIBLE);
                boolenLabel.setVisibility(View.GONE);
                activityItems.addAll(PrefUtils.fetchActivitiesConfig(TrackingActivity.this, activityType));
                activityBanner.setImageResource(R.drawable.addiction_banner);
                activityList.setLayoutManager(new GridLayoutManager(this, 2));
                headerText.setText("Addiction consumption for");
                slideLabel.setText("Quantity Consumed");
                contentLayoutForUserInput.setVisibility(View.GONE);
                containerInputTypeBoolean.setVisibility(View.GONE);
                contentLayoutForUserInputSlider.setVisibility(View.VISIBLE);
                activityAdapter.notifyDataSetChanged();
                break;
        }
        // The divider and adapter are attached after the switch, so every type shares the same
        // decoration and adapter instance.
        activityList.addItemDecoration(new DividerItemDecoration(2));
        activityList.setAdapter(activityAdapter);
    }

    private void updateActivity(UserActivityRequest request, Constants.ActivityGroupType type) {

        Gson gson = new Gson();
        // The request is turned into a Gson tree and then a string. The TypeToken names the plain
        // request class, so serialization is the same as with UserActivityRequest.class.
        Type listType = new TypeToken<UserActivityRequest>() {
        }.getType();
        JsonElement je = gson.toJsonTree(request, listType);
        JsonObject body = je.getAsJsonObject();
        Log.d("updateActivityBody", body.toString());

        // ApiExecutor posts the JSON body and parses the reply into UserActivityResponse. onStart
        // shows a non-cancelable progress dialog before the call, and the result handlers later
        // change that same dialog in place.
        new ApiExecutor<>(TrackingActivity.this, new ResponseListener<UserActivityResponse>() {
            @Override
            public void onStart() {
                dialog = new SweetAlertDialog(TrackingActivity.this);
                dialog.setTitleText("Please wait").changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setCancelable(false);
                dialog.showCancelButton(false);
                dialog.show();
            }

            @Override
            public void onSuccess(UserActivityResponse response) {
                Log.d("BleSyncOnSucess", response.getCode() + response.getMessage());
                // Only code 200 turns the progress dialog into a success dialog. For any other
                // code in a success response it becomes an error dialog with an OK button.
                if (response.getCode() == 200) {
                    // On success the content shows the server message. OK closes the screen, and
                    // the home feed is opened only when no activityId extra was given (-1).
                    dialog.setTitleText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setContentText(response.getMessage());
                    dialog.setConfirmText("OK");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                            if (activityId == -1) {
                                startHomeActivity("com.seltemex.android.kfit.service.action.ACTION_FEED");
                            }
                        }
                    });
                } else {
                    // An error dialog keeps the user on the screen so the input can be corrected
                    // and sent again.
                    dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(response.getMessage());
                    dialog.setConfirmText("OK");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            }
        }, responseErrorListener, 1, "https://api.wellness.example/v1/activities/track", RequestType.JSONREQUEST, body.toString(), UserActivityResponse.class).execute();

    }

    /**
     * Water entries carry only a start time: now for today, or the same clock time one day earlier
     * for yesterday. The pattern ends with Z, so the string includes the device's zone offset,
     * such as +0000.
     */
    private UserActivityRequest getUserActivityRequestForWater(ActivityOption option) {
        UserActivityRequest request = new UserActivityRequest();
        request.setActivityId(option.getActivityId());
        if (selectedDateId == R.id.today) {
            Log.d("selectedDateId", "today");
            request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        } else {
            Log.d("selectedDateId", "yesterday");
            request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(DateUtil.getPreviousDate(new Date(), 1)));
        }
        // The base unit and gamification id come from the first ACTIVITY_WATER config item,
        // whichever option was tapped. The input unit comes from the option.
        request.setBaseMeasureUnitId(PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_WATER).get(0).getBaseMeasureUnitId());
        request.setUserInputUnitId(option.getMeasureUnitId());
        int selectedMaxValue = rangeSeekBar.getSelectedMaxValue();
        // The slider count is multiplied by the option's value. For example, a slider at 4 with an
        // option value of 250 gives 1000, and that number is sent as both userInputValue and
        // value.
        int value = selectedMaxValue * option.getValue();
        request.setUserInputValue(value);
        request.setValue(value);

        Integer gamificationActivityId = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_WATER).get(0).getGamificationActivityId();
        if (gamificationActivityId != null) {
            request.setGamificationActivityId(gamificationActivityId);
        }
        return request;
    }

    /**
     * Builds a finished-activity entry. The finish time is now, or the same time yesterday, and
     * the start time lies the typed number of minutes earlier.
     */
    private UserActivityRequest getUserActivityRequestForActivities(ActivityItem item) {
        UserActivityRequest request = new UserActivityRequest();
        request.setActivityId(item.getId());
        Date previousDate;
        if (selectedDateId == R.id.today) {
            Log.d("selectedDateId", "today");
            previousDate = new Date();
        } else {
            Log.d("selectedDateId", "yesterday");
            previousDate = DateUtil.getPreviousDate(new Date(), 1);
        }
        request.setActivityFinishTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(previousDate));
        // The duration field is in minutes. For example, 30 becomes 30 * 60 * 1000 = 1,800,000 ms,
        // so the start time is half an hour before the finish time. Non-numeric text makes
        // parseInt throw.
        long durationMillis = (Integer.parseInt(activityDuration.getText().toString())) * 60 * 1000;
        long startTime = previousDate.getTime();
        startTime = startTime - durationMillis;
        request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(startTime)));
        request.setBaseMeasureUnitId(item.getBaseMeasureUnitId());
        request.setMet(item.getMet());
        request.setUserInputUnitId(item.getBaseMeasureUnitId());

        // Minute items report the duration itself as the value. Other units report the number from
        // the tracking field, while the duration still sets the start time.
        if (item.getBaseMeasureUnitId() != UnitType.MINUTES.getValue()) {
            request.setUserInputValue(Long.valueOf(activityTracking.getText().toString()));
            request.setValue(Integer.valueOf(activityTracking.getText().toString()));
        } else {
            request.setUserInputValue(Long.valueOf(activityDuration.getText().toString()));
            request.setValue(Integer.valueOf(activityDuration.getText().toString()));
        }
        // The gamification id is read again from the stored config at the selected position. It is
        // left unset when null.
        Integer gamificationActivityId = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY).get(selectedActivityPosition).getGamificationActivityId();
        if (gamificationActivityId != null) {
            request.setGamificationActivityId(gamificationActivityId);
        }
        return request;
    }

    /**
     * With an option, the value is the slider count times the option's value, expressed in the
     * option's unit. With null, the raw slider count is sent in the item's base unit and under the
     * item's own id.
     */
    private UserActivityRequest getUserActivityRequestForAddiction(ActivityOption option) {

        UserActivityRequest request = new UserActivityRequest();
        // Read up front because the null-option branch takes its id and units from it. The
        // selected position must still index into activityItems.
        ActivityItem activityItem = activityItems.get(selectedActivityPosition);

        if (option != null) {
            request.setActivityId(option.getActivityId());
            if (selectedDateId == R.id.today) {
                Log.d("selectedDateId", "today");
                request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
            } else {
                Log.d("selectedDateId", "yesterday");
                request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(DateUtil.getPreviousDate(new Date(), 1)));
            }
            // The base unit and gamification id come from the stored ADDICTION config at the
            // selected position, which lines up with activityItems because both were loaded from
            // that config.
            request.setBaseMeasureUnitId(PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_ADDICTION).get(selectedActivityPosition).getBaseMeasureUnitId());
            request.setUserInputUnitId(option.getMeasureUnitId());
            int selectedMaxValue = rangeSeekBar.getSelectedMaxValue();
            // For example, a slider at 3 with an option value of 2 gives 6 for both userInputValue
            // and value.
            int value = selectedMaxValue * option.getValue();
            request.setUserInputValue(value);
            request.setValue(value);
            Integer gamificationActivityId = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_ADDICTION).get(selectedActivityPosition).getGamificationActivityId();
            if (gamificationActivityId != null) {
                request.setGamificationActivityId(gamificationActivityId);
            }
        } else {
            request.setActivityId(activityItem.getId());
            if (selectedDateId == R.id.today) {
                Log.d("selectedDateId", "today");
                request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
            } else {
                Log.d("selectedDateId", "yesterday");
                request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(DateUtil.getPreviousDate(new Date(), 1)));
            }
            request.setBaseMeasureUnitId(activityItem.getBaseMeasureUnitId());
            request.setUserInputUnitId(activityItem.getBaseMeasureUnitId());
            int selectedMaxValue = rangeSeekBar.getSelectedMaxValue();
            request.setUserInputValue(selectedMaxValue);
            request.setValue(selectedMaxValue);
            Integer gamificationActivityId = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_ADDICTION).get(selectedActivityPosition).getGamificationActivityId();
            if (gamificationActivityId != null) {
                request.setGamificationActivityId(gamificationActivityId);
            }

        }

        return request;

    }

    /**
     * The activity id and units come from the first ACTIVITY_SLEEPING config entry. The tapped
     * intensity scale adds the MET and the scale id.
     */
    private UserActivityRequest getUserActivityRequestForSleeping(IntensityScales scales) {
        UserActivityRequest request = new UserActivityRequest();
        ActivityItem activityItem = PrefUtils.fetchActivitiesConfig(TrackingActivity.this, Constants.ActivityGroupType.ACTIVITY_SLEEPING).get(0);
        if (activityItem != null) {
            request.setActivityId(activityItem.getId());
            Date previousDate;
            if (selectedDateId == R.id.today) {
                Log.d("selectedDateId", "today");
                previousDate = new Date();
            } else {
                Log.d("selectedDateId", "yesterday");
                previousDate = DateUtil.getPreviousDate(new Date(), 1);
            }
            request.setActivityFinishTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(previousDate));
            // The slider value is treated as hours and turned into milliseconds. For example, 8
            // becomes 8 * 60 * 60 * 1000 = 28,800,000 ms, so the start time is eight hours before the
            // finish time. The value sent as userInputValue is still the raw slider number.
            long durationMillis = rangeSeekBar.getSelectedMaxValue() * 60L * 60 * 1000;
            long startTime = previousDate.getTime();
            startTime = startTime - durationMillis;
            request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(startTime)));
            request.setBaseMeasureUnitId(activityItem.getBaseMeasureUnitId());
            // The scale's MET and id set how intense the sleep is, on top of the hours taken from
            // the slider.
            request.setMet(scales.getMet());
            request.setIntensityScaleId1(scales.getId());
            request.setUserInputUnitId(activityItem.getBaseMeasureUnitId());
            int value = rangeSeekBar.getSelectedMaxValue();
            request.setUserInputValue(value);
            request.setValue(value);
            com.seltemex.android.kfit.util.Logger.e("selcted position is ", "" + selectedActivityPosition);
        }

        return request;
    }

    /**
     * Yes/no entries send only the item id, a start time and 0 or 1. No units are set, and the
     * gamification id is the activityId extra that was used to find the item.
     */
    private UserActivityRequest getUserActivityRequestForBoolean(ActivityItem activityItem, int value) {
        UserActivityRequest request = new UserActivityRequest();
        request.setActivityId(activityItem.getId());
        if (selectedDateId == R.id.today) {
            request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        } else {
            request.setActivityStartTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(DateUtil.getPreviousDate(new Date(), 1)));
        }
        request.setUserInputValue(value);
        request.setValue(value);
        request.setGamificationActivityId(activityId);
        return request;
    }

    /**
     * Handles failed requests by turning the shared progress dialog into an error dialog. It
     * relies on onStart having created the dialog first.
     */
    private ResponseErrorListener responseErrorListener = new ResponseErrorListener() {
        @Override
        public void onError(String message, ErrorType errorType) {
            JSONObject errorObj = null;
            try {
                // The error text is first tried as JSON. If parsing fails, errorObj stays null and
                // the raw message is shown below.
                errorObj = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.setTitleText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            if(errorObj != null) {
                try {
                    // If the JSON has no "message" key, getString throws, the exception is logged
                    // and the dialog keeps its earlier content text.
                    dialog.setContentText(errorObj.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                dialog.setContentText(message);
            }
            dialog.setConfirmText("OK");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Opens HomeActivity with an action string that tells it what to do, either the feed or a
     * device sync.
     */
    private void startHomeActivity(String action){
        Intent startActivityIntent = new Intent(TrackingActivity.this, HomeActivity.class);
        // With SINGLE_TOP, a HomeActivity already at the top of the task receives this intent
        // through onNewIntent instead of being created again.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityIntent.setAction(action);
        startActivity(startActivityIntent);
    }
}
