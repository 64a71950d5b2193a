/*
 * Holds the common status fields of a server reply, which Gson fills from the JSON keys error,
 * message and error_code.
 */
package com.dravaria.bizz.base.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    private boolean error;
    private String message;
    @SerializedName("error_code")
    private int errorCode;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
