/*
 * Checked exception whose only constructor sets the message "SpanException".
 */
package com.seltemex.android.kfit.exception;

public class KstepNotSupport extends Exception{

    public KstepNotSupport(){
        super("SpanException");
    }
}
