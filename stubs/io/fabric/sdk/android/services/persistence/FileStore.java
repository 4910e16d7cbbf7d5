// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.persistence;

import java.io.File;

public interface FileStore {

    File getFilesDir();
}
