package com.seltemex.android.kfit;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Robolectric's ImageDecoder cannot read a file descriptor at SDK 35; a picked picture file is read by its path
 * instead (applied to every test by robolectric.properties, so that all tests share one sandbox).
 */
@Implements(ImageView.class)
public class ImageFilesReadByPath extends ShadowView {

    /**
     * Only the URI's path is read, so the picked picture has to be a file the test host can open
     * by that path.
     */
    @Implementation
    protected Drawable getDrawableFromUri(Uri uri) {
        return Drawable.createFromPath(uri.getPath());
    }
}
