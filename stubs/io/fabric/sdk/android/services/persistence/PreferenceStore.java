// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.persistence;

import android.content.SharedPreferences;

public interface PreferenceStore {

    SharedPreferences get();

    SharedPreferences.Editor edit();

    /** Writes the editor's changes; true when they were written. */
    boolean save(SharedPreferences.Editor editor);
}
