/*
 * Keeps one GATT connection for the app and relays its events as broadcasts. After initialize has
 * fetched the adapter, connect opens or reuses the connection, and the callback then discovers
 * services and switches on notifications. ACTION_GATT_SERVICES_DISCOVERED goes out only when that
 * setup has finished or cannot go further, which tells listeners they may send commands through
 * writeString. The connection handle is a static field shared by the instance methods and the
 * static writeString; onUnbind closes it and clears the remembered address.
 */
package com.seltemex.android.kfit.ui;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Bound service that keeps one raw GATT connection to a Kstep or Koaster. Commands are written to
 * the 0000fff6 characteristic; notifications of 0000fff7 are switched on once the services are
 * discovered, and every notification is broadcast as ACTION_DATA_AVAILABLE with the bytes in the
 * "byteDataArray" extra (and as hex text in EXTRA_DATA).
 */
public class BluetoothLeService extends Service {

    private static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Receivers filter on these exact strings. CONNECTED and DISCONNECTED come from
     * onConnectionStateChange, SERVICES_DISCOVERED comes once notification setup ends, and
     * DATA_AVAILABLE comes with each read or notification value.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * Holds the same bytes as EXTRA_BYTE_DATA, written as upper-case hex pairs with a space
     * between them.
     */
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String EXTRA_BYTE_DATA = "byteDataArray";

    private static final UUID WRITE_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    /**
     * Notifications start only once this descriptor of the notify characteristic has been written
     * with the enable value. onDescriptorWrite also uses this UUID to know that setup has ended.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address last passed to connect. When mBluetoothGatt is also non-null, it lets connect
     * reconnect the existing object instead of opening a new one. close clears it.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Static because writeString is called on the class; there is one connection at a time.
     */
    private static BluetoothGatt mBluetoothGatt;

    /**
     * In-process clients get this instance through LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding tears the connection down, so a client that binds again must call connect
        // again.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Turns each asynchronous GATT event into a broadcast. Discovery, notification setup and data
     * all pass through here in that order.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // The result of discovery comes back in onServicesDiscovered, which carries on
                // with notification setup.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Listeners hear of the discovery only once the notification descriptor is written,
                // so the replies to the commands they then write are not missed.
                enableNotifications(gatt);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Reached after enableNotifications has queued its descriptor write. The status is not
            // checked, so listeners are released whether or not the peripheral accepted the write.
            if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Fires for each value the device pushes on a characteristic whose notifications were
            // switched on.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * The hex text is built from the same array that is attached as bytes. For example, {0x0A,
     * (byte) 0xFF} gives "0A FF", because %X formats a negative byte as its unsigned 8-bit value.
     */
    private void broadcastUpdate(String action, byte[] data) {
        Intent intent = new Intent(action);
        // For a null or empty value, the intent is sent with neither extra, so receivers must
        // allow both to be missing.
        if (data != null && data.length > 0) {
            StringBuilder hex = new StringBuilder(data.length * 3);
            for (byte b : data) {
                hex.append(String.format("%02X ", b));
            }
            // trim drops the space after the last pair.
            intent.putExtra(EXTRA_DATA, hex.toString().trim());
            intent.putExtra(EXTRA_BYTE_DATA, data);
        }
        sendBroadcast(intent);
    }

    /**
     * Walks the discovered services in order and returns the first characteristic with this UUID.
     * It returns null when no discovered service has it, which is the case before discovery has
     * finished.
     */
    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    /**
     * Notifications need two steps: the local switch and the remote descriptor write. When the
     * write is queued, the method returns and onDescriptorWrite broadcasts later. Every other path
     * (no characteristic, no descriptor, write refused) broadcasts right away so listeners are not
     * left waiting.
     */
    private void enableNotifications(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, NOTIFY_UUID);
        if (characteristic == null) {
            Log.w(TAG, "Notify characteristic not found");
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            return;
        }
        // This only makes the local stack deliver changes to the callback; the peripheral starts
        // sending after the descriptor write below.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // true means the write has started; its completion arrives in onDescriptorWrite.
            if (gatt.writeDescriptor(descriptor)) {
                return;
            }
        }
        broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
    }

    /**
     * Gets the Bluetooth adapter; false when the device has none.
     */
    public boolean initialize() {
        // The manager is cached across calls, but the adapter is read again on each call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the device at address, reusing the connection to the same device when there is
     * one. The outcome arrives later as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Same address with a live handle: connect() on the existing object is enough, and the
        // result again arrives through the callback.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            return mBluetoothGatt.connect();
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // The old client is closed before it is replaced, so only one GATT client is open at a
        // time.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // With autoConnect false this is a direct attempt. true here means only that the attempt
        // began, not that the device is connected.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * A closed handle cannot be reused, so it is nulled. That way connect and writeString treat
     * the service as unconnected.
     */
    private void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
    }

    /**
     * Writes one command packet to the connected device; does nothing when there is no connection
     * or the write characteristic was not discovered.
     */
    public static void writeString(byte[] data) {
        // Being static, this works without a bound service reference and writes through whatever
        // connection mBluetoothGatt holds.
        if (mBluetoothGatt == null) {
            Log.w(TAG, "writeString: not connected");
            return;
        }
        // The characteristic is looked up on each call, so a write made before discovery has
        // finished ends in the not-found branch.
        BluetoothGattCharacteristic characteristic = findCharacteristic(mBluetoothGatt, WRITE_UUID);
        if (characteristic == null) {
            Log.w(TAG, "writeString: write characteristic not found");
            return;
        }
        characteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
