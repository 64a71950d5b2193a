package com.dravaria.bizz.base.models;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;

/**
 * Error model class for holding the infos about error response from server
 * or about the internal processing errors
 */
public class Error {
    /**
     * System unknown error code
     */
    public static final int UNKNOWN_ERROR = -1;
    /**
     * Server unreachable level error code
     */
    public static final int SERVER_UNREACHABLE = -2;
    /**
     * Server returning a token required error
     */
    public static final int TOKEN_REQUIRED = 499;
    /**
     * Server returning an invalid token error
     */
    public static final int INVALID_TOKEN = 498;
    /**
     * Internal/ system error constant, for unknown error
     */
    public static final String UNKNOWN_ERROR_MESSAGE = ResourceHelper.getString(R.string.error_unknown_message);
    /**
     * Message constant for server not reachable error
     */
    public static final String SERVER_UNREACHABLE_MESSAGE = ResourceHelper.getString(R.string.error_server_unreachable);
    private final String message;
    /**
     * Defaults to UNKNOWN_ERROR when the message-only constructor is used.
     */
    private int code = UNKNOWN_ERROR;

    /**
     * Error constructor initializing with error code and message
     *
     * @param code    error code indicating the error or error type
     * @param message error message if available else pre defined
     */
    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Error constructor initializing with error message
     *
     * @param message error message if available else pre defined
     */
    public Error(String message) {
        this.message = message;
    }

    /**
     * Observing the unknown occurred error
     *
     * @return a pre build error object for unknown error occurrence
     */
    public static Error getUnknownError() {
        return new Error(UNKNOWN_ERROR, UNKNOWN_ERROR_MESSAGE);
    }

    /**
     * Observing the server unreachable error
     *
     * @return a pre build error object for server unreachable error
     */
    public static Error getServerUnreachableError() {
        return new Error(SERVER_UNREACHABLE, SERVER_UNREACHABLE_MESSAGE);
    }

    /**
     * @return error code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return error message
     */
    public String getMessage() {
        return message;
    }
}
