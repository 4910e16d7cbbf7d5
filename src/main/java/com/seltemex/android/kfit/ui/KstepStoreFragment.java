/*
 * Lets the user scan for nearby Bluetooth LE step devices, pick one, connect to it through a bound
 * BluetoothLeService, upload its name, address and typed id to a server, and write the current
 * time to it. The chosen device's name and address are kept in fields that the service connection,
 * onResume, onActivityResult and the change-time button all read, so a device must be picked
 * before the change-time button does anything. The service is bound in onCreate and unbound in
 * onDestroy, while the GATT broadcast receiver is registered in onResume and unregistered in
 * onPause. Replies from the device arrive as broadcasts and are decoded by resolveData, and
 * addresses of picked devices are stored in SharedPreferences so later scans hide them.
 */
package com.seltemex.android.kfit.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.LeDeviceListAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.BLEData;
import com.seltemex.android.kfit.bean.BLEEntity;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KstepStoreFragment extends Fragment implements UserActions.DataSyncListener {
    static final String TAG = "KstepStoreFragment";

    /**
     * Request codes checked in onActivityResult; the location code is also the one passed to
     * requestPermissions in getLocationPermission.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    private final static int REQUEST_ACCESS_LOCATION_PERMISSION = 101;

    private Button connectBtn, changeTimeBtn;
    private TextView name, address;
    private EditText kstepId;

    /**
     * Holds the return value of the latest connect() call; the device-selection handler picks its
     * success or failure toast from it.
     */
    private boolean mBluetoothServiceConnected;

    /**
     * Scan length in milliseconds: each scanLeDevice(true) posts a stop that runs 10 seconds
     * later.
     */
    private static final long SCAN_PERIOD = 10000;
    UserActions action;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeService mBluetoothLeService;
    private String mDeviceName;
    /**
     * Null until a device is picked from the scan dialog; the service callback and
     * onActivityResult only connect when it is set, and the change-time button refuses to run
     * while it or the name is null.
     */
    private String mDeviceAddress;
    private Handler mHandler;
    /**
     * Recreated on every connect click, so each scan dialog starts with an empty list that the
     * scan callback fills as devices are found.
     */
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private ProgressDialog progressDialog;

    /**
     * True from startLeScan until a stop, so the selection handler knows whether a scan still has
     * to be stopped.
     */
    private boolean mScanning;
    private View kstepStoreView;

    /**
     * Application context taken in onCreate; used for binding the service, the permission check
     * and the location service lookup.
     */
    private Context context;
    private ContextWrapper contextWrapper;

    String responseData;

    /**
     * Service connection that obtains the BluetoothLeService once bound and
     * connects to the selected device, if any.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(TAG, "mServiceConnection -  function begins");
            // The binder is cast to BluetoothLeService.LocalBinder, so the service must be the
            // in-process one bound in onCreate.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialise Bluetooth, the host activity is closed; the connect
            // below still runs if an address is already set.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                getActivity().finish();
            }
            // Covers the case where a device was picked before the binding finished, so the
            // connection is made as soon as the service exists.
            if (mDeviceAddress != null) {
                mBluetoothServiceConnected = mBluetoothLeService.connect(mDeviceAddress);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected function begins  mBluetoothLeService " + mBluetoothLeService);
            // onResume checks this for null, so no reconnect is attempted until the service is
            // bound again.
            mBluetoothLeService = null;
        }
    };

    /**
     * Receives updates from Gatt using Intents.This handles various events
     * fired by the Service.
     * ACTION_GATT_CONNECTED: connected to a GATT server.
     * ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
     * ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
     * ACTION_DATA_AVAILABLE: received data from the device.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mGattUpdateReceiver onReceive function begins");
            // Only the data-available action does any work; the other three actions are just
            // logged.
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_CONNECTED");

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_DISCONNECTED");
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_SERVICES_DISCOVERED");
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_DATA_AVAILABLE");
                Log.d(TAG, "mGattUpdateReceiver - received data " + intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                // The string extra is only stored, while the byte-array extra is what resolveData
                // decodes to pick the toast.
                responseData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                resolveData(intent.getByteArrayExtra("byteDataArray"));

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate function begins");
        super.onCreate(savedInstanceState);
        // The service is bound against the application context; onDestroy unbinds through
        // contextWrapper, which onResume replaces with another wrapper of the same application
        // context.
        context = getActivity().getApplicationContext();
        contextWrapper = new ContextWrapper(context);
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        contextWrapper.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kstepStoreView = inflater.inflate(R.layout.store_device_details, container, false);

        // Registers this fragment as the DataSyncListener of a new UserActions each time the view
        // is created.
        action = new UserActions(this);
        // Created on the thread running onCreateView, so the scan-stop runnable posted by
        // scanLeDevice runs on that thread.
        mHandler = new Handler();

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        connectBtn = (Button) kstepStoreView.findViewById(R.id.connect_koaster);
        name = (TextView) kstepStoreView.findViewById(R.id.kstep_name);
        address = (TextView) kstepStoreView.findViewById(R.id.kstep_address);
        kstepId = (EditText) kstepStoreView.findViewById(R.id.kstep_id);
        changeTimeBtn = (Button) kstepStoreView.findViewById(R.id.change_time);


        connectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only shows a toast when the GPS provider is off; its return value is ignored, so
                // the scan flow continues either way.
                checkGPSStatus();
                // Returns false while a permission request is pending, which skips the Bluetooth
                // enabling below for this click.
                boolean isLocationPermissionGranted = getLocationPermission();
                if (isLocationPermissionGranted && !mBluetoothAdapter.isEnabled()) {
                    try {
                        progressDialog = CommonUtil.createProgressDailogue(getActivity(), "In Progress");
                        progressDialog.show();
                        mBluetoothAdapter.enable();
                        // Polls every 500 ms for at most 20 rounds, about 10 seconds, and leaves
                        // early once the adapter reports enabled; the sleeps block the click
                        // handler's thread.
                        for (int i = 0; i < 10000; i += 500) {
                            Thread.sleep(500);
                            Log.d(TAG, "Enabling bluetooth " + mBluetoothAdapter.isEnabled());
                            if (mBluetoothAdapter.isEnabled()) break;
                        }
                        progressDialog.hide();
                        Log.d(TAG, "Enabling bluetooth " + mBluetoothAdapter.isEnabled());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A new scan is started and the dialog is shown right away, so the list starts
                // empty and grows as mLeScanCallback adds devices.
                mLeDeviceListAdapter = new LeDeviceListAdapter(getActivity());
                scanLeDevice(true);

                if (mLeDeviceListAdapter != null) {

                    Log.d("PairDeviceFragment", "mLeDeviceListAdapter size " + mLeDeviceListAdapter.getCount());

                    // Full-screen dialog with a transparent background and no dimming, holding the
                    // device list and a cancel text view.
                    final Dialog deviceDialogue = new Dialog(getActivity());

                    deviceDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceDialogue.setContentView(R.layout.device_popup);
                    deviceDialogue.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    deviceDialogue.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    deviceDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    ListView listView = (ListView) deviceDialogue.findViewById(R.id.list);
                    listView.setAdapter(mLeDeviceListAdapter);

                    deviceDialogue.show();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            // A null device from the adapter makes the click do nothing, leaving
                            // the dialog open.
                            BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
                            if (device == null) return;
                            progressDialog = CommonUtil.createProgressDailogue(getActivity(), "In Progress");
                            progressDialog.show();
                            mDeviceAddress = device.getAddress();
                            mDeviceName = device.getName();
                            name.setText(device.getName());
                            address.setText(device.getAddress());
                            Log.d(TAG, "setOnItemClickListener - name " + mDeviceName + " address " + mDeviceAddress);
                            // Uses the service bound in onCreate; the returned flag decides which
                            // toast is shown further down.
                            mBluetoothServiceConnected = mBluetoothLeService.connect(mDeviceAddress);
                            // The picked device is stored in an address-to-name map in
                            // SharedPreferences, which mLeScanCallback uses to hide it from later
                            // scans.
                            SharedPreferences prefs = getActivity().getSharedPreferences("kstepDevices", Context.MODE_PRIVATE);
                            Gson gson = new Gson();
                            String deviceMapJson = prefs.getString("deviceMapString", null);
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            // Gson returns null for a null JSON string, which happens before any
                            // device has been saved, so an empty map is created then.
                            HashMap<String, String> deviceMap = gson.fromJson(deviceMapJson, type);
                            if (deviceMap == null) {
                                deviceMap = new HashMap<>();
                            }
                            // Picking the same address again overwrites its stored name, so the
                            // map never holds duplicate addresses.
                            deviceMap.put(mDeviceAddress, mDeviceName);
                            String kstepDeviceJson = gson.toJson(deviceMap);
                            prefs.edit().putString("deviceMapString", kstepDeviceJson).apply();

                            // Stops the scan early if the 10-second stop has not run yet, so no
                            // more devices are added after a pick.
                            if (mScanning) {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                mScanning = false;
                            }
                            if (mBluetoothServiceConnected) {
                                Toast.makeText(getActivity().getApplicationContext(), mDeviceName + " Connected Successfully ", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), " Connection failed ", Toast.LENGTH_SHORT).show();
                            }
                            deviceDialogue.dismiss();
                            progressDialog.hide();
                        }
                    });

                    TextView txt_cancel = (TextView) deviceDialogue.findViewById(R.id.device_list_popup);
                    txt_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancel only hides the dialog; the scan keeps running until its timed
                            // stop.
                            deviceDialogue.hide();
                        }
                    });
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), " No devices found ", Toast.LENGTH_SHORT).show();
                }
            }
        });


        changeTimeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops any running scan before the upload and the time write.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                String kstepDeviceID = kstepId.getText().toString();

                Log.d(TAG, " name " + mDeviceName + " address " + mDeviceAddress + " id " + kstepDeviceID);

                if (mDeviceName == null || mDeviceAddress == null) {
                    Toast.makeText(getActivity(), " Please connect the device.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A blank id such as "   " is rejected after trimming, but the untrimmed text is
                // what gets uploaded.
                if (kstepDeviceID == null || kstepDeviceID.trim().length() == 0) {
                    Toast.makeText(getActivity(), " Please type device Id", Toast.LENGTH_SHORT).show();
                    return;
                }

                BLEEntity entity = new BLEEntity();
                entity.setName(mDeviceName);
                entity.setAddress(mDeviceAddress);
                entity.setDeviceId(kstepDeviceID);

                Gson gson = new Gson();
                gson.toJson(entity);
                // The entity is turned into JSON by Gson and then parsed into a JSONObject whose
                // string form becomes the request body.
                String entityJson = new Gson().toJson(entity);
                JSONObject jsonEntityObject = null;
                try {
                    jsonEntityObject = new JSONObject(entityJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request body is the entity's JSON. A reply id of 200 clears the name,
                // address and id fields. On failure the error listener dismisses the dialog
                // and shows a message.
                final ProgressDialog uploadDialog = CommonUtil.createProgressDailogue(getActivity(), "Loading...");
                new ApiExecutor<>(getActivity(), new ResponseListener<IdName>() {

                    // Keeps the dialog in a field of the listener so onStart and onSuccess use the
                    // same dialog that the error listener dismisses.
                    ProgressDialog progressDialog = uploadDialog;

                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }


                    @Override
                    public void onSuccess(IdName response) {
                        Log.d(TAG, "onSuccess -- response  " + response);
                        if (response.getId() == 200) {
                            Toast.makeText(getActivity().getApplicationContext(), "Device details stored successfully", Toast.LENGTH_SHORT).show();
                            name.setText("Name");
                            address.setText("Address");
                            kstepId.setText(null);
                        }


                        // The dialog is dismissed after any success reply, whether or not the
                        // fields were cleared.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                }, new ResponseErrorListener() {
                    @Override
                    public void onError(String errorMessage, ErrorType errorType) {
                        uploadDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Failed to store device details", Toast.LENGTH_SHORT).show();
                    }
                }, 1, "https://api.fitness.example/v1/sync/storeKstep", RequestType.JSONREQUEST, jsonEntityObject.toString(), IdName.class).execute();


                // The time packet is built after execute() returns and does not depend on which
                // listener runs.
                final Calendar c = Calendar.getInstance();
                Integer year = c.get(Calendar.YEAR);
                // The year is sent as an offset from 2000, so a year 20xx goes out as xx.
                year = year - 2000;
                // Calendar.MONTH is zero-based, so the +1 turns the sixth month from 5 into 6.
                Integer month = c.get(Calendar.MONTH) + 1;
                Integer date = c.get(Calendar.DAY_OF_MONTH);
                Integer hour = c.get(Calendar.HOUR_OF_DAY);
                Integer minute = c.get(Calendar.MINUTE);
                Integer seconds = c.get(Calendar.SECOND);
                Log.d(TAG, "year " + year + " month " + month + " date " + date + " hour " + hour + " minute " + minute + " seconds " + seconds);

                // After the CommonUtil call, slots 0 to 6 are set explicitly: the fixed string
                // "01", then year, month, day, hour, minute and second as plain decimal strings
                // without padding, so minute 5 becomes "5".
                dataString = CommonUtil.createDataStringArray(1, year, month, date, hour, minute, seconds);
                dataString[0] = "01";
                dataString[1] = year + "";
                dataString[2] = month + "";
                dataString[3] = date + "";
                dataString[4] = hour + "";
                dataString[5] = minute + "";
                dataString[6] = seconds + "";
                // The bytes go into a static field shared by all instances of the fragment and are
                // then written through the static BluetoothLeService.writeString.
                dataStringByte = CommonUtil.createDataByteArray(dataString);
                BluetoothLeService.writeString(dataStringByte);
            }
        });


        return kstepStoreView;
    }

    /**
     * Matches exactly the four actions that mGattUpdateReceiver tests for.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        Log.d(TAG, "makeGattUpdateIntentFilter - function begins");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }


    /**
     * With true, starts an LE scan and posts its stop SCAN_PERIOD later; with false, stops it at
     * once, as onPause does.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Runs for each advertisement seen during a scan and adds devices not yet stored in
     * SharedPreferences to the current list adapter.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // The adapter is changed only on the UI thread, because scan results may be delivered
            // on another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("PairDeviceFragment", " LeScanCallback device Name " + device.getName() + " device address " + device.getAddress() + " rssi " + rssi);

                    SharedPreferences prefs = getActivity().getSharedPreferences("kstepDevices", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String deviceMapJson = prefs.getString("deviceMapString", null);
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // Read again on every result, so a device picked during this scan is hidden
                    // from results that arrive afterwards.
                    HashMap<String, String> deviceMap = gson.fromJson(deviceMapJson, type);
                    boolean isDisplayOnScanning = true;
                    if (deviceMap != null) {
                        Log.d(TAG, "deviceMap size " + deviceMap.size());
                    }
                    // Devices already stored are not listed again
                    if (deviceMap != null && deviceMap.containsKey(device.getAddress())) {
                        isDisplayOnScanning = false;
                        Log.d(TAG, "Display on searching " + isDisplayOnScanning + " " + deviceMapJson);
                    } else {
                        Log.d(TAG, "Display on searching " + isDisplayOnScanning + " " + deviceMapJson);
                        mLeDeviceListAdapter.addDevice(device);
                    }

                    // The map is written back as it was read; only the selection handler adds
                    // entries to it.
                    String kstepDeviceJson = gson.toJson(deviceMap);
                    prefs.edit().putString("deviceMapString", kstepDeviceJson).apply();
                    // Refreshes the list in the open dialog once any new device has been added.
                    mLeDeviceListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onResume() {
        Log.d(TAG, "onResume function begins");
        super.onResume();
        contextWrapper = new ContextWrapper(getActivity().getApplicationContext());
        // Paired with the unregister in onPause, so broadcasts are only handled while the fragment
        // is resumed.
        contextWrapper.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        if (mBluetoothLeService != null) {
            // Reconnects to the last chosen device if the service was already bound; before the
            // first bind this branch is skipped and the service callback connects instead.
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            Log.d(TAG, "Connect request result=" + result);
        } else {
            Log.d(TAG, "mBluetoothLeService is null");
        }

    }


    @Override
    public void onSync(BLEData data) {

    }

    @Override
    public void onError(VolleyError error) {
    }


    private boolean checkBluetoothStatus() {
        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, " requestCode " + requestCode + " resultCode " + resultCode);

        // Reconnects for any request except the location permission code and except Bluetooth
        // enable with RESULT_CANCELED; for example code 1 with RESULT_OK reconnects, code 1
        // cancelled does not, and code 101 never does.
        if ((requestCode != REQUEST_ENABLE_BT || resultCode != Activity.RESULT_CANCELED) && requestCode != REQUEST_ACCESS_LOCATION_PERMISSION) {
            Toast.makeText(getActivity().getApplicationContext(), mDeviceAddress + " current device address ", Toast.LENGTH_SHORT).show();
            if (mDeviceAddress != null) {
                mBluetoothServiceConnected = mBluetoothLeService.connect(mDeviceAddress);
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stops the scan and empties the current list before the receiver is dropped, so no
        // results are added while paused.
        scanLeDevice(false);
        if (mLeDeviceListAdapter != null) {
            mLeDeviceListAdapter.clear();
        }
        contextWrapper.unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        contextWrapper.unbindService(mServiceConnection);
    }

    /**
     * Requires the host activity to be an AppCompatActivity with a support action bar.
     */
    public void setToolBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("KStep");
    }

    /**
     * Static, so the last time packet built is shared by every instance of this fragment.
     */
    static byte[] dataStringByte;
    static String[] dataString;

    /**
     * The parameter shadows the static field of the same name, so it decodes the bytes from the
     * broadcast and not the last packet sent; it expects a non-null array with at least one byte,
     * and six for type 66.
     */
    private void resolveData(byte[] dataStringByte) {
        // The type byte is read signed and unmasked, so only values up to 127 can match the cases
        // below; any other type shows nothing.
        int dataResponseTypeId = dataStringByte[0];
        Log.d(TAG, "resolve data dataResponseTypeId " + dataResponseTypeId);
        switch (dataResponseTypeId) {
            case 1:
                Toast.makeText(getActivity(), "Time updated successfully", Toast.LENGTH_SHORT).show();
                break;
            case 66:
                // Each field is masked with 0xFF so bytes above 127 read as 128 to 255 instead of
                // negative values; a raw byte of -56 becomes 200.
                int gender = dataStringByte[1] & 0xFF;
                int age = dataStringByte[2] & 0xFF;
                int mHeight = dataStringByte[3] & 0xFF;
                int mWeight = dataStringByte[4] & 0xFF;
                int mStride = dataStringByte[5] & 0xFF;
                Log.d(TAG, " gender " + gender + " height " + mHeight + " weight " + mWeight + " age " + age + " mStride " + mStride);
                // Only 0 reads as "Male"; every other value is shown as "Female".
                String genderText = gender == 0 ? "Male" : "Female";
                Toast.makeText(getActivity().getApplicationContext(), " gender " + genderText + " height " + mHeight + " weight " + mWeight + " age " + age + " mStride " + mStride, Toast.LENGTH_SHORT).show();
                break;

        }
    }


    /**
     * Below API 23 the permission is granted at install, so true is returned without checking.
     */
    private boolean getLocationPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Logger.d("PERMISSION_GRANTED", "PERMISSION_GRANTED");
            } else {
                // Returns false right after asking, so the caller treats the permission as not
                // granted for this click.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_LOCATION_PERMISSION);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true, after showing a toast, when the GPS provider is off, and false when it is on.
     */
    private boolean checkGPSStatus() {
        LocationManager locationManager = null;
        boolean gps_enabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // Any exception from the query leaves gps_enabled false, which is then treated as GPS
        // being off.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        boolean isGPSon = false;
        if (!gps_enabled) {
            isGPSon = true;
        }
        if (isGPSon) {
            Toast.makeText(context, "Please enable your location", Toast.LENGTH_SHORT).show();
            return isGPSon;
        }
        return isGPSon;
    }

}
