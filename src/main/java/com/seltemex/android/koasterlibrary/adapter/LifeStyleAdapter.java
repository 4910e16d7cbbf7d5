/*
 * Declares an empty class in the adapter package that holds no members.
 */
package com.seltemex.android.koasterlibrary.adapter;

public class LifeStyleAdapter {

}
