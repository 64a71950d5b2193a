/*
 * Wraps the LiveStreamStatusResponse found under the response key, next to the BaseResponse
 * fields; getResponse returns null when that key is absent.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class LiveStreamStatus extends BaseResponse {

    @SerializedName("response")
    @Expose
    private LiveStreamStatusResponse response;

    /**
     * @return The response
     */
    public LiveStreamStatusResponse getResponse() {
        return response;
    }
}
