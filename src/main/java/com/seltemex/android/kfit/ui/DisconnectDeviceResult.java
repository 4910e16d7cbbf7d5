/*
 * Callback pair reporting whether a device disconnect succeeded or failed.
 */
package com.seltemex.android.kfit.ui;

interface DisconnectDeviceResult {
    void success();

    void failed();
}
