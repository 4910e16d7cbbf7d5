/*
 * The buzzer and time-format switches each save a preference and then send the matching command
 * through one KoasterBleHelper. The reminder row opens ReminderActivity without expecting a
 * result. Goal reconfiguration and device choice are opened for a result, and onActivityResult
 * turns any RESULT_OK from them into this screen's own result, then finishes.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.utils.CommonUtil;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

/**
 * Koaster settings: buzzer on/off and 12/24-hour clock (sent to the Koaster at once), drink
 * reminders, a new water target ("reconfigure") and another Koaster ("new device"). The last two
 * return RESULT_OK with DEVICE_RECONFIGURED set, and a new Koaster also with
 * NEW_DEVICE_RECONFIGURED, so KoasterActivity resets its screen and connects again.
 */
public class SettingActivity extends BaseActivity implements BleResponseListener {

    /**
     * Result extra keys. This screen only ever puts true into them.
     */
    public static final String DEVICE_RECONFIGURED = "device_reconfigured";
    public static final String NEW_DEVICE_RECONFIGURED = "new_device_reconfigured";
    /**
     * The request codes tell onActivityResult which child screen has returned.
     */
    private static final int REQUEST_GOAL = 1;
    private static final int REQUEST_DEVICE = 2;

    private KoasterBleHelper koasterBleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koaster_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_koaster_settings_title);
        toolbar.setNavigationIcon(CommonUtil.getColoredArrow(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The helper is fetched once here and reused by both switch listeners.
        koasterBleHelper = KoasterBleHelper.getInstance(this);
        ((TextView) findViewById(R.id.setting_device_name)).setText(PrefUtils.getDeviceName(this));

        SwitchCompat buzzer = (SwitchCompat) findViewById(R.id.setting_buzzer);
        buzzer.setChecked(PrefUtils.isBuzzerOn(this));
        buzzer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is stored before the command is sent. writeRequestFailed only
                // shows a toast, so a failed write leaves the switch and the preference as the
                // user set them.
                PrefUtils.setBuzzerStatus(SettingActivity.this, isChecked);
                koasterBleHelper.setBuzzerOn(SettingActivity.this, isChecked);
            }
        });

        SwitchCompat timeFormat = (SwitchCompat) findViewById(R.id.setting_time_format);
        timeFormat.setChecked(PrefUtils.getTimeFormat(this));
        timeFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored and sent in the same order as the buzzer setting above.
                PrefUtils.setTimeFormat(SettingActivity.this, isChecked);
                koasterBleHelper.setChangeTimeFormat(SettingActivity.this, isChecked);
            }
        });

        findViewById(R.id.setting_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reminders don't affect the caller, so no result is requested.
                startActivity(new Intent(SettingActivity.this, ReminderActivity.class));
            }
        });
        findViewById(R.id.setting_reconfigure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingActivity.this, GoalCalculateActivity.class), REQUEST_GOAL);
            }
        });
        findViewById(R.id.setting_new_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingActivity.this, DeviceListActivity.class), REQUEST_DEVICE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen, for example after the back button, leaves this screen open
        // with nothing changed.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent result = new Intent();
        // Set for every successful return from either child screen.
        result.putExtra(DEVICE_RECONFIGURED, true);
        if (requestCode == REQUEST_GOAL) {
            // With no confirmed goal, KoasterActivity writes the new KoasterActivity.GOAL to the
            // Koaster when it connects, and the Koaster's answer stores it.
            PrefUtils.saveDeviceGoal(this, 0);
        } else if (requestCode == REQUEST_DEVICE) {
            // Only the device list adds this flag, so the caller can tell a new Koaster from a new
            // goal.
            result.putExtra(NEW_DEVICE_RECONFIGURED, true);
        }
        // Finishing hands the result straight back to this screen's caller.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void writeRequestFailed(String reason) {
        // The failure reason reaches the user only as a toast.
        CommonUtil.KstepToast(this, reason);
    }

    /**
     * Command responses need no handling on this screen.
     */
    @Override
    public void onResponse(BleResponse response, BleCommands command) {
    }
}
