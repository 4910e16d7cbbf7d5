package com.seltemex.android.kfit.bean;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The representation for an Image.
 */
public class Image implements Serializable {
    /**
     * The Constant TAG.
     */
    static final String TAG = "Image Object";
    /**
     * The image url.
     */
    private String imageUrl;
    /**
     * The alt text.
     */
    private String altText;
    private String name;

    /**
     * Defaults to 0 when not set.
     */
    private int state = 0;


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only the URL is set; altText and name stay null.
     */
    public Image(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * Instantiates a new image.
     *
     * @param imageUrl the image url
     * @param altText  the alt text
     */
    public Image(String imageUrl, String altText) {
        super();
        this.imageUrl = imageUrl;
        this.altText = altText;
    }


    public Image(String imageUrl, String altText, String name) {
        super();
        this.imageUrl = imageUrl;
        this.altText = altText;
        this.name = name;
    }


    /**
     * Instantiates a new image.
     *
     * @param jsonObject the json object
     */
    public Image(final JSONObject jsonObject) {
        super();
        try {
            imageUrl = jsonObject.getString("imageUrl");
            altText = jsonObject.getString("alt_text");

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * To json object.
     *
     * @return the j son object
     * @throws JSONException the JSON exception
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jImage = new JSONObject();
        jImage.put("imageUrl", imageUrl);
        jImage.put("alt_text", altText);
        return jImage;
    }

    /**
     * Gets the image url.
     *
     * @return the image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Sets the image url.
     *
     * @param imageUrl the new image url
     */
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the alt text.
     *
     * @param altText the new alt text
     */
    public void setAltText(final String altText) {
        this.altText = altText;
    }

    /**
     * Gets the alt text.
     *
     * @return the alt text
     */
    public String getAltText() {
        return altText;
    }
}
