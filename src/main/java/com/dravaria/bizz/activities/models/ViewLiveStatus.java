/*
 * Wraps a LiveStatusResponse read from the response key, next to the BaseResponse fields;
 * getResponse gives null if the payload lacks that key.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class ViewLiveStatus extends BaseResponse {

    @SerializedName("response")
    @Expose
    private LiveStatusResponse response;

    /**
     * @return The response
     */
    public LiveStatusResponse getResponse() {
        return response;
    }

}
