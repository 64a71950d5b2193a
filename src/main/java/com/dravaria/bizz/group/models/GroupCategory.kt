package com.dravaria.bizz.group.models

import com.google.gson.annotations.SerializedName

/**
 * The model class for category of the group.
 * This model will be used to map data related to category of the group.
 */
data class GroupCategory(
    /**
     * The unique identifier for category.
     */
    @SerializedName("id")
    var categoryId: Int,
    /**
     * The name of the category of the group.
     */
    @SerializedName("category_name")
    var categoryName: String
)
