// Stand-in for SweetBlue 2.x com.idevicesinc.sweetblue.BleDevice: writes go to the registered device's Responder, whose answers come back as notifications; callbacks come on the main Looper.
package com.idevicesinc.sweetblue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BleDevice {

    /**
     * Package-private here; SweetBlue exposes BleDevice.NULL publicly.
     */
    static final BleDevice NULL = new BleDevice(null, "", "");

    private final BleManager manager;
    private final String macAddress;
    private final String name;
    private final Set<BleDeviceState> states = EnumSet.of(BleDeviceState.DISCOVERED, BleDeviceState.DISCONNECTED);
    private final Map<UUID, ReadWriteListener> notifyListeners = new LinkedHashMap<>();
    private StateListener stateListener;
    private ConnectionFailListener connectionFailListener;

    BleDevice(BleManager manager, String macAddress, String name) {
        this.manager = manager;
        this.macAddress = macAddress;
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName_native() {
        return name;
    }

    /**
     * The lower-cased name, spaces as underscores, then the last four hex digits of the address.
     */
    public String getName_debug() {
        String digits = macAddress.replace(":", "");
        String suffix = digits.substring(Math.max(0, digits.length() - 4));
        return name.trim().toLowerCase().replace(' ', '_') + "_" + suffix;
    }

    /**
     * Goes through CONNECTING and then CONNECTED with INITIALIZING to INITIALIZED, each reported
     * to the state listener; a device that is not registered with BleManager fails with
     * NATIVE_CONNECTION_FAILED.
     */
    public void connect(StateListener stateListener, ConnectionFailListener connectionFailListener) {
        this.stateListener = stateListener;
        this.connectionFailListener = connectionFailListener;
        if (this == NULL) {
            fail(ConnectionFailListener.Status.NULL_DEVICE);
            return;
        }
        if (is(BleDeviceState.CONNECTING) || is(BleDeviceState.CONNECTED)) {
            fail(ConnectionFailListener.Status.ALREADY_CONNECTING_OR_CONNECTED);
            return;
        }
        change(EnumSet.of(BleDeviceState.CONNECTING), EnumSet.of(BleDeviceState.DISCONNECTED));
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!is(BleDeviceState.CONNECTING)) {
                    return;
                }
                if (BleManager.responder(macAddress) == null) {
                    change(EnumSet.of(BleDeviceState.DISCONNECTED), EnumSet.of(BleDeviceState.CONNECTING));
                    fail(ConnectionFailListener.Status.NATIVE_CONNECTION_FAILED);
                    return;
                }
                // Skips the service discovery, bonding and authenticating states SweetBlue passes
                // through, so a registered Responder is the only condition for reaching
                // INITIALIZED.
                change(EnumSet.of(BleDeviceState.CONNECTED, BleDeviceState.INITIALIZING), EnumSet.of(BleDeviceState.CONNECTING));
                change(EnumSet.of(BleDeviceState.INITIALIZED), EnumSet.of(BleDeviceState.INITIALIZING));
            }
        });
    }

    public boolean disconnect() {
        if (this == NULL || is(BleDeviceState.DISCONNECTED)) {
            return false;
        }
        boolean wasConnecting = is(BleDeviceState.CONNECTING);
        notifyListeners.clear();
        change(EnumSet.of(BleDeviceState.DISCONNECTED), EnumSet.of(BleDeviceState.CONNECTING, BleDeviceState.CONNECTED,
                BleDeviceState.INITIALIZING, BleDeviceState.INITIALIZED));
        if (wasConnecting) {
            fail(ConnectionFailListener.Status.EXPLICIT_DISCONNECT);
        }
        return true;
    }

    public ReadWriteListener.ReadWriteEvent write(UUID charUuid, byte[] data) {
        return write(charUuid, data, null);
    }

    /**
     * A write that cannot start returns (and reports) its failure at once; otherwise the returned
     * event has status NULL and the result follows: WRITE success to the listener, then each
     * packet the responder answered as a notification on every characteristic whose
     * notifications are on.
     */
    public ReadWriteListener.ReadWriteEvent write(final UUID charUuid, final byte[] data, final ReadWriteListener listener) {
        ReadWriteListener.Status earlyOut = earlyOut();
        if (earlyOut == null && data == null) {
            earlyOut = ReadWriteListener.Status.NULL_DATA;
        } else if (earlyOut == null && data.length == 0) {
            earlyOut = ReadWriteListener.Status.EMPTY_DATA;
        }
        if (earlyOut != null) {
            ReadWriteListener.ReadWriteEvent event = new ReadWriteListener.ReadWriteEvent(this, charUuid, ReadWriteListener.Type.WRITE, earlyOut, data);
            deliver(listener, event);
            return event;
        }
        final byte[] written = data.clone();
        post(new Runnable() {
            @Override
            public void run() {
                Responder responder = BleManager.responder(macAddress);
                if (!is(BleDeviceState.CONNECTED) || responder == null) {
                    report(listener, new ReadWriteListener.ReadWriteEvent(BleDevice.this, charUuid, ReadWriteListener.Type.WRITE, ReadWriteListener.Status.NOT_CONNECTED, written));
                    return;
                }
                List<byte[]> answers = responder.onWrite(charUuid, written.clone());
                report(listener, new ReadWriteListener.ReadWriteEvent(BleDevice.this, charUuid, ReadWriteListener.Type.WRITE, ReadWriteListener.Status.SUCCESS, written));
                if (answers != null) {
                    for (byte[] answer : answers) {
                        // In SweetBlue a notification arrives only on the characteristic the
                        // device sends it on; here each answer goes to every characteristic whose
                        // notifications are on.
                        for (Map.Entry<UUID, ReadWriteListener> notify : new ArrayList<>(notifyListeners.entrySet())) {
                            report(notify.getValue(), new ReadWriteListener.ReadWriteEvent(BleDevice.this, notify.getKey(), ReadWriteListener.Type.NOTIFICATION, ReadWriteListener.Status.SUCCESS, answer));
                        }
                    }
                }
            }
        });
        return new ReadWriteListener.ReadWriteEvent(this, charUuid, ReadWriteListener.Type.WRITE, ReadWriteListener.Status.NULL, data);
    }

    /**
     * The listener hears ENABLING_NOTIFICATION, then every notification on this characteristic
     * until the device disconnects.
     */
    public ReadWriteListener.ReadWriteEvent enableNotify(final UUID charUuid, final ReadWriteListener listener) {
        ReadWriteListener.Status earlyOut = earlyOut();
        if (earlyOut != null) {
            ReadWriteListener.ReadWriteEvent event = new ReadWriteListener.ReadWriteEvent(this, charUuid, ReadWriteListener.Type.ENABLING_NOTIFICATION, earlyOut, null);
            deliver(listener, event);
            return event;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!is(BleDeviceState.CONNECTED)) {
                    report(listener, new ReadWriteListener.ReadWriteEvent(BleDevice.this, charUuid, ReadWriteListener.Type.ENABLING_NOTIFICATION, ReadWriteListener.Status.NOT_CONNECTED, null));
                    return;
                }
                notifyListeners.put(charUuid, listener);
                report(listener, new ReadWriteListener.ReadWriteEvent(BleDevice.this, charUuid, ReadWriteListener.Type.ENABLING_NOTIFICATION, ReadWriteListener.Status.SUCCESS, null));
            }
        });
        return new ReadWriteListener.ReadWriteEvent(this, charUuid, ReadWriteListener.Type.ENABLING_NOTIFICATION, ReadWriteListener.Status.NULL, null);
    }

    public boolean performTransaction(final BleTransaction transaction) {
        if (this == NULL || !is(BleDeviceState.CONNECTED)) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                transaction.start(BleDevice.this);
            }
        });
        return true;
    }

    boolean is(BleDeviceState state) {
        return states.contains(state);
    }

    void undiscovered() {
        states.remove(BleDeviceState.DISCOVERED);
        states.add(BleDeviceState.UNDISCOVERED);
    }

    private ReadWriteListener.Status earlyOut() {
        if (this == NULL) {
            return ReadWriteListener.Status.NULL_DEVICE;
        }
        if (!is(BleDeviceState.CONNECTED)) {
            return ReadWriteListener.Status.NOT_CONNECTED;
        }
        return null;
    }

    private void change(final Set<BleDeviceState> entered, final Set<BleDeviceState> exited) {
        entered.removeAll(states);
        exited.retainAll(states);
        states.removeAll(exited);
        states.addAll(entered);
        final StateListener listener = stateListener;
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(new StateListener.StateEvent(BleDevice.this, entered, exited));
            }
        });
    }

    private void fail(final ConnectionFailListener.Status status) {
        final ConnectionFailListener listener = connectionFailListener;
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(new ConnectionFailListener.ConnectionFailEvent(status));
            }
        });
    }

    private void deliver(final ReadWriteListener listener, final ReadWriteListener.ReadWriteEvent event) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(event);
            }
        });
    }

    private static void report(ReadWriteListener listener, ReadWriteListener.ReadWriteEvent event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    private void post(Runnable runnable) {
        (manager != null ? manager : BleManager.get(null)).handler.post(runnable);
    }

    /**
     * Plays the remote device: what the app writes to it arrives here, and each returned packet
     * is sent back as a notification (null or empty for no answer).
     */
    public interface Responder {
        List<byte[]> onWrite(UUID charUuid, byte[] data);
    }

    public interface StateListener {
        void onEvent(StateEvent e);

        class StateEvent {
            private final BleDevice device;
            private final Set<BleDeviceState> entered;
            private final Set<BleDeviceState> exited;

            StateEvent(BleDevice device, Set<BleDeviceState> entered, Set<BleDeviceState> exited) {
                this.device = device;
                this.entered = entered;
                this.exited = exited;
            }

            public BleDevice device() {
                return device;
            }

            public boolean didEnter(BleDeviceState state) {
                return entered.contains(state);
            }

            @Override
            public String toString() {
                return "StateEvent{device=" + device.getName_debug() + ", entered=" + entered + ", exited=" + exited + "}";
            }
        }
    }

    public interface ReadWriteListener {
        void onEvent(ReadWriteEvent e);

        enum Type {
            /**
             * SweetBlue's Type also has READ, POLL, INDICATION and DISABLING_NOTIFICATION, which
             * this stub lacks.
             */
            WRITE,
            NOTIFICATION,
            ENABLING_NOTIFICATION
        }

        /**
         * NULL is the status of the event a started operation returns; its result comes later.
         */
        enum Status {
            /**
             * Only six of SweetBlue's statuses; its TIMED_OUT, NO_MATCHING_TARGET and remote GATT
             * failures never occur here.
             */
            NULL,
            SUCCESS,
            NULL_DEVICE,
            NOT_CONNECTED,
            NULL_DATA,
            EMPTY_DATA
        }

        class ReadWriteEvent {
            private final BleDevice device;
            private final UUID charUuid;
            private final Type type;
            private final Status status;
            private final byte[] data;

            ReadWriteEvent(BleDevice device, UUID charUuid, Type type, Status status, byte[] data) {
                this.device = device;
                this.charUuid = charUuid;
                this.type = type;
                this.status = status;
                this.data = data;
            }

            public boolean wasSuccess() {
                return status == Status.SUCCESS;
            }

            public Type type() {
                return type;
            }

            public boolean isNotification() {
                return type == Type.NOTIFICATION;
            }

            public byte[] data() {
                return data;
            }

            public Status status() {
                return status;
            }

            @Override
            public String toString() {
                return "ReadWriteEvent{device=" + device.getName_debug() + ", charUuid=" + charUuid + ", type=" + type + ", status=" + status + "}";
            }
        }
    }

    public interface ConnectionFailListener {
        Please onEvent(ConnectionFailEvent e);

        enum Status {
            ALREADY_CONNECTING_OR_CONNECTED,
            NULL_DEVICE,
            NATIVE_CONNECTION_FAILED,
            DISCOVERING_SERVICES_FAILED,
            BONDING_FAILED,
            AUTHENTICATION_FAILED,
            INITIALIZATION_FAILED,
            ROGUE_DISCONNECT,
            EXPLICIT_DISCONNECT,
            BLE_TURNING_OFF
        }

        class ConnectionFailEvent {
            private final Status status;

            ConnectionFailEvent(Status status) {
                this.status = status;
            }

            public Status status() {
                return status;
            }
        }

        /**
         * What the app asks of the library after a failure; the stand-in never retries.
         */
        class Please {
            private Please() {
            }
        }
    }
}
