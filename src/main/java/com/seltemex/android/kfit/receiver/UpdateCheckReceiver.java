/*
 * Ignores the intent's contents and opens the forced-update screen as a fresh task: NEW_TASK
 * allows starting from a receiver context, and CLEAR_TASK removes activities already in that task.
 */
package com.seltemex.android.kfit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltemex.android.kfit.ui.ForceUpdateActivity;

public class UpdateCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("UpdateCheckReceiver", "onReceive");
		Intent i = new Intent(context, ForceUpdateActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}
}
