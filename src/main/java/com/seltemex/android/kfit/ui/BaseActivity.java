package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.a.g;

/**
 * Base activity whose only added behaviour is wrapping the base context below.
 */
public class BaseActivity extends g{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before it is attached, so every resource lookup in subclasses
        // goes through the wrapper.
        super.attachBaseContext(a.a.a.a.b.a(newBase));
    }
}
