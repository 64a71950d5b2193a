package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

import java.util.List;

/**
 * The type Category tag response.
 */
public class CategoryTagResponse extends BaseResponse {

    @SerializedName("response")
    private List<CategoryTagModel> response = null;

    /**
     * Gets response.
     *
     * @return the response
     */
    public List<CategoryTagModel> getResponse() {
        return response;
    }

    /**
     * Sets response.
     *
     * @param response the response
     */
    public void setResponse(List<CategoryTagModel> response) {
        this.response = response;
    }

}
