/*
 * Holds references to an ImageView and a TextView, set and read through plain accessors. It keeps
 * the view references only and does nothing with them itself.
 */
package com.seltemex.android.kfit.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class ImageHolder {

    private ImageView image;
    private TextView name;

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }
}
