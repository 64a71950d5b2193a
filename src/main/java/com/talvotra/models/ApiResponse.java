/*
 * Gson target for the response; data may be null, and error is false when its key is absent.
 */
package com.talvotra.models;

/**
 * Response of the legacy "messages/delivered" call: an error flag and the delivered message.
 */
public class ApiResponse {
    private boolean error;
    private ApiMessageData data;

    public boolean isError() {
        return error;
    }

    public ApiMessageData getData() {
        return data;
    }
}
