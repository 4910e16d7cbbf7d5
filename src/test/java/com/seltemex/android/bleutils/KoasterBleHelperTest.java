/*
 * A Robolectric test that resets the app and BLE state, then registers a fake device that answers
 * each written frame with canned packets. It connects, asks for the data of three days back, and
 * runs the main looper until the helper has answered. It then checks that the listener got one
 * response, and that Realm holds a zero total and a zero slot for that day.
 */
package com.seltemex.android.bleutils;

import android.os.Looper;

import com.idevicesinc.sweetblue.BleManager;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;
import com.seltemex.android.kfit.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KoasterBleHelperTest {

    /**
     * The MAC address under which the fake device is registered and then connected.
     */
    private static final String MAC = "C8:FD:19:4A:10:2B";

    /**
     * Filled by the listener, so the assertions can check how many responses arrived and for which
     * command.
     */
    private final List<BleCommands> answered = new ArrayList<>();
    private final List<Integer> answeredRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the state left by earlier tests before the fake device is registered.
        AppTestSupport.forgetAppState();
        BleManager.reset();
    }

    @Test
    public void aDayTheCoasterHasNoRecordOfIsStoredAsZeroAndAnOutOfRangeSlotAsNothing() {
        // Supplies bytes 2 to 4 of the slot packets for the day three days back.
        final int[] threeDaysBack = AppTestSupport.bcdDate(3);
        BleManager.registerDevice(MAC, "Koaster 01", (UUID uuid, byte[] frame) -> {
            // Frames whose first byte is 0x07 get a record with zero date bytes. All other frames
            // get the slot packets described below.
            if (frame[0] == 0x07) {
                // year byte 00: the coaster kept nothing for that day
                return Arrays.asList(packet(0x07, 0, 0, 0, 0, 0x01, 0x2C));
            }
            // slot 40 read 60001 ml, then the end of the day's slots
            return Arrays.asList(
                    packet(0x43, 0xF0, threeDaysBack[0], threeDaysBack[1], threeDaysBack[2], 40, 0x61, 0xEA),
                    packet(0x43, 0x00, threeDaysBack[0], threeDaysBack[1], threeDaysBack[2]));
        });
        KoasterBleHelper helper = KoasterBleHelper.getInstance(RuntimeEnvironment.getApplication());
        // Connects with a listener that ignores state changes. idle() then runs the queued
        // connection work.
        helper.connect(MAC, (message, state) -> { });
        idle();

        helper.sentCommandForSomedayTotalActivity(3, new BleResponseListener() {
            @Override
            public void writeRequestFailed(String reason) {
                // Any write failure fails the test straight away.
                throw new AssertionError(reason);
            }

            @Override
            public void onResponse(BleResponse response, BleCommands command) {
                answered.add(command);
                answeredRequests.add(response.getRequestNo());
            }
        }, MAC);
        idle();

        // Exactly one response arrives, and it is for the some-day totals command.
        assertEquals(Arrays.asList(BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY), answered);
        // The request number echoes the three days asked for.
        assertEquals(Arrays.asList(3), answeredRequests);
        // Round-tripping through "dd-MM-yyyy" drops the time of day, so the equalTo query can
        // match the stored added_date.
        Date day = DateUtil.stringToDate(DateUtil.DateToString(DateUtil.calculateDate(3), "dd-MM-yyyy"), "dd-MM-yyyy");
        Realm realm = Realm.getInstance(helper.baseRealmHelper.realmConfig);
        WaterAggregateData total = realm.where(WaterAggregateData.class).equalTo("added_date", day).findFirst();
        // The day with no record is stored as a total of zero.
        assertEquals(0, total.getTotal_consumed());
        WaterSlotData slot = realm.where(WaterSlotData.class).equalTo("added_date", day).equalTo("time_slot", 40).findFirst();
        // Slot 40 is stored as zero even though its packet carried a value.
        assertEquals(0, slot.getTotal_consumed());
        realm.close();
    }

    private static byte[] packet(int... bytes) {
        // Packets are always 16 bytes, with unspecified bytes left at zero.
        byte[] packet = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            packet[i] = (byte) bytes[i];
        }
        return packet;
    }

    private static void idle() {
        // Several passes run work that earlier tasks posted back onto the looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
