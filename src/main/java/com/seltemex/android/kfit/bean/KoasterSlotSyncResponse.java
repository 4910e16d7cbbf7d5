/*
 * Parses a response holding a code, a statusText and a message with Gson, either from the whole
 * JSON string or from the value under a given key. The list variants parse a JSON array the same
 * way.
 */
package com.seltemex.android.kfit.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KoasterSlotSyncResponse implements Serializable {

    private int code;
    private String statusText;
    private String message;


    public static KoasterSlotSyncResponse objectFromData(String str) {

        return new Gson().fromJson(str, KoasterSlotSyncResponse.class);
    }

    /**
     * If the JSON is malformed or the key is missing, the JSONException is caught and printed, and
     * null is returned, so callers must check for null.
     */
    public static KoasterSlotSyncResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString turns a nested object into its JSON text, which Gson then parses again;
            // Gson's own unchecked parse errors are not caught here.
            return new Gson().fromJson(jsonObject.getString(key), KoasterSlotSyncResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static List<KoasterSlotSyncResponse> arrayKoasterSlotSyncResponseFromData(String str) {

        // The anonymous TypeToken subclass captures ArrayList<KoasterSlotSyncResponse>, so Gson
        // builds typed elements rather than maps.
        Type listType = new TypeToken<ArrayList<KoasterSlotSyncResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the single-object version, this one returns an empty list on a JSONException, not
     * null.
     */
    public static List<KoasterSlotSyncResponse> arrayKoasterSlotSyncResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<KoasterSlotSyncResponse>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<KoasterSlotSyncResponse>();

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
