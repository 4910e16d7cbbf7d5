// Stand-in for io.platform.kit (the Fabric core kit API under another package), which no registry serves.
package io.platform.kit.core.services.persistence;

import android.content.SharedPreferences;

public interface PreferenceStore {

    SharedPreferences get();

    SharedPreferences.Editor edit();

    /** Writes the editor's changes; true when they were written. */
    boolean save(SharedPreferences.Editor editor);
}
