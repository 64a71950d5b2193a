/*
 * Envelope for API replies: an error flag, a message and the nested ApiResponse payload, exposed
 * through getters only.
 */
package com.dravaria.bizz.server.pojo;

public class ApiBaseResponse {

    private boolean error;
    private String message;
    private ApiResponse response;

    public boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ApiResponse getResponse() {
        return response;
    }
}
