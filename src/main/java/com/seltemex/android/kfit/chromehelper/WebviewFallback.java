package com.seltemex.android.kfit.chromehelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Without Custom Tabs the URL is handed to whichever app views it, usually the browser.
 */
public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {

    @Override
    public void openUri(Activity activity, Uri uri) {
        // Throws ActivityNotFoundException when no installed app handles ACTION_VIEW for this URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
