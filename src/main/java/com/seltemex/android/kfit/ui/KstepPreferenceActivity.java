/*
 * Shows the general settings screen and keeps each preference's summary in line with its stored
 * value. The activity stores itself in the static mContext during onCreate and then shows
 * GeneralPreferenceFragment. The fragment's click handlers and the shared change listener use that
 * reference to finish the activity, start other activities and show toasts, so the activity's
 * onCreate must run first. bindPreferenceSummaryToValue attaches the shared listener and runs it
 * once with the stored value. The listener sets summaries and rejects bad numeric input by
 * returning false.
 */
package com.seltemex.android.kfit.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

public class KstepPreferenceActivity extends AppCompatPreferenceActivity {
    
    public static final String TAG = KstepPreferenceActivity.class.getSimpleName();
    public static final String KEY_KSTEP_GOAL = "key_kstep_goal";
    public static final String KEY_KSTEP_AUTO_CONNECT = "key_auto_connect";
    public static final String KEY_STRIDE_LENGTH = "key_stride_length";

    /**
     * Static so that the static fragment class and the static listener can reach the current
     * activity; it is written in onCreate.
     */
    private static Activity mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        setupActionBar();
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeneralPreferenceFragment())
                .commit();
    }
    
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        
        int id = item.getItemId();
        // For the Up button, the super handling is tried first, and NavUtils navigates to the
        // parent only if nothing handled it; either way the item counts as handled.
        if (id == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);
            bindPreferenceSummaryToValue(findPreference(KEY_KSTEP_GOAL));
            bindPreferenceSummaryToValue(findPreference(KEY_KSTEP_AUTO_CONNECT));

            // These preferences are looked up by string-resource keys and used without null
            // checks, so pref_general must declare all three.
            final Preference resyncPreference = findPreference(getString(R.string.resync));
            resyncPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Raises a static flag on KstepFragment and then closes this screen.
                    KstepFragment.isResync = true;
                    mContext.finish();
                    return true;
                }
            });
            
            final Preference resetPreference = findPreference(getString(R.string.alarm));
            resetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent alarmIntent = new Intent(mContext, ClockActivity.class);
                    startActivity(alarmIntent);
                    return true;
                }
            });
    
            final Preference activityAlarmPreference = findPreference(getString(R.string.activity_alarm));
            activityAlarmPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent alarmIntent = new Intent(mContext, ActivityAlarmActivity.class);
                    startActivity(alarmIntent);
                    return true;
                }
            });

            User user = PrefUtils.getUser(mContext);
            // Each step of the chain is null-checked, and a subtype id of 0 is treated as unset,
            // so nothing is removed in that case.
            if(user != null && user.getKstep() != null && user.getKstep().getSubTypeId() != 0) {
                int subTypeId = user.getKstep().getSubTypeId();
                PreferenceScreen screen = getPreferenceScreen();
                // For subtype id 181 the alarm and activity-alarm entries are removed from the
                // screen; any other value keeps both.
                if(subTypeId == 181) {
                    screen.removePreference(resetPreference);
                    screen.removePreference(activityAlarmPreference);
                }
            }
        }
    
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
    
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Up from the fragment's menu starts HomeActivity with the SYNC_KSTEP action.
                // FLAG_ACTIVITY_SINGLE_TOP reuses a HomeActivity that is already on top, which
                // then receives this intent through onNewIntent.
                Intent parentActivityIntent = new Intent(getActivity(), HomeActivity.class);
                parentActivityIntent.setAction("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
                parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(parentActivityIntent);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
    
    private static void bindPreferenceSummaryToValue(Preference preference) {

        preference.setOnPreferenceChangeListener(
                sBindPreferenceSummaryToValueListener);

        // Switches store booleans and the others store strings, so the matching getter is used; a
        // missing value reads as false or as the empty string.
        if ( preference instanceof SwitchPreference) {
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getBoolean(preference.getKey(), false));
        }
        else {
            // For a text preference with nothing stored yet, the empty default goes to the
            // listener's empty-string branch, which shows the invalid-value toast.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
        }
    }

    /**
     * Shared by every bound preference. Returning false makes the framework discard the new value,
     * so the stored setting stays as it was.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // Maps the value to its display entry; a value not in the list gives -1, which
                // clears the summary.
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            }
            else if ( preference instanceof SwitchPreference) {
                // Switches get no summary change, only a log line with the new true or false
                // value.
                Logger.d(TAG, "Auto Connect:" + stringValue);
            }
            else {
                if(!stringValue.equals("")) {
                    try {
                        // Only whole numbers up to 65534 pass. For example, "8000" becomes the
                        // summary, while "abc" or a number beyond int range throws and is caught,
                        // and "70000" fails the bound; all of these are rejected with a toast.
                        Integer settingVal = Integer.valueOf(Integer.parseInt(stringValue));

                        if (settingVal <= 65534) {
                            preference.setSummary(stringValue);
                        } else {
                            Toast.makeText(mContext, "Invalid value, setting to default", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                    catch (Exception e){
                        Toast.makeText(mContext, "Invalid value, setting to default", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }else {
                    Toast.makeText(mContext, "Invalid value, setting to default", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        }
    };
}
