/*
 * Checked exception whose default message is "SpanException"; a caller can supply its own message
 * instead.
 */
package com.seltemex.android.kfit.exception;

public class SpanException extends Exception {
    public SpanException(){
        super("SpanException");
    }

    public SpanException(String message){
        super(message);
    }
}
