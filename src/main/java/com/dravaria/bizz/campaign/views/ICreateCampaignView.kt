/*
 * Contract for a campaign creation form: picking and setting an image, validating input,
 * collecting it and returning the created Campaign.
 */
package com.dravaria.bizz.campaign.views

import com.talvotra.models.Campaign
import com.dravaria.bizz.base.IBaseView

interface ICreateCampaignView: IBaseView {
    fun getGroupJid(): String

    fun openImagePicker()

    fun setImage(compressedImagePath: String)

    fun isImageSelected(): Boolean

    fun isValidInput(): Boolean

    /**
     * Values in the returned map may be null.
     */
    fun collectInput(): HashMap<String, Any?>

    fun toggleAuctionView(isShown: Boolean)

    fun deliverResultAndFinish(campaign: Campaign)

    fun finish()

}
