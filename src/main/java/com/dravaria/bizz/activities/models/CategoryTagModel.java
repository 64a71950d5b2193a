/*
 * Gson target for one tag, holding a numeric id and its display name under the keys given.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;

/**
 * One category tag of a CategoryTagResponse, in the same shape as a group category.
 */
public class CategoryTagModel {

    @SerializedName("id")
    private int id;
    @SerializedName("category_name")
    private String categoryName;
}
