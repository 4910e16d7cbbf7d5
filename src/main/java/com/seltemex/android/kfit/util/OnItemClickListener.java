/*
 * Callback for a tapped item, receiving its view and position.
 */
package com.seltemex.android.kfit.util;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
