/*
 * Callback reporting a clicked item's view and its position.
 */
package com.seltemex.android.koasterlibrary.utils;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
