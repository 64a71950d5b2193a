/*
 * Wraps the stream settings found under the response key, on top of BaseResponse; the nested
 * StreamSettingResponse extends BaseResponse as well.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class StreamSetting extends BaseResponse {

    @SerializedName("response")
    @Expose
    private StreamSettingResponse response;

    /**
     * @return The response
     */
    public StreamSettingResponse getResponse() {
        return response;
    }

}
