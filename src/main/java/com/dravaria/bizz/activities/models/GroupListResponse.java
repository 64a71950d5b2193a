/*
 * Wraps a paginated list of groups from the response key. @Expose matters only when Gson is built
 * to skip fields without it, and even then this field is still bound.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.PaginatedData;
import com.dravaria.bizz.base.models.BaseResponse;

import java.util.ArrayList;

public class GroupListResponse extends BaseResponse {

    @SerializedName("response")
    @Expose
    private PaginatedData<ArrayList<Group>> response;

    public PaginatedData<ArrayList<Group>> getResponse() {
        return response;
    }
}
