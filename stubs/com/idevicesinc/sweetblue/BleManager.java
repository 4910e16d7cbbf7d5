// Stand-in for SweetBlue 2.x com.idevicesinc.sweetblue.BleManager: its scans find the devices a run registered with registerDevice; callbacks come on the main Looper.
package com.idevicesinc.sweetblue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    private static final Map<String, Registration> registrations = new LinkedHashMap<>();
    private static BleManager instance;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> devices = new LinkedHashMap<>();
    private DiscoveryListener discoveryListener;
    private boolean scanning;

    private BleManager() {
    }

    public static synchronized BleManager get(Context context) {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * Puts a device in range: scans find it under this name, it accepts connections, and the
     * responder answers what is written to it.
     */
    public static synchronized void registerDevice(String macAddress, String name, BleDevice.Responder responder) {
        String address = normalize(macAddress);
        registrations.put(address, new Registration(name, responder));
        if (instance != null && instance.scanning) {
            instance.postDiscovery(address);
        }
    }

    /**
     * Takes every registered device out of range and makes the manager forget the devices it
     * knows and any scan it runs.
     */
    public static synchronized void reset() {
        registrations.clear();
        if (instance != null) {
            instance.devices.clear();
            instance.discoveryListener = null;
            instance.scanning = false;
        }
    }

    static synchronized String registeredName(String macAddress) {
        Registration registration = registrations.get(macAddress);
        return registration == null ? "" : registration.name;
    }

    static synchronized BleDevice.Responder responder(String macAddress) {
        Registration registration = registrations.get(macAddress);
        return registration == null ? null : registration.responder;
    }

    /**
     * Each registered device is reported once per scan: DISCOVERED when the manager did not know
     * it yet, REDISCOVERED otherwise.
     */
    public void startScan(DiscoveryListener listener) {
        discoveryListener = listener;
        scanning = true;
        List<String> addresses;
        synchronized (BleManager.class) {
            addresses = new ArrayList<>(registrations.keySet());
        }
        for (String address : addresses) {
            postDiscovery(address);
        }
    }

    public void stopScan() {
        scanning = false;
    }

    /**
     * Returns a device this manager knows, or a null device whose operations all fail.
     */
    public BleDevice getDevice(String macAddress) {
        BleDevice device = devices.get(normalize(macAddress));
        return device == null ? BleDevice.NULL : device;
    }

    /**
     * Returns the known device with this address, or makes it known without a scan.
     */
    public BleDevice newDevice(String macAddress) {
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(normalize(macAddress))) {
            return BleDevice.NULL;
        }
        String address = normalize(macAddress);
        BleDevice device = devices.get(address);
        if (device == null) {
            device = new BleDevice(this, address, registeredName(address));
            devices.put(address, device);
        }
        return device;
    }

    public boolean hasDevice(String macAddress) {
        return devices.containsKey(normalize(macAddress));
    }

    public boolean hasDevice(BleDeviceState... anyState) {
        for (BleDevice device : devices.values()) {
            for (BleDeviceState state : anyState) {
                if (device.is(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Disconnects the device if needed and forgets it, so the next scan discovers it anew.
     */
    public boolean undiscover(BleDevice device) {
        if (devices.get(device.getMacAddress()) != device) {
            return false;
        }
        device.disconnect();
        devices.remove(device.getMacAddress());
        device.undiscovered();
        return true;
    }

    private void postDiscovery(final String address) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning || responder(address) == null) {
                    return;
                }
                DiscoveryListener.LifeCycle lifeCycle = DiscoveryListener.LifeCycle.REDISCOVERED;
                BleDevice device = devices.get(address);
                if (device == null) {
                    device = new BleDevice(BleManager.this, address, registeredName(address));
                    devices.put(address, device);
                    lifeCycle = DiscoveryListener.LifeCycle.DISCOVERED;
                }
                if (discoveryListener != null) {
                    discoveryListener.onEvent(new DiscoveryListener.DiscoveryEvent(device, lifeCycle));
                }
            }
        });
    }

    private static String normalize(String macAddress) {
        return macAddress == null ? null : macAddress.toUpperCase();
    }

    private static final class Registration {
        final String name;
        final BleDevice.Responder responder;

        Registration(String name, BleDevice.Responder responder) {
            this.name = name;
            this.responder = responder;
        }
    }

    public interface DiscoveryListener {
        void onEvent(DiscoveryEvent e);

        enum LifeCycle {
            DISCOVERED,
            REDISCOVERED,
            UNDISCOVERED
        }

        class DiscoveryEvent {
            private final BleDevice device;
            private final LifeCycle lifeCycle;

            DiscoveryEvent(BleDevice device, LifeCycle lifeCycle) {
                this.device = device;
                this.lifeCycle = lifeCycle;
            }

            public BleDevice device() {
                return device;
            }

            public LifeCycle lifeCycle() {
                return lifeCycle;
            }

            public boolean was(LifeCycle lifeCycle) {
                return this.lifeCycle == lifeCycle;
            }

            @Override
            public String toString() {
                return "DiscoveryEvent{device=" + device.getName_debug() + ", lifeCycle=" + lifeCycle + "}";
            }
        }
    }
}
