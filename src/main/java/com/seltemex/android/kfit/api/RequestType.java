package com.seltemex.android.kfit.api;

/**
 * Enum used to define request types (Gson, Json, String ...etc..)
 */
public enum RequestType {
    /**
     * Parsed into genericClass by GsonRequest.
     */
    GSONREQUEST,
    /**
     * Raw text; the executor's T must be String.
     */
    STRINGREQUEST,
    /**
     * JSON body from requestBodyJson, with the response mapped onto genericClass by Gson.
     */
    JSONREQUEST
}
