/*
 * Form input checks: each returns whether the value is acceptable and marks the text view with a
 * fixed error message when a required value is empty.
 */
package com.seltemex.android.kfit.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

/**
 * This class will validate the requirement
 */

public class Validator {

    private static final String REQUIRED_FIELD = "Field Require";

    public static boolean isValidEmail(Context context, TextView textView, String email) {
        boolean valid = false;
        // Only an empty address sets the error; a non-empty address that fails the pattern returns
        // false with no error shown.
        if (TextUtils.isEmpty(email)) {
            textView.setError(REQUIRED_FIELD);
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            valid = true;
        }
        return valid;
    }

    public static boolean isConnected(Context mContext) {
        ConnectionDetector connectionDetector = new ConnectionDetector(mContext);
        boolean isConnectedToNetwork = connectionDetector.isConnected();
        return isConnectedToNetwork;
    }

    public static boolean isRequired(TextView textView) {
        boolean valid = true;
        Log.d("Validator textView: ", textView.getText().toString());
        // Empty text sets the error and moves focus to the field; non-empty text clears any
        // earlier error.
        if (TextUtils.isEmpty(textView.getText().toString())) {
            Log.d("Validator in condition - textView: ", textView.getText().length()+"");
            textView.setError(REQUIRED_FIELD);
            textView.requestFocus();
            valid = false;
        } else {
            textView.setError(null);
        }
        return valid;
    }
}
