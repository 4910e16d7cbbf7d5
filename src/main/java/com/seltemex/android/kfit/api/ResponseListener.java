package com.seltemex.android.kfit.api;

/**
 * Interface to notify UI
 */
public interface ResponseListener<T> {

        /**
         * Called synchronously from execute() before the request is queued.
         */
        void onStart();

        /**
         * May receive null when a JSON response body is empty.
         */
        void onSuccess(T response);

    }
