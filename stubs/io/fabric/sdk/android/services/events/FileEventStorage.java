// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.events;

import android.content.Context;

import java.io.File;

/** Where events are kept: a working file in a directory, and the directory files go to for sending. */
public class FileEventStorage {

    private final Context context;
    private final File workingDirectory;
    private final String workingFileName;
    private final String targetDirectoryName;

    public FileEventStorage(Context context, File workingDirectory, String workingFileName, String targetDirectoryName) {
        this.context = context;
        this.workingDirectory = workingDirectory;
        this.workingFileName = workingFileName;
        this.targetDirectoryName = targetDirectoryName;
    }
}
