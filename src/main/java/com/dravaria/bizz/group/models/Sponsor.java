/*
 * Response model that adds a sponsor payload to the BaseResponse fields.
 */
package com.dravaria.bizz.group.models;

import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class Sponsor extends BaseResponse {
   /**
    * Gson fills this from the JSON key "response"; it stays null if that key is absent.
    */
   @SerializedName("response") private SponsorResponse sponsorResponse;

   public SponsorResponse getSponsorResponse() {
        return sponsorResponse;
    }
}
