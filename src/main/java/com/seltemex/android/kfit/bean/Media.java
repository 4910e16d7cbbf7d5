/*
 * Holds one media item's image link, content link, name and description, built either from four
 * values or from a JSON object, and is Serializable so it can be passed whole. The JSON path reads
 * four string keys and puts a scheme in front of the image link. toJsonObject writes back just the
 * two links.
 */
package com.seltemex.android.kfit.bean;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Serializable {

    private String imageUrl;
    private String contentUrl;
    private String name;
    private String description;
    /**
     * Log tag shared by the JSON constructor's debug line and its error line.
     */
    static final String TAG = "Image Object";

    public Media(String imageUrl, String contentUrl, String name, String description) {
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
        this.name = name;
        this.description = description;
    }

    public Media(JSONObject response) {
        try {
            this.imageUrl = "https:"+response.getString("imageUrl");
            this.contentUrl = response.getString("contentUrl");
            this.name=response.getString("name");
            this.description=response.getString("description");
            Log.d(TAG,"Media  imageUrl "+this.imageUrl+" contentUrl "+this.contentUrl+" name "+this.name+" description "+this.description);
        }
        catch (JSONException je) {
            // A missing key stops the reads at that key. Fields read before it keep their values,
            // the rest stay null, and no exception reaches the caller.
            Log.e(TAG, je.getMessage(), je);
        }
    }

    /**
     * Name and description are left out of the result. On Android, putting a null link removes
     * that key, so a null link is simply absent.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonAttachments = new JSONObject();
        jsonAttachments.put("imageUrl", this.imageUrl);
        jsonAttachments.put("contentUrl", this.contentUrl);
        return jsonAttachments;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
