package com.seltemex.android.kfit.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared "please wait" dialog: showing a new one closes the one before.
 */
public class ProgressController {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        // Closes the previous dialog first, so at most one is ever showing.
        dismissProgressDialog();
        progressDialog = CommonUtil.createProgressDailogue(context, "Please wait...");
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so no old dialog or its context is kept.
        progressDialog = null;
    }
}
