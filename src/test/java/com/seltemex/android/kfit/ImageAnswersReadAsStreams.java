package com.seltemex.android.kfit;

import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * On a phone the content of an image answer (URL.getContent()) is the answer's stream; the JVM host's own image
 * handler would give an image source instead. Surefire names this listener for every test run and the start.
 */
public class ImageAnswersReadAsStreams extends RunListener {

    static {
        // The factory can be set only once per JVM, and a second call throws an Error. Returning
        // null leaves types other than images to the JVM's own handlers.
        URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
    }
}
