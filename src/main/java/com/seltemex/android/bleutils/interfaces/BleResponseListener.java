/*
 * Callback for command outcomes: a failure string for writes, or a response tagged with its
 * BleCommands value.
 */
package com.seltemex.android.bleutils.interfaces;

import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleResponse;

public interface BleResponseListener {
    void writeRequestFailed(String s);

    void onResponse(BleResponse response, BleCommands command);

}
