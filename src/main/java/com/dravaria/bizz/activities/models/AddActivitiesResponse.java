/*
 * Carries the single added activity that Gson reads from the response key; getActivity returns
 * null if that key was absent, matching the field's explicit null default.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class AddActivitiesResponse extends BaseResponse {

    @SerializedName("response")
    @Expose
    private AddActivitiesModel activitiy = null;

    /**
     * @return The activity
     */
    public AddActivitiesModel getActivity() {
        return activitiy;
    }
}
