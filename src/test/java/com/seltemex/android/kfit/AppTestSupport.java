package com.seltemex.android.kfit;

import android.os.Looper;

import java.nio.file.Files;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the backend stand-in on a fresh data folder, and waiting for network answers. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The backend stand-in, answering from a new, empty data folder. */
    public static BackendServer backend() throws Exception {
        return BackendServer.start(Files.createTempDirectory("backend"));
    }

    /** Lets network threads answer and runs what they posted to the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
