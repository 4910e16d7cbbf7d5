/*
 * Checked exception that can be built with or without a message.
 */
package com.seltemex.android.kfit.exception;

public class KfitException extends Exception{

    public KfitException(){
        super();
    }

    public KfitException(String message){
        super(message);
    }
}
