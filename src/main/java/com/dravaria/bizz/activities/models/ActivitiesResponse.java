/*
 * Wraps a paginated list of activity entries that Gson reads from the response key, on top of the
 * fields of BaseResponse.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.PaginatedData;
import com.dravaria.bizz.base.models.BaseResponse;

import java.util.ArrayList;

/**
 * The type Activities response.
 */
public class ActivitiesResponse extends BaseResponse {
    /**
     * Stays null when the payload has no response key.
     */
    @SerializedName("response")
    private PaginatedData<ArrayList<ActivitiesModel>> activitiesData;

    /**
     * Gets activities data.
     *
     * @return the activities data
     */
    public PaginatedData<ArrayList<ActivitiesModel>> getActivitiesData() {
        return activitiesData;
    }
}
