/*
 * Carries one Group that Gson reads from the response key, returned by getGroupDetail; it stays
 * null when the key is missing.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class GroupDetailResponse extends BaseResponse {
    /**
     * Gets group detail.
     *
     * @return the group detail
     */
    public Group getGroupDetail() {
        return groupDetail;
    }

    @SerializedName("response")
    private Group groupDetail;

}
