/*
 * Holds the username that Gson reads from a live-status payload; unlike the wrappers around it, it
 * does not extend BaseResponse.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveStatusResponse {

    @SerializedName("username")
    @Expose
    private String username;

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

}
