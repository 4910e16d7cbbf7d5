/*
 * Receives a failure message and its ErrorType from ApiExecutor's error handling.
 */
package com.seltemex.android.kfit.api;

import com.seltemex.android.kfit.bean.ErrorType;

/**
 * Error Listener for Response
 */
public interface ResponseErrorListener {
    void onError(String error, ErrorType errorType);
}
