package com.seltemex.android.kfit.chromehelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;

import java.util.List;

/**
 * Opens a URL in a Custom Tab when an installed browser offers them, otherwise through the
 * fallback.
 */
public class CustomTabActivityHelper {

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        // Any installed package handling the Custom Tabs connection action counts, and the first
        // match in the list is used.
        List<ResolveInfo> services = activity.getPackageManager()
                .queryIntentServices(new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION), 0);
        if (services == null || services.isEmpty()) {
            // With no such service and no fallback, the call does nothing.
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            // launchUrl of customtabs 25.3.1 calls a ContextCompat method that support-v4 23.2.1 lacks.
            customTabsIntent.intent.setPackage(services.get(0).serviceInfo.packageName);
            customTabsIntent.intent.setData(uri);
            activity.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle);
        }
    }

    /**
     * Opens the URL when no browser supports Custom Tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
