/*
 * Shows a connect/disconnect screen for one activity tracker, chosen by the "screen_name" intent
 * extra: FITBIT, GOOGLEFIT, or any other value, which is treated as the kstep screen. A single
 * stored tracker choice, read and written through PrefUtils as a KstepFragment.Device ordinal,
 * drives the button label and colour and whether the continue view is visible. Connecting first
 * asks for confirmation, then disconnects whichever remote account is stored, then fetches the
 * connect URL and opens it in a custom tab. On return (onActivityResult, onResume) the
 * social-accounts endpoint is queried to rewrite the stored device and refresh the UI.
 * DisconnectDeviceResult callbacks chain the asynchronous ApiExecutor calls, so a progress dialog
 * shown at the start of a chain is dismissed at its end.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bluejamesbond.text.DocumentView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FitbitConnectionStatus;
import com.seltemex.android.kfit.bean.FitbitDisconnectRes;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.kfit.chromehelper.CustomTabActivityHelper;
import com.seltemex.android.kfit.chromehelper.WebviewFallback;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.ProgressController;

public class FitbitConnectorActivity extends BaseActivity {

    /**
     * Log tag passed to Logger in this class.
     */
    private static String TAG = FitbitConnectorActivity.class.getSimpleName();
    /**
     * Compared with screenName through equalsIgnoreCase, so an extra of "fitbit" or "Fitbit" also
     * selects the Fitbit screen.
     */
    private static String fitbit = "FITBIT";
    private static String googlefit = "GOOGLEFIT";
    /**
     * Read once in onCreate and dereferenced in nearly every method, so the activity must be
     * started with the "screen_name" extra. Any value other than the two constants takes the kstep
     * branches.
     */
    private String screenName;
    private Button fitbit_connect;
    /**
     * Filled only by a successful getFitbitConnectURL response; connectDevice parses it right
     * after, so it stays empty until that request succeeds.
     */
    private String fitbit_url = "";
    /**
     * Filled only by a successful getGoogleFitConnectURL response, just before connectDevice opens
     * it.
     */
    private String googlefit_url = "";
    /**
     * Visible only while the stored device matches this screen's tracker (see
     * updateSyncDeviceStatus); tapping it moves on to HomeActivity to sync.
     */
    private View continueProcess;
    /**
     * Created only in getGoogleOrFitbitUrls for Fitbit or Google Fit. It stays null before that or
     * when KstepNotSupport is thrown, which is why fitbitConnectionStatus null-checks it before
     * calling disconnectKstep.
     */
    private KstepBleHelper kstepBleHelper;

    /**
     * Kept as a field because the disconnect callbacks rewrite it on the kstep screen after
     * initViews has finished.
     */
    private TextView desc_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitbit_connect);
        screenName = getIntent().getStringExtra("screen_name");
        // initViews must run before setConnectionStatusOfAllDevice, because the latter writes to
        // fitbit_connect and continueProcess, which are assigned only in initViews.
        initViews();
        setConnectionStatusOfAllDevice();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the account screens re-query the server on every resume, which also covers
        // returning from the custom tab. The kstep screen relies on the stored preference set in
        // initViews.
        if (screenName.equalsIgnoreCase(fitbit) || screenName.equalsIgnoreCase(googlefit)) {
            fitbitConnectionStatus();
        }
    }

    /**
     * Init views
     */
    private void initViews() {
        continueProcess = findViewById(R.id.continue_process);
        continueProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launches HomeActivity with the SYNC_KSTEP action. FLAG_ACTIVITY_SINGLE_TOP
                // reuses an existing top instance, which then receives the intent through
                // onNewIntent instead of being recreated.
                Intent intent = new Intent(view.getContext(), HomeActivity.class);
                intent.setAction("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so getSupportActionBar returns the toolbar-backed
        // bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FitbitConnectorActivity.this.finish();
            }
        });
        fitbit_connect = (Button) findViewById(R.id.fitbitconnect);

        // Fitbit and Google Fit screens always show the button. Its label and colour are set
        // afterwards by setConnectionStatusOfAllDevice in onCreate.
        if (screenName.equalsIgnoreCase(fitbit)) {
            fitbit_connect.setVisibility(View.VISIBLE);
        } else if (screenName.equalsIgnoreCase(googlefit)) {
            fitbit_connect.setVisibility(View.VISIBLE);
        } else {
            // Kstep screen has four outcomes. Kstep not available: button hidden. Kstep available
            // and already stored: button hidden and continue refreshed. Stored device differs:
            // shown as "Connect". Jellybean check fails: also shown as "Connect", so a click can
            // reach the not-supported dialog below.
            if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                if (CommonUtil.checkJellybeanVersion()) {
                    if (PrefUtils.getAvaliableDevice(FitbitConnectorActivity.this) == KstepFragment.Device.KSTEP.ordinal()) {
                        fitbit_connect.setVisibility(View.INVISIBLE);
                        updateSyncDeviceStatus();
                    } else {
                        fitbit_connect.setVisibility(View.VISIBLE);
                        fitbit_connect.setText("Connect");
                    }
                } else {
                    fitbit_connect.setVisibility(View.VISIBLE);
                    fitbit_connect.setText("Connect");
                }
            } else {
                fitbit_connect.setVisibility(View.INVISIBLE);
            }
        }
        fitbit_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection every branch is skipped and only a toast is shown.
                if (CommonUtil.isConnected(FitbitConnectorActivity.this)) {
                    if (screenName.equalsIgnoreCase(fitbit)) {
                        // When Fitbit is not the stored device, the user confirms and
                        // disconnectStoredDevice clears the current account before the Fitbit URL
                        // is fetched. When Fitbit is already stored, the button reads "Disconnect"
                        // and the else branch disconnects it directly.
                        if (PrefUtils.getAvaliableDevice(FitbitConnectorActivity.this) != KstepFragment.Device.FITBIT.ordinal()) {
                            new SweetAlertDialog(FitbitConnectorActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText("Connecting to Fitbit would lead to disconnection of other activity tracker. Are you sure, you want to continue?")
                                    .setTitleText("")
                                    .setCancelText("No")
                                    .setConfirmText("Yes")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            disconnectStoredDevice(KstepFragment.Device.FITBIT.ordinal());
                                        }
                                    })
                                    .show();
                        } else {
                            // The progress dialog shown here is dismissed in both callbacks, and
                            // both refresh the continue view whatever the outcome.
                            ProgressController.showProgressDialog(FitbitConnectorActivity.this);
                            fitbitDisconnect(new DisconnectDeviceResult() {
                                @Override
                                public void success() {
                                    ProgressController.dismissProgressDialog();
                                    updateSyncDeviceStatus();
                                    Logger.d(TAG, "successfully fitbit disconnected");
                                }

                                @Override
                                public void failed() {
                                    ProgressController.dismissProgressDialog();
                                    updateSyncDeviceStatus();
                                    Logger.d(TAG, "fitbitDisconnect failed ");
                                }
                            });
                        }

                    } else if (screenName.equalsIgnoreCase(googlefit)) {
                        // Same two paths as the Fitbit branch: confirm and switch to Google Fit
                        // when another device is stored, or disconnect directly when Google Fit is
                        // already stored.
                        if (PrefUtils.getAvaliableDevice(FitbitConnectorActivity.this) != KstepFragment.Device.GOOGLEFIT.ordinal()) {
                            new SweetAlertDialog(FitbitConnectorActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText("Connecting to GoogleFit would lead to disconnection of other activity tracker. Are you sure, you want to continue?")
                                    .setTitleText("")
                                    .setCancelText("No")
                                    .setConfirmText("Yes")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            disconnectStoredDevice(KstepFragment.Device.GOOGLEFIT.ordinal());
                                        }
                                    })
                                    .show();
                        } else {
                            ProgressController.showProgressDialog(FitbitConnectorActivity.this);
                            googleFitDisconnect(new DisconnectDeviceResult() {
                                @Override
                                public void success() {
                                    ProgressController.dismissProgressDialog();
                                    updateSyncDeviceStatus();
                                    Logger.d(TAG, "successfully googlefit disconnected");
                                }

                                @Override
                                public void failed() {
                                    ProgressController.dismissProgressDialog();
                                    updateSyncDeviceStatus();
                                    Logger.d(TAG, "googleFitDisconnect failed ");
                                }
                            });
                        }
                    } else {
                        // Confirming calls disconnectStoredDevice with KSTEP. That disconnects any
                        // stored remote account and then reaches the else branch of
                        // getGoogleOrFitbitUrls, which only dismisses the progress dialog, so no
                        // URL is fetched for kstep.
                        if (CommonUtil.checkJellybeanVersion()) {

                            new SweetAlertDialog(FitbitConnectorActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText("Connecting to kstep would lead to disconnection of other activity tracker. Are you sure, you want to continue?")
                                    .setTitleText("")
                                    .setCancelText("No")
                                    .setConfirmText("Yes")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            disconnectStoredDevice(KstepFragment.Device.KSTEP.ordinal());
                                        }
                                    })
                                    .show();
                        } else {
                            // Devices failing the Jellybean check get the not-supported dialog
                            // instead of a connect attempt.
                            KstepFragment.kstepNotSupportDialog(FitbitConnectorActivity.this);
                        }
                    }
                } else {
                    Toast.makeText(FitbitConnectorActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }

        });

        DocumentView description = (DocumentView) findViewById(R.id.description_text);
        ImageView cover_image = (ImageView) findViewById(R.id.cover_image);
        ImageView fitbit_img = (ImageView) findViewById(R.id.fitbit_img);

        desc_text = (TextView) findViewById(R.id.desc_text);
        TextView screen_title = (TextView) findViewById(R.id.screen_title);

        // Picks text, title and images for the three screen kinds. desc_text is hidden on the
        // account screens and is used only as a kstep status label.
        if (screenName.equalsIgnoreCase(fitbit)) {
            description.setText(getResources().getString(R.string.fitbit_text));
            screen_title.setText("Fitbit");
            cover_image.setBackground(getResources().getDrawable(R.drawable.bitfit_bg));
            fitbit_img.setBackground(getResources().getDrawable(R.drawable.fitbit));
            desc_text.setVisibility(View.INVISIBLE);
        } else if (screenName.equalsIgnoreCase(googlefit)) {
            // Google Fit description is the main text followed directly by a note string, with no
            // separator added here.
            description.setText(getString(R.string.google_fit_text) + getString(R.string.google_fit_note));
            screen_title.setText("Google Fit");
            cover_image.setBackground(getResources().getDrawable(R.drawable.google_fit_bg));
            fitbit_img.setBackground(getResources().getDrawable(R.drawable.google_fit_logo));
            desc_text.setVisibility(View.INVISIBLE);
        } else {
            screen_title.setText("kstep");
            cover_image.setBackground(getResources().getDrawable(R.drawable.kstep_bg));
            fitbit_img.setBackground(getResources().getDrawable(R.drawable.ksteplogo));
            desc_text.setVisibility(View.VISIBLE);
            // Mirrors the button logic above. Kstep stored shows the connected title. Available
            // but not stored shows the kstep text. The Jellybean check failing shows the
            // not-supported message. Kstep unavailable shows the purchase text.
            if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                if (CommonUtil.checkJellybeanVersion()) {
                    if (PrefUtils.getAvaliableDevice(FitbitConnectorActivity.this) == KstepFragment.Device.KSTEP.ordinal()) {
                        desc_text.setText(getString(R.string.kstep_connected_title));
                    } else {
                        desc_text.setText("");
                        description.setText(getResources().getString(R.string.kstep_text));
                    }
                } else {
                    desc_text.setText("");
                    description.setText(getResources().getString(R.string.kstepNotSupportMessage));
                }
            } else {
                desc_text.setText(getString(R.string.kstep_notavaliable_title));
                description.setText(getResources().getString(R.string.kstep_not_ava_purchase));
            }
        }


    }

    /**
     * Api call to get Fitbit url
     */
    private void getFitbitConnectURL() {
        // STRINGREQUEST passes the raw response body to onSuccess, which is used as the connect
        // URL. On success the URL is stored and opened at once. On a null body the progress dialog
        // is dismissed and nothing opens.
        new ApiExecutor<>(FitbitConnectorActivity.this, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                ProgressController.dismissProgressDialog();
                if (response != null) {
                    fitbit_url = response;
                    fitbit_connect.setEnabled(true);
                    connectDevice(KstepFragment.Device.FITBIT.ordinal());
                    Logger.d("FitBit URL", "" + response);
                }

            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                // On error the button is disabled, so the Fitbit screen cannot retry until another
                // path enables it again.
                ProgressController.dismissProgressDialog();
                fitbit_connect.setEnabled(false);
            }
        }, 0, "https://api.stepapp.example/v1/fitbit", RequestType.STRINGREQUEST, String.class).execute();
    }

    /**
     * Api call to get GoogleFit url
     */
    private void getGoogleFitConnectURL() {
        // Same flow as getFitbitConnectURL, but it opens the Google Fit page on success.
        new ApiExecutor<>(FitbitConnectorActivity.this, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                ProgressController.dismissProgressDialog();
                if (response != null) {
                    googlefit_url = response;
                    fitbit_connect.setEnabled(true);
                    connectDevice(KstepFragment.Device.GOOGLEFIT.ordinal());
                    Logger.d("google fit URL", "" + response);
                }
            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                // Unlike the Fitbit request, the error path here leaves the button enabled, so the
                // user can tap again.
                fitbit_connect.setEnabled(true);
                ProgressController.dismissProgressDialog();
            }
        }, 0, "https://api.stepapp.example/v1/googlefit", RequestType.STRINGREQUEST, String.class).execute();
    }

    /**
     * Api call to get the connection status of the linked accounts
     */
    private void fitbitConnectionStatus() {
        // Asks the server which social accounts are linked and turns the answer into the one
        // stored device shared by every screen method.
        new ApiExecutor<>(FitbitConnectorActivity.this, new ResponseListener<FitbitConnectionStatus>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FitbitConnectionStatus response) {

                // Checks are tried in order Fitbit, Google Fit, health app, and the first non-zero
                // flag wins; for example fitbit=0, googlefit=1, healthapp=1 stores GOOGLEFIT. Any
                // linked remote account also disconnects the kstep BLE link when a helper exists.
                if (response != null && response.getFitbit() != 0) {
                    PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.FITBIT.ordinal());
                    if (kstepBleHelper != null) {
                        kstepBleHelper.disconnectKstep();
                    }
                } else if (response != null && response.getGooglefit() != 0) {
                    PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.GOOGLEFIT.ordinal());
                    if (kstepBleHelper != null) {
                        kstepBleHelper.disconnectKstep();
                    }

                } else if (response != null && response.getHealthapp() != 0) {
                    PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.HEALTHKIT.ordinal());
                    if (kstepBleHelper != null) {
                        kstepBleHelper.disconnectKstep();
                    }

                } else {
                    // Reached when no flag is set or the response is null: kstep becomes the
                    // stored device if it is available, otherwise NO_DEVICE.
                    if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                        PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                    } else {
                        PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                    }
                }

                // Both success and error refresh the UI; on error the previously stored device is
                // shown unchanged.
                setConnectionStatusOfAllDevice();
                updateSyncDeviceStatus();
            }


        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                setConnectionStatusOfAllDevice();
                updateSyncDeviceStatus();
            }
        }, 0, "https://api.stepapp.example/v1/user/socialAccounts", RequestType.JSONREQUEST, FitbitConnectionStatus.class).execute();
    }

    /**
     * Only the account screens are updated here; the kstep screen's button state is set once in
     * initViews.
     */
    public void setConnectionStatusOfAllDevice() {
        if (screenName.equalsIgnoreCase(fitbit)) {
            setFitbitConnectionStatusOnUI();
        } else if (screenName.equalsIgnoreCase(googlefit)) {
            setGoogleFitConnectionStatusOnUI();
        }

    }

    /**
     * Shows continue only when the stored device equals this screen's tracker. For example, a
     * Fitbit screen with GOOGLEFIT stored hides it with GONE, so it takes no layout space.
     */
    public void updateSyncDeviceStatus() {
        if (screenName.equalsIgnoreCase(fitbit)) {
            if (PrefUtils.getAvaliableDevice(this) == KstepFragment.Device.FITBIT.ordinal()) {
                continueProcess.setVisibility(View.VISIBLE);
            } else {
                continueProcess.setVisibility(View.GONE);
            }
        } else if (screenName.equalsIgnoreCase(googlefit)) {
            if (PrefUtils.getAvaliableDevice(this) == KstepFragment.Device.GOOGLEFIT.ordinal()) {
                continueProcess.setVisibility(View.VISIBLE);
            } else {
                continueProcess.setVisibility(View.GONE);
            }
        } else {
            if (PrefUtils.getAvaliableDevice(this) == KstepFragment.Device.KSTEP.ordinal()) {
                continueProcess.setVisibility(View.VISIBLE);
            } else {
                continueProcess.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set fitbit conection status on UI
     */
    private void setFitbitConnectionStatusOnUI() {
        // Any stored device other than Fitbit, including NO_DEVICE, shows "Connect" in the connect
        // colour.
        if (PrefUtils.getAvaliableDevice(this) != KstepFragment.Device.FITBIT.ordinal()) {
            fitbit_connect.setText("Connect");
            fitbit_connect.setBackgroundColor(getResources().getColor(R.color.connect_bttn_color));
        } else {
            fitbit_connect.setText("Disconnect");
            fitbit_connect.setBackgroundColor(getResources().getColor(R.color.disconnect_bttn_color));
        }
        // Keeps the continue view consistent with the label just set.
        updateSyncDeviceStatus();
    }

    /**
     * Set Googlefit connection status on UI
     */
    private void setGoogleFitConnectionStatusOnUI() {
        // Same as the Fitbit version, but compared against GOOGLEFIT.
        if (PrefUtils.getAvaliableDevice(this) != KstepFragment.Device.GOOGLEFIT.ordinal()) {
            fitbit_connect.setText("Connect");
            fitbit_connect.setBackgroundColor(getResources().getColor(R.color.connect_bttn_color));
        } else {
            fitbit_connect.setText("Disconnect");
            fitbit_connect.setBackgroundColor(getResources().getColor(R.color.disconnect_bttn_color));
        }
        updateSyncDeviceStatus();
    }

    /**
     * Api call to fitbit disconnect
     */
    private void fitbitDisconnect(final DisconnectDeviceResult disconnectDeviceResult) {
        // Success requires a non-null body whose code field is 200; any other body counts as a
        // failure even though the HTTP call itself succeeded.
        new ApiExecutor<>(FitbitConnectorActivity.this, new ResponseListener<FitbitDisconnectRes>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FitbitDisconnectRes res) {
                if (res != null && res.getCode() == 200) {
                    // success() runs before the stored device is rewritten below. Any UI refresh a
                    // caller does inside it therefore still sees the old device, and the refresh
                    // at the end of this handler brings the UI up to date.
                    disconnectDeviceResult.success();
                    // On an account screen the server message is shown in upper case, the stored
                    // device falls back to kstep or NO_DEVICE, and the button is reset.
                    if (screenName.equalsIgnoreCase(fitbit) || screenName.equalsIgnoreCase(googlefit)) {
                        Toast.makeText(getApplicationContext(), res.getMessage().toUpperCase(), Toast.LENGTH_SHORT).show();
                        if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                        } else {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                        }
                        setFitbitConnectionStatusOnUI();
                    } else {
                        // On the kstep screen the connect button is hidden and the status label
                        // reads "Connected". The stored device still becomes NO_DEVICE when kstep
                        // is unavailable.
                        fitbit_connect.setVisibility(View.INVISIBLE);
                        desc_text.setText("Connected");
                        desc_text.setVisibility(View.VISIBLE);
                        if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                        } else {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                        }

                    }

                } else {
                    // Non-200 code or null body: the caller is told it failed and the button label
                    // is recomputed from the unchanged stored device.
                    disconnectDeviceResult.failed();
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    setFitbitConnectionStatusOnUI();
                }
                updateSyncDeviceStatus();
            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                // Transport or parse errors show the error message and report failure; the UI is
                // left for the caller's failed() to refresh.
                CommonUtil.toast(getApplicationContext(), errorMessage);
                disconnectDeviceResult.failed();
            }
        }, 0, "https://api.stepapp.example/v1/fitbit/disconnect", RequestType.JSONREQUEST, FitbitDisconnectRes.class).execute();
    }

    /**
     * Api call to Healthapp disconnect
     */
    private void healthKitDisconnect(final DisconnectDeviceResult disconnectDeviceResult) {
        // Same response handling as fitbitDisconnect, against the health app disconnect endpoint.
        // The button refresh goes through setFitbitConnectionStatusOnUI, which compares the stored
        // device with FITBIT.
        new ApiExecutor<>(FitbitConnectorActivity.this, new ResponseListener<FitbitDisconnectRes>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FitbitDisconnectRes res) {
                if (res != null && res.getCode() == 200) {
                    disconnectDeviceResult.success();
                    if (screenName.equalsIgnoreCase(fitbit) || screenName.equalsIgnoreCase(googlefit)) {
                        Toast.makeText(getApplicationContext(), res.getMessage().toUpperCase(), Toast.LENGTH_SHORT).show();
                        if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                        } else {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                        }
                        setFitbitConnectionStatusOnUI();

                    } else {
                        fitbit_connect.setVisibility(View.INVISIBLE);
                        desc_text.setText("Connected");
                        desc_text.setVisibility(View.VISIBLE);
                        if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                        } else {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                        }
                    }

                } else {
                    disconnectDeviceResult.failed();
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    setFitbitConnectionStatusOnUI();
                }
                updateSyncDeviceStatus();
            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                CommonUtil.toast(getApplicationContext(), errorMessage);
                // The error path refreshes the continue view before reporting failure to the
                // caller.
                updateSyncDeviceStatus();
                disconnectDeviceResult.failed();

            }
        }, 0, "https://api.stepapp.example/v1/healthapp/disconnect", RequestType.JSONREQUEST, FitbitDisconnectRes.class).execute();
    }

    /**
     * Api call to googlefit disconnect
     */

    private void googleFitDisconnect(final DisconnectDeviceResult disconnectDeviceResult) {
        // Same response handling as fitbitDisconnect, against the Google Fit disconnect endpoint;
        // it also refreshes the button through setFitbitConnectionStatusOnUI.
        new ApiExecutor<>(FitbitConnectorActivity.this, new ResponseListener<FitbitDisconnectRes>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FitbitDisconnectRes res) {
                if (res != null && res.getCode() == 200) {
                    disconnectDeviceResult.success();
                    if (screenName.equalsIgnoreCase(fitbit) || screenName.equalsIgnoreCase(googlefit)) {
                        Toast.makeText(getApplicationContext(), res.getMessage().toUpperCase(), Toast.LENGTH_SHORT).show();
                        if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                        } else {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                        }
                        setFitbitConnectionStatusOnUI();

                    } else {
                        fitbit_connect.setVisibility(View.INVISIBLE);
                        desc_text.setText("Connected");
                        desc_text.setVisibility(View.VISIBLE);
                        if (KstepAndFitbitActivity.checkKstepAvaliable(FitbitConnectorActivity.this)) {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.KSTEP.ordinal());
                        } else {
                            PrefUtils.setAvaliableDevice(FitbitConnectorActivity.this, KstepFragment.Device.NO_DEVICE.ordinal());
                        }
                    }

                } else {

                    disconnectDeviceResult.failed();
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    setFitbitConnectionStatusOnUI();
                }
                updateSyncDeviceStatus();
            }

        }, new ResponseErrorListener() {
            @Override
            public void onError(String errorMessage, ErrorType errorType) {
                // Refreshes the continue view and reports failure before showing the error toast.
                updateSyncDeviceStatus();
                disconnectDeviceResult.failed();
                CommonUtil.toast(getApplicationContext(), errorMessage);
            }
        }, 0, "https://api.stepapp.example/v1/googlefit/disconnect", RequestType.JSONREQUEST, FitbitDisconnectRes.class).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the connect page re-queries the linked accounts, so a newly linked
        // account becomes the stored device.
        if (screenName.equalsIgnoreCase(fitbit) || screenName.equalsIgnoreCase(googlefit)) {
            fitbitConnectionStatus();
        }
    }

    /**
     * Starts the switch chain and shows the progress dialog that a later step dismisses. The
     * stored remote account is disconnected first, then getGoogleOrFitbitUrls runs for the target;
     * a failed disconnect dismisses the dialog and stops. For example, with GOOGLEFIT stored and
     * target FITBIT: googleFitDisconnect, then the Fitbit URL fetch, then the custom tab.
     */
    public void disconnectStoredDevice(int deviceType) {
        ProgressController.showProgressDialog(FitbitConnectorActivity.this);
        if (PrefUtils.getAvaliableDevice(this) == KstepFragment.Device.FITBIT.ordinal()) {
            fitbitDisconnect(new DisconnectDeviceResult() {
                @Override
                public void success() {
                    getGoogleOrFitbitUrls(deviceType);
                }

                @Override
                public void failed() {
                    ProgressController.dismissProgressDialog();
                }


            });

        } else if (PrefUtils.getAvaliableDevice(this) == KstepFragment.Device.GOOGLEFIT.ordinal()) {
            googleFitDisconnect(new DisconnectDeviceResult() {
                @Override
                public void success() {
                    getGoogleOrFitbitUrls(deviceType);
                }

                @Override
                public void failed() {
                    ProgressController.dismissProgressDialog();
                }


            });

        } else if (PrefUtils.getAvaliableDevice(this) == KstepFragment.Device.HEALTHKIT.ordinal()) {
            healthKitDisconnect(new DisconnectDeviceResult() {
                @Override
                public void success() {
                    getGoogleOrFitbitUrls(deviceType);
                }

                @Override
                public void failed() {
                    ProgressController.dismissProgressDialog();
                }


            });

        } else {
            // KSTEP or NO_DEVICE stored: there is no remote account to disconnect, so the chain
            // goes straight to the URL step.
            getGoogleOrFitbitUrls(deviceType);
        }
    }

    /**
     * Open the Fitbit or GoogleFit connect page
     */
    public void connectDevice(int deviceType) {
        // Opens the stored URL in a Chrome custom tab, with WebviewFallback used when custom tabs
        // cannot be used. Any exception is only logged. Device types other than Fitbit and Google
        // Fit open nothing.
        try {
            if (deviceType == KstepFragment.Device.FITBIT.ordinal()) {
                CustomTabActivityHelper.openCustomTab(this, new CustomTabsIntent.Builder().build(), Uri.parse(fitbit_url), new WebviewFallback());
            } else if (deviceType == KstepFragment.Device.GOOGLEFIT.ordinal()) {
                CustomTabActivityHelper.openCustomTab(this, new CustomTabsIntent.Builder().build(), Uri.parse(googlefit_url), new WebviewFallback());
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Get Fitbit or GoogleFit urls
     */
    public void getGoogleOrFitbitUrls(int deviceType) {

        // The BLE helper is built before the URL request so that fitbitConnectionStatus can drop
        // the kstep link once the remote account is linked. The status refresh runs right away and
        // the URL arrives asynchronously.
        if (deviceType == KstepFragment.Device.FITBIT.ordinal()) {

            try {
                kstepBleHelper = new KstepBleHelper(this);
            } catch (KstepNotSupport kstepNotSupport) {
                Logger.e(TAG + " Lower api device,it does't support Kstep", "" + kstepNotSupport.toString());
            }
            getFitbitConnectURL();
            setFitbitConnectionStatusOnUI();
        } else if (deviceType == KstepFragment.Device.GOOGLEFIT.ordinal()) {

            try {
                kstepBleHelper = new KstepBleHelper(this);
            } catch (KstepNotSupport kstepNotSupport) {
                Logger.e(TAG + " Lower api device,it does't support Kstep", "" + kstepNotSupport.toString());
            }
            getGoogleFitConnectURL();
            setGoogleFitConnectionStatusOnUI();
        } else {
            // The kstep target, or any other type, has no URL to fetch, so this only ends the
            // progress dialog started in disconnectStoredDevice.
            ProgressController.dismissProgressDialog();
        }
    }


}
