package com.seltemex.android.bleutils;

import android.content.Context;

import com.idevicesinc.sweetblue.BleDevice;
import com.idevicesinc.sweetblue.BleDeviceState;
import com.idevicesinc.sweetblue.BleManager;
import com.idevicesinc.sweetblue.BleTransaction;
import com.seltemex.android.bleutils.helper.BaseRealmHelper;
import com.seltemex.android.bleutils.helper.KoasterRealmHelper;
import com.seltemex.android.bleutils.helper.KstepRealmHelper;
import com.seltemex.android.bleutils.interfaces.BleConnectionListener;
import com.seltemex.android.bleutils.interfaces.BleDevicesResponse;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleDeviceType;
import com.seltemex.android.bleutils.model.BleResponse;

import java.util.UUID;

/**
 * Base of the device helpers: owns the SweetBlue manager and device, connects and turns on the
 * notify characteristic, writes command frames and hands every notification to resolveData of the
 * subclass. The Realm helper for the device type answers through onRealmResponse.
 */
public abstract class AbstractBleHelper implements BaseRealmHelper.RealmResponseListener {

    /**
     * Commands are written to fff6 and device replies arrive as notifications on fff7; both use
     * the Bluetooth base UUID.
     */
    private static final UUID WRITE_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");

    protected BleManager bleManager;
    protected BleDevice bleDevice;
    public BaseRealmHelper baseRealmHelper;
    protected BleResponseListener bleResponseListener;
    private BleConnectionListener bleConnectionListener;

    /**
     * Only KSTEP gets the Kstep Realm helper; every other type, KOASTRE included, gets the Koaster
     * one.
     */
    public AbstractBleHelper(Context context, BleDeviceType bleDeviceType) {
        bleManager = BleManager.get(context);
        if (bleDeviceType == BleDeviceType.KSTEP) {
            baseRealmHelper = new KstepRealmHelper(context, this);
        } else {
            baseRealmHelper = new KoasterRealmHelper(context, this);
        }
    }

    public abstract void sendCommand(BleCommands bleCommand, BleResponseListener bleResponseListener);

    public abstract void scanDevices(BleDevicesResponse devicesResponse);

    public abstract void stopScanning();

    public abstract void writeTarget(Integer target, BleResponseListener bleResponseListener);

    public abstract void resolveData(byte[] data);

    /**
     * Connects to the device at macAddress. The listener hears "Connecting" with INITIALIZING,
     * "Connected" with PERFORMING_OTA once notifications are on and commands can be sent, and
     * DISCONNECTED when the link drops or the connection fails.
     */
    public void connect(String macAddress, BleConnectionListener listener) {
        // Each call replaces both the listener and the device; the previous device is not
        // disconnected here.
        this.bleConnectionListener = listener;
        bleDevice = bleManager.newDevice(macAddress);
        bleDevice.connect(stateListener, connectionFailListener);
    }

    public void disconnect() {
        // Null before the first connect, so calling this early does nothing.
        if (bleDevice != null) {
            bleDevice.disconnect();
        }
    }

    /**
     * Writes one command frame; a failed write, or no device yet, is reported through
     * writeRequestFailed. The device's answer arrives later as a notification.
     */
    protected void writeToDevice(BleDevice device, byte[] data, final BleResponseListener listener) {
        // The listener must not be null: both failure paths call it, while a successful write
        // calls nothing.
        if (device == null) {
            listener.writeRequestFailed("Device not connected");
            return;
        }
        device.write(WRITE_UUID, data, new BleDevice.ReadWriteListener() {
            @Override
            public void onEvent(ReadWriteEvent readWriteEvent) {
                if (!readWriteEvent.wasSuccess()) {
                    listener.writeRequestFailed(readWriteEvent.status().name());
                }
            }
        });
    }

    /**
     * Wraps a single value read from the device in a successful response.
     */
    protected BleResponse getResponseData(String data) {
        // requestNo is left at 0 here.
        BleResponse bleResponse = new BleResponse();
        bleResponse.setIsSuccess(true);
        bleResponse.setData(data);
        return bleResponse;
    }

    private BleDevice.StateListener stateListener = new BleDevice.StateListener() {
        @Override
        public void onEvent(StateEvent stateEvent) {
            if (stateEvent.didEnter(BleDeviceState.INITIALIZING)) {
                onConnectionMessage("Connecting", BleDeviceState.INITIALIZING);
            }
            // Separate ifs, not else-if, so one event that enters several states is handled for
            // each.
            if (stateEvent.didEnter(BleDeviceState.INITIALIZED)) {
                // Notifications are enabled only after INITIALIZED, so "Connected" waits until
                // commands can be answered.
                stateEvent.device().performTransaction(notifyTransaction);
            }
            if (stateEvent.didEnter(BleDeviceState.DISCONNECTED)) {
                onConnectionMessage("Disconnected", BleDeviceState.DISCONNECTED);
            }
        }
    };

    private BleTransaction notifyTransaction = new BleTransaction() {
        @Override
        protected void start(BleDevice device) {
            device.enableNotify(NOTIFY_UUID, new BleDevice.ReadWriteListener() {
                @Override
                public void onEvent(ReadWriteEvent readWriteEvent) {
                    if (readWriteEvent.wasSuccess()) {
                        // One listener gets the enable confirmation and every later notification;
                        // unsuccessful events are dropped without a report.
                        if (readWriteEvent.type() == Type.ENABLING_NOTIFICATION) {
                            onConnectionMessage("Connected", BleDeviceState.PERFORMING_OTA);
                        } else if (readWriteEvent.isNotification()) {
                            resolveData(readWriteEvent.data());
                        }
                    }
                }
            });
        }
    };

    /**
     * A device that is already connected counts as connected; any other failure as disconnected.
     */
    private BleDevice.ConnectionFailListener connectionFailListener = new BleDevice.ConnectionFailListener() {
        @Override
        public Please onEvent(ConnectionFailEvent connectionFailEvent) {
            // An existing connection counts as connected; other failures pass the status name as
            // the message.
            if (connectionFailEvent.status() == Status.ALREADY_CONNECTING_OR_CONNECTED) {
                onConnectionMessage("Connected", BleDeviceState.PERFORMING_OTA);
            } else {
                onConnectionMessage(connectionFailEvent.status().name(), BleDeviceState.DISCONNECTED);
            }
            return null;
        }
    };

    private void onConnectionMessage(String message, BleDeviceState bleDeviceState) {
        // Null until connect is first called, so messages before that are dropped.
        if (bleConnectionListener != null) {
            bleConnectionListener.onConnectionMessage(message, bleDeviceState);
        }
    }
}
