/*
 * Pairs the phone with a Bluetooth LE water coaster, pulls its per-slot volume readings into
 * Realm, and shows the daily totals as a progress bar and a line chart. onCreate reads the saved
 * device and last sync date, then binds BluetoothLeService. mServiceConnection connects to the
 * saved address, and GATT broadcasts reach mGattUpdateReceiver. The first services-discovered
 * event starts WriteDataToKoaster, which seeds empty day rows and sends one request per day. Each
 * reply packet goes through resolveData to SaveKoasterData and then storeData, which records slot
 * rows and, at slot 95, writes the day's total. The chart reads those daily rows back for 7, 30 or
 * 90 days.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.LeDeviceListAdapter;
import com.seltemex.android.kfit.realm.model.ConsumptionDetail;
import com.seltemex.android.kfit.realm.model.DailyConsumption;
import com.seltemex.android.kfit.util.AnalyticsApplication;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lifecycle calls must stay paired: the service bound in onCreate is unbound in onDestroy, and the
 * receiver registered in onResume is unregistered in onPause. The views must exist before
 * setDeviceScreenData or the connection callback touch them.
 */
public class KoasterFragmentNew extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static final String TAG = "KoasterFragment";
    LineChart dailyActivityLineGraph;
    String responseData;
    private ImageButton settingsBtn, connectBtn, syncBtn, add_water_btn;
    private Context mContext;
    private ProgressBar targetProgessBar;
    private TextView completion_text;
    private Handler mHandler;
    private Button weeklyGraphBtn, monthlyGraphBtn, yearlyGraphBtn;
    private boolean mScanning;
    /**
     * Length of each LE scan in milliseconds; scanLeDevice posts a stop after this delay.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Request code that onActivityResult matches to recognise the answer to the Bluetooth enable
     * prompt.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    private String mDeviceName;
    private BluetoothLeService mBluetoothLeService;
    private boolean mConnected;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * Daily target in the same unit as DailyConsumption amounts; it is the denominator of the
     * progress percentage and appears in the completion text.
     */
    private static final int targetVolume = 3000;
    private String dataString[], connectionText;
    private byte dataStringByte[];
    private SharedPreferences pref;
    /**
     * One dialog is shared by both AsyncTasks: WriteDataToKoaster shows it, and the first
     * SaveKoasterData to finish dismisses it.
     */
    private ProgressDialog progressDialog;
    private static int todayWaterConsumption;
    private boolean mBluetoothServiceConnected;
    private String mParam1;
    private String mParam2, addedDateForDailyConsumption;
    private String mDeviceAddress = null;
    /**
     * Set on the first services-discovered broadcast so that the sync task runs at most once per
     * fragment instance; nothing in this class resets it.
     */
    private boolean mDiscovered = false;
    private Tracker mTracker;
    /**
     * Today's DailyConsumption row as loaded in onCreate, or null when no row exists for today;
     * setDeviceScreenData fills the progress bar only when it is present.
     */
    private DailyConsumption currentdayConsumption;
    /**
     * Empty when no sync has been saved; fetchKoasterData then requests a 30-day history instead
     * of computing a day gap.
     */
    private String lastSyncDateStr;
    private Date lastSyncDate;
    private Dialog addWaterDialog;

    public KoasterFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument bundle, which the framework keeps when it re-creates
     * the fragment; the empty public constructor is kept for that re-creation.
     */
    public static KoasterFragmentNew newInstance(String param1, String param2) {
        KoasterFragmentNew fragment = new KoasterFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate function begins");

        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getActivity();
        mHandler = new Handler();
        // The private "pref9" file holds the saved device name and address and the last sync date;
        // storeDeviceDetails and WriteDataToKoaster write to the same keys.
        pref = mContext.getSharedPreferences("pref9", mContext.MODE_PRIVATE);
        mDeviceName = pref.getString("koaster_device_name", null);
        mDeviceAddress = pref.getString("koaster_device_address", null);
        lastSyncDateStr = pref.getString("koaster_last_sync_date", "");
        Log.d(TAG, "Last Synced Date:" + lastSyncDateStr);
        // The dd-MM-yyyy pattern must match the added_date strings stored in Realm, because rows
        // are found by plain string equality.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

        // This Realm instance belongs to the main thread, so the row it returns may only be read
        // on that thread, which is where setDeviceScreenData runs.
        Realm realm = Realm.getInstance(mContext);
        currentdayConsumption = realm.where(DailyConsumption.class).equalTo("added_date", currentDate).findFirst();


        // A device without LE support only gets a toast; setup continues, and the adapter check
        // below decides whether the service is bound.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mContext, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
            // fire an intent to display a dialog asking the user to grant permission to enable it.
            if (!mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
            // The service is bound only when an adapter exists, and onDestroy uses the same
            // adapter check before unbinding. BIND_AUTO_CREATE starts the service if needed, and
            // the connection itself happens later in mServiceConnection.
            Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
            mContext.bindService(gattServiceIntent, mServiceConnection, mContext.BIND_AUTO_CREATE);
            Log.d(TAG, "Fetching device details from shared preference Name " + mDeviceName + " address " + mDeviceAddress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_koaster_fragment_new, container, false);
        // Inflate the layout for this fragment
        initView(rootView);
        // Has to run after initView, because it sets the visibility of buttons that initView looks
        // up.
        setDeviceScreenData();
        return rootView;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume function begins");
        super.onResume();
        mTracker.setScreenName("Koaster");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Registered here and removed in onPause, so broadcasts are handled only while the
        // fragment is resumed.
        mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // On the first resume the bind has usually not completed yet, so the service is still null
        // here; onServiceConnected then makes the first connect call. Later resumes reconnect to
        // the saved address.
        if (mBluetoothLeService != null) {
            Log.d(TAG, "Connect request result=" + mBluetoothLeService.connect(mDeviceAddress));
        } else {
            Log.d(TAG, "mBluetoothLeService is null");
        }
    }

    @Override
    public void onPause() {
        mContext.unregisterReceiver(mGattUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Mirrors the condition under which onCreate bound the service; unbinding a connection
        // that was never bound would throw.
        if (mBluetoothAdapter != null) {
            mContext.unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    /**
     * Lists the only four actions the receiver hears; mGattUpdateReceiver compares against the
     * same strings.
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

    private void initView(View rootView) {
        add_water_btn = (ImageButton) rootView.findViewById(R.id.add_water_btn);
        add_water_btn.setOnClickListener(onClickListener);
        connectBtn = (ImageButton) rootView.findViewById(R.id.kstep_connect);
        connectBtn.setOnClickListener(onClickListener);
        syncBtn = (ImageButton) rootView.findViewById(R.id.kstep_sync);
        syncBtn.setOnClickListener(onClickListener);
        completion_text = (TextView) rootView.findViewById(R.id.completion_text);
        targetProgessBar = (ProgressBar) rootView.findViewById(R.id.target_progress_bar);
        weeklyGraphBtn = (Button) rootView.findViewById(R.id.graph_tab_weekly);
        monthlyGraphBtn = (Button) rootView.findViewById(R.id.graph_tab_monthly);
        yearlyGraphBtn = (Button) rootView.findViewById(R.id.graph_tab_annually);
        dailyActivityLineGraph = (LineChart) rootView.findViewById(R.id.daily_activity_line);
        // The chart opens on the weekly range: from seven days back up to now.
        createDailyActivityLineGraph(Constants.DATA_TYPE_STEPS, new Date(), DateUtil.getPreviousDate(new Date(), 7));
        weeklyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));
                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_blue_border));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.app_blue));
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_blue_border));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.app_blue));

                createDailyActivityLineGraph(Constants.DATA_TYPE_STEPS, new Date(), DateUtil.getPreviousDate(new Date(), 7));

            }
        });
        monthlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_blue_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.app_blue));
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_blue_border));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.app_blue));
                // The monthly tab uses the same chart builder, with the start moved back 30 days.
                createDailyActivityLineGraph(Constants.DATA_TYPE_STEPS, new Date(), DateUtil.getPreviousDate(new Date(), 30));

            }
        });
        yearlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_blue_border));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.app_blue));
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_blue_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.app_blue));

                // The yearly tab reaches back 90 days, not a full year.
                createDailyActivityLineGraph(Constants.DATA_TYPE_STEPS, new Date(), DateUtil.getPreviousDate(new Date(), 90));
            }
        });
    }

    /**
     * Shows the full screen add water popup
     */
    private void showAddWaterPopup() {

        // A new dialog is built on every tap; the field keeps the latest one so that the close
        // button's listener can dismiss it.
        addWaterDialog = new Dialog(getActivity());
        addWaterDialog.getWindow().setWindowAnimations(R.style.popupAnimation);
        addWaterDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The no-title feature has to be requested before setContentView; Android refuses window
        // features once content has been added.
        addWaterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addWaterDialog.setContentView(R.layout.add_water_dialog);
        addWaterDialog.show();
        // The close button only exists after setContentView has inflated the dialog layout, so it
        // is looked up on the dialog afterwards.
        ImageView btn_close = (ImageView) addWaterDialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWaterDialog.dismiss();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled Bluetooth enable request is swallowed here
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the sync button only when an address is saved or was just picked; the connect button
     * stays visible in both cases. It then fills the progress bar from today's row.
     */
    private void setDeviceScreenData() {
        if (mDeviceAddress != null) {
            Toast.makeText(mContext, mDeviceName + " connected successfully ", Toast.LENGTH_SHORT).show();

            syncBtn.setVisibility(View.VISIBLE);
            connectBtn.setVisibility(View.VISIBLE);
        } else {
            connectBtn.setVisibility(View.VISIBLE);
            syncBtn.setVisibility(View.INVISIBLE);
        }
        if (currentdayConsumption != null) {
            // Percentage of the target reached; for example, 1500 out of 3000 gives 50.0, and
            // intValue truncates any fraction, so 1499 gives 49.
            Double currentPer = (((double) currentdayConsumption.getAmount() / (double) targetVolume) * 100);

            targetProgessBar.setProgress(currentPer.intValue());
            String text = String.format(getString(R.string.koaster_completion_text), currentdayConsumption.getAmount(), targetVolume);
            completion_text.setText(text);
        }

    }

    /**
     * Starts a scan and opens the picker right away; the list starts empty and fills as
     * mLeScanCallback adds devices, because scan results arrive after this method returns.
     */
    private void showDeviceList() {
        mLeDeviceListAdapter = new LeDeviceListAdapter(getActivity());
        scanLeDevice(true);

        if (mLeDeviceListAdapter != null) {

            Log.d("PairDeviceFragment", "mLeDeviceListAdapter size " + mLeDeviceListAdapter.getCount());
            final Dialog deviceDialogue = new Dialog(getActivity());
            deviceDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deviceDialogue.setContentView(R.layout.device_popup);
            deviceDialogue.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // Removing the dim flag and using a transparent background lets the dialog layout
            // supply its own full-screen look.
            deviceDialogue.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            deviceDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ListView listViewDevice = (ListView) deviceDialogue.findViewById(R.id.list);
            listViewDevice.setAdapter(mLeDeviceListAdapter);
            deviceDialogue.show();
            listViewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes the adapter's device list, which the scan callback
                    // keeps adding to while the dialog is open.
                    final BluetoothDevice device = mLeDeviceListAdapter.getDevice(i);

                    if (device != null) {
                        Log.d(TAG, "device.getAddress: " + device.getAddress() + " device.getName: " + device.getName());
                        // The choice is saved before connecting, so onCreate reads this device on
                        // the next launch even if the connection fails.
                        storeDeviceDetails(device.getAddress(), device.getName());
                        mDeviceAddress = device.getAddress();
                        mDeviceName = device.getName();
                        // Requires the service to be bound already, because mBluetoothLeService is
                        // set only in onServiceConnected.
                        mBluetoothServiceConnected = mBluetoothLeService.connect(mDeviceAddress);
                        setDeviceScreenData();


                        // Stops the scan as soon as a device is chosen; the stop posted by
                        // scanLeDevice still runs later and calls stopLeScan a second time.
                        if (mScanning) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mScanning = false;
                        }

                        Toast.makeText(getActivity(), " Connected Successfully ", Toast.LENGTH_SHORT).show();
                        deviceDialogue.dismiss();
                    }

                }
            });
            TextView deviceListClosePopUp = (TextView) deviceDialogue.findViewById(R.id.device_list_popup);
            deviceListClosePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close label only hides the dialog.
                    deviceDialogue.hide();
                }
            });
        } else {
            Toast.makeText(getActivity(), " No devices found ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passing true starts a scan that stops itself after SCAN_PERIOD; passing false stops it at
     * once. mScanning tracks which of the two states applies.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Each call to start a scan posts its own delayed stop.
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
     * The old keys are removed and committed first, then the new pair is written in a second edit;
     * both commits are synchronous.
     */
    private void storeDeviceDetails(String deviceAddress, String deviceName) {
        Log.d(TAG, "Storing device details in shared preference Name " + deviceName + " address " + deviceAddress);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("koaster_device_name");
        editor.remove("koaster_device_address");
        editor.commit();

        editor = pref.edit();
        editor.putString("koaster_device_name", deviceName);
        editor.putString("koaster_device_address", deviceAddress);
        editor.commit();
    }

    private void fetchTodayData() {
        Log.d(TAG, "Trying to fetch volume");
        // Builds a single request for command 0x2b with CommonUtil and writes it through the
        // service; the reply comes back later as an ACTION_DATA_AVAILABLE broadcast.
        dataString = CommonUtil.createDataStringArray(0x2b);
        dataStringByte = CommonUtil.createDataByteArray(dataString);
        BluetoothLeService.writeString(dataStringByte);
    }

    /**
     * Parses one notification packet. The first byte selects the packet type, and each case checks
     * the length before it reads any index.
     */
    private void resolveData(byte[] dataArray) {

        int waterAmount;
        int timeSlot;
        int dataAvailable;
        String dateString;

        if (dataArray == null || dataArray.length == 0) {
            return;
        }
        byte dataResponseTypeId = dataArray[0];
        Log.d(TAG, "resolve data dataResponseTypeId " + dataResponseTypeId);
        switch (dataResponseTypeId) {
            case (byte) 0x63:   //Single volume data
                if (dataArray.length >= 3) {
                    // Big-endian 16-bit value with each byte masked to unsigned; bytes 0x01 and
                    // 0x2C give 1 * 256 + 44 = 300.
                    int volume = (dataArray[1] & 0xFF) * 256 + (dataArray[2] & 0xFF);
                    Log.d("VOLUME", "" + volume);
                }

            case (byte) 0x43:   //all volume data
                if (dataArray.length >= 8) {
                    // In this packet the amount is little-endian: bytes 6 and 7 of 0x2C and 0x01
                    // give 44 + 1 * 256 = 300. Byte 1 is the flag that is checked against 240, and
                    // byte 5 is the slot.
                    waterAmount = (dataArray[6] & 0xFF) + ((dataArray[7] & 0xFF) * 256);
                    dataAvailable = (dataArray[1] & 0xFF);
                    timeSlot = (dataArray[5] & 0xFF);
                    int year = (dataArray[2]);
                    int month = (dataArray[3]);
                    int date = (dataArray[4]);

                    if (dataAvailable == 240) {
                        // Each date byte's hex digits are used as decimal text; bytes 0x09, 0x03
                        // and 0x16 become "9-3-2016". storeData later reformats this to two-digit
                        // fields.
                        dateString = Integer.toHexString(date) + "-" + Integer.toHexString(month) + "-20" + Integer.toHexString(year);
                        // Saving happens off the main thread, and AsyncTask.execute runs tasks one
                        // at a time in order, so packets are stored in the order they arrived.
                        new SaveKoasterData(waterAmount, timeSlot, dateString, dataAvailable).execute();


                    }
                    Log.d("water", "" + waterAmount + timeSlot + "dataAvailable" + dataAvailable);
                }
            case (byte) 0x46: //distance data
                if (dataArray.length >= 5) {
                    // Reads bytes 3 and 4 big-endian; the value is only logged.
                    int distance = (dataArray[3] & 0xFF) * 256 + (dataArray[4] & 0xFF);
                    Log.d("dis", "" + distance);
                }

                break;
            case (byte) 0x4B:
                if (dataArray.length >= 3) {
                    // Big-endian value from bytes 1 and 2; it is only logged and not compared with
                    // targetVolume.
                    int goalWaterAmount = (dataArray[1] & 0xFF) * 256 + (dataArray[2] & 0xFF);
                    Log.d("GOAL", "" + goalWaterAmount);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the AsyncTask worker thread, so it opens and closes its own Realm instance. Nothing
     * is stored unless dataAvailable is 240.
     */
    private void storeData(int waterAmount, int timeSlot, String consumptionDateStr, int dataAvailable) {
        Realm realm = Realm.getInstance(getActivity());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(new Date());
        String convertedDate = null;
        try {
            // Parsing and reformatting adds the zero padding, so "9-3-2016" becomes "09-03-2016"
            // and matches the keys written elsewhere. If parsing fails, convertedDate stays null
            // and the queries below use null as the date.
            Date consumptionDate = sdf.parse(consumptionDateStr);
            convertedDate = sdf.format(consumptionDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Consumption Date:" + convertedDate + ",Current date:" + currentDate);
        if (dataAvailable == 240) {
            // A slot row counts as already stored only when its amount, slot and date all match. A
            // repeated packet then rewrites the same amount instead of adding a second row, and
            // any other combination inserts a new row.
            ConsumptionDetail consumptionDetail = realm.where(ConsumptionDetail.class)
                    .equalTo("amount", waterAmount)
                    .equalTo("time_slot", timeSlot).equalTo("added_date", convertedDate).findFirst();
            if (consumptionDetail != null) {
                Log.d(TAG, "Matched Row:" + consumptionDetail);
                realm.beginTransaction();

                consumptionDetail.setAmount(waterAmount);

                realm.commitTransaction();

            } else {
                Log.d(TAG, "Row not Matched insert new row..");
                realm.beginTransaction();
                ConsumptionDetail consumptionDetailObj = realm.createObject(ConsumptionDetail.class);
                // Ids are assigned as one more than the largest id currently in the table, inside
                // the same write transaction.
                consumptionDetailObj.setId(((Number) realm.where(ConsumptionDetail.class).max("id")).intValue() + 1);
                consumptionDetailObj.setAmount(waterAmount);
                consumptionDetailObj.setTime_slot(timeSlot);
                consumptionDetailObj.setAdded_date(convertedDate);
                // Records when the row was synced, which can differ from the consumption date it
                // describes.
                consumptionDetailObj.setSynced_date(currentDate);

                realm.commitTransaction();
            }

            // Slot 95 triggers the daily total for that date; earlier slots are only stored as
            // detail rows.
            if (timeSlot == 95) {
                Log.d(TAG, "95th slot data found summing all the data");
                // Sums every detail row stored for that date; for example, rows of 200, 300 and 0
                // give a total of 500.
                long totalAmount = (Long) realm.where(ConsumptionDetail.class)
                        .equalTo("added_date", convertedDate)
                        .sum("amount");
                Log.d(TAG, "Sum of " + convertedDate + " data:" + totalAmount);
                // A row seeded earlier by fetchKoasterData is found here and updated, so each date
                // normally keeps a single DailyConsumption row.
                DailyConsumption existingRow = realm.where(DailyConsumption.class).equalTo("added_date", convertedDate).findFirst();
                if (existingRow != null) {
                    realm.beginTransaction();

                    existingRow.setAmount(totalAmount);
                    realm.commitTransaction();
                    Log.d(TAG, "Data available for this date updating..");

                } else {
                    Log.d(TAG, "Data  not available for this date inserting..");
                    realm.beginTransaction();
                    DailyConsumption dailyConsumptionObj = realm.createObject(DailyConsumption.class);
                    dailyConsumptionObj.setId(((Number) realm.where(DailyConsumption.class).max("id")).intValue() + 1);
                    dailyConsumptionObj.setSynced_date(currentDate);
                    dailyConsumptionObj.setAdded_date(convertedDate);
                    dailyConsumptionObj.setAmount(totalAmount);
                    realm.commitTransaction();

                }

            }
        }
        // Closes the instance on the same worker thread that opened it.
        realm.close();
    }

    private void fetchTimeSlotData() {


    }

    /**
     * Runs from WriteDataToKoaster on the worker thread. For each day from today back to daysDiff,
     * it seeds an empty daily row and asks the device for that day's data.
     */
    private void fetchKoasterData() {
        Long daysDiff = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(new Date());
        // The gap comes from DateUtil.daysBetween using the saved date. If parsing fails, daysDiff
        // stays 0 and only today is requested.
        if (!lastSyncDateStr.equals("")) {
            try {
                Date syncDate = sdf.parse(lastSyncDateStr);
                Date currentDateObj = sdf.parse(currentDate);
                daysDiff = DateUtil.daysBetween(currentDateObj, syncDate);
                Log.d("Differences", "Differences" + daysDiff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Without a saved sync date, 29 gives the inclusive loop below 30 passes: today plus
            // the 29 days before it.
            daysDiff = 29l;
            Log.d("Differences", "Differences" + daysDiff);
        }
        Realm realm = Realm.getInstance(getActivity());
        // The upper bound is inclusive, so a gap of 2 requests today, yesterday and the day
        // before.
        for (int i = 0; i <= daysDiff; i++) {
            // Each day gets its own transaction, which is committed before the device request is
            // written for that day.
            realm.beginTransaction();
            Date dateRequired = DateUtil.getPreviousDate(new Date(), i);
            // A zero-amount row is created for every requested day that has no row yet, before its
            // data arrives. When slot 95 arrives, storeData updates the first row found for that date.
            if (realm.where(DailyConsumption.class).equalTo("added_date", sdf.format(dateRequired)).findFirst() == null) {
                DailyConsumption dailyConsumptionObj = realm.createObject(DailyConsumption.class);
                dailyConsumptionObj.setId(((Number) realm.where(DailyConsumption.class).max("id")).intValue() + 1);
                dailyConsumptionObj.setSynced_date(currentDate);
                dailyConsumptionObj.setAdded_date(sdf.format(dateRequired));
                dailyConsumptionObj.setAmount(0l);
            }
            realm.commitTransaction();
            Log.d(TAG, "inserted initial data for " + sdf.format(dateRequired));
            // The offset i is passed with command 0x2b so that each request covers a different day
            // back from today.
            dataString = CommonUtil.createDataStringArray(0x2b, i);
            dataStringByte = CommonUtil.createDataByteArray(dataString);
            BluetoothLeService.writeString(dataStringByte);
        }
        realm.close();
    }


    /**
     * Routes clicks by view id. Views not listed here do nothing, and the add-water case reaches
     * the default branch, which only breaks.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kstep_connect:
                    showDeviceList();
                    break;
                case R.id.add_water_btn:
                    showAddWaterPopup();
                default:
                    break;
            }
        }
    };


    /**
     * Scan results are delivered off the main thread; each one is forwarded to the UI thread
     * before the list adapter is touched.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLeDeviceListAdapter.addDevice(device);
                            mLeDeviceListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs once the bind from onCreate completes. It keeps the service reference, initialises
        // it, connects to the saved address if there is one, and sets the buttons to match the
        // result.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(TAG, "mServiceConnection -  function begins");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                // If initialisation fails, the hosting activity is finished, but the lines below
                // still run.
                getActivity().finish();
            }
            // With no saved address, mBluetoothServiceConnected keeps its previous value, which is
            // false on a fresh instance, so the not-connected branch runs.
            if (mDeviceAddress != null) {
                mBluetoothServiceConnected = mBluetoothLeService.connect(mDeviceAddress);
            }
            if (mBluetoothServiceConnected) {
                connectionText = mDeviceName;
                syncBtn.setVisibility(View.VISIBLE);
                connectBtn.setVisibility(View.INVISIBLE);
                Toast.makeText(mContext, mDeviceName + " connected successfully ", Toast.LENGTH_SHORT).show();

            } else {
                connectionText = "Not Connected";
                Toast.makeText(mContext, " Device not connected.", Toast.LENGTH_SHORT).show();
                connectBtn.setVisibility(View.VISIBLE);
                syncBtn.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected function begins  mBluetoothLeService " + mBluetoothLeService);
            // Clearing the reference makes onResume skip the reconnect until the service binds
            // again.
            mBluetoothLeService = null;
        }
    };

    /**
     * Only services-discovered and data-available do any work; connect and disconnect events are
     * only logged.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mGattUpdateReceiver onReceive function begins");

            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_CONNECTED");

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_DISCONNECTED");
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_SERVICES_DISCOVERED");
                // Only the first discovery starts a sync; later rediscoveries on the same instance
                // start nothing.
                if (!mDiscovered) {
                    mDiscovered = true;
                    new WriteDataToKoaster().execute();
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_DATA_AVAILABLE");
                Log.d(TAG, "mGattUpdateReceiver - received data " + intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                responseData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // The raw bytes under "byteDataArray" are what get parsed; the string extra is
                // only logged and kept in responseData.
                resolveData(intent.getByteArrayExtra("byteDataArray"));

            }
        }
    };


    /**
     * Sends the day requests: it shows the shared progress dialog, runs fetchKoasterData in the
     * background, then saves today as the last sync date.
     */
    private class WriteDataToKoaster extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is created lazily and reused; it is left open here, and SaveKoasterData
            // dismisses it after a reply has been stored.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage("Syncing koaster data..");
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... v) {
            fetchKoasterData();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // The date is saved once the requests have been written, before their replies are
            // stored. The lastSyncDateStr field is not refreshed, so only the next onCreate sees
            // the new date.
            Log.d(TAG, "updating shared pref..");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String syncDate = sdf.format(new Date());
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("koaster_last_sync_date", syncDate);
            editor.apply();
            super.onPostExecute(v);
        }


    }

    /**
     * Carries one parsed packet off the main thread into storeData, using the shared progress
     * dialog to show which date is being synced.
     */
    private class SaveKoasterData extends AsyncTask<Void, Void, Void> {
        private int waterAmount, timeSlot, dataAvailable;
        private String dateString;

        public SaveKoasterData(int waterAmount, int timeSlot, String dateString, int dataAvailable) {
            this.waterAmount = waterAmount;
            this.timeSlot = timeSlot;
            this.dataAvailable = dataAvailable;
            this.dateString = dateString;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // The message names the date only for packets whose flag is 240, the same packets
            // storeData records.
            if (dataAvailable == 240) {
                progressDialog.setMessage("Syncing data of:" + dateString);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... v) {
            storeData(waterAmount, timeSlot, dateString, dataAvailable);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            super.onPostExecute(v);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = sdf.format(new Date());
            String syncedDate = null;
            try {
                Date consumptionDate = sdf.parse(dateString);
                syncedDate = sdf.format(consumptionDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Dismisses the shared dialog after each stored packet; a later task shows it again in
            // onPreExecute.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds one chart point per day between the two dates. Days that have no Realm row are filled
     * with a zero-amount object, so the x axis has no gaps. requestType does not change the
     * result.
     */
    private void createDailyActivityLineGraph(Integer requestType, Date toDate, Date fromDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        List<Date> daysBetweenDates = DateUtil.getDaysBetweenDates(fromDate, toDate);
        List<DailyConsumption> dailyConsumption = new ArrayList<>();
        Realm realm = Realm.getInstance(getActivity());
        Log.d(TAG, "Getting data between:" + sdf.format(fromDate) + "," + sdf.format(toDate));
        for (Date date : daysBetweenDates) {

            String dateString = sdf.format(date);
            Log.d(TAG, "Getting data of:" + dateString);
            // Rows are matched by their dd-MM-yyyy string, so dates must be stored with the same
            // zero-padded format that storeData produces.
            DailyConsumption dailyObj = (DailyConsumption) realm.where(DailyConsumption.class).equalTo("added_date", dateString).findFirst();
            if (dailyObj != null) {
                dailyConsumption.add(dailyObj);
            } else {
                // The placeholder is a standalone object created with new instead of createObject,
                // so it is never written to Realm.
                dailyObj = new DailyConsumption();
                dailyObj.setAdded_date(dateString);
                dailyObj.setAmount(0l);
                dailyConsumption.add(dailyObj);
            }
        }


        dailyActivityLineGraph.setDescription("");
        dailyActivityLineGraph.setNoDataTextDescription("No data present.");

        // enable touch gestures
        dailyActivityLineGraph.setTouchEnabled(true);

        dailyActivityLineGraph.setDragEnabled(true);
        dailyActivityLineGraph.setScaleEnabled(true);
        dailyActivityLineGraph.setPinchZoom(true);


        // add data
        setData(dailyConsumption);

        // Animates the x axis over 1000 ms each time a range is drawn.
        dailyActivityLineGraph.animateX(1000);

        com.github.mikephil.charting.components.Legend l = dailyActivityLineGraph.getLegend();

        l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.LINE);

        // Forces a redraw with the new data set, because the chart may already be showing an
        // earlier range.
        dailyActivityLineGraph.invalidate();
        dailyActivityLineGraph.setBackgroundColor(getResources().getColor(R.color.light_gray_background_transparent));

        dailyActivityLineGraph.setDrawGridBackground(false);


    }

    /**
     * Turns the day list into chart data: the date strings become x labels, and each amount
     * becomes an entry at its position in the list.
     */
    private void setData(List<DailyConsumption> dailyConsumption) {

        ArrayList<String> xVals = new ArrayList<String>();


        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int xCount = 0;
        for (DailyConsumption data : dailyConsumption) {
            xVals.add(data.getAdded_date());
            // Entries are keyed by list index, not by date, so the order of the list decides the
            // order on the x axis; the long amount is converted to float.
            yVals.add(new Entry(data.getAmount(), xCount));
            xCount++;
        }


        LineDataSet set1 = new LineDataSet(yVals, "Volume");

        set1.setColor(getResources().getColor(R.color.primary_color));
        set1.setCircleColor(getResources().getColor(R.color.primary_color));

        set1.setLineWidth(1f);
        set1.setCircleSize(2f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFillColor(Color.BLACK);
        set1.setFillColor(getResources().getColor(R.color.primary_color));

        set1.setDrawCubic(true);
        // The fill under the line is drawn at 65 out of 255 opacity.
        set1.setFillAlpha(65);
        set1.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(xVals, dataSets);


        XAxis xAxis = dailyActivityLineGraph.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = dailyActivityLineGraph.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // The left axis is pinned to start at zero, and the right axis is turned off, so only one
        // y scale is drawn.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setStartAtZero(true);
        YAxis rightAxis = dailyActivityLineGraph.getAxisRight();
        rightAxis.setEnabled(false);

        // set data
        dailyActivityLineGraph.setData(data);
    }
}
