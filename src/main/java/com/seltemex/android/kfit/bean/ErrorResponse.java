/*
 * Read-only holder of a single error message string.
 */
package com.seltemex.android.kfit.bean;

public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
