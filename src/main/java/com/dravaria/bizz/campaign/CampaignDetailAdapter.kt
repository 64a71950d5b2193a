/*
 * Shows one campaign in a RecyclerView as a header row, followed, for auctions only, by one row
 * per bid and an optional footer row for entering a new bid. getItemCount and getItemViewType work
 * out the rows from isAuction, the bid list size, isCreator and the time left before expiry.
 * onCreateViewHolder picks the holder class by view type, and onBindViewHolder fills it from the
 * shared campaign object. Header action clicks go out through mCallback, and bids go out through
 * mBidPostCallback once the footer has validated them. toggleLikeStatus changes the campaign in
 * place and rebinds only the header.
 */
package com.dravaria.bizz.campaign

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talvotra.models.Campaign
import com.dravaria.bizz.R
import com.dravaria.bizz.base.ItemClickListener
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.listenClickOn
import com.dravaria.bizz.base.helpers.optDouble
import com.dravaria.bizz.base.helpers.toNonSciNotString
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.dashboard.view.CircularImageView
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.mediagallery.ImageViewActivity
import com.dravaria.bizz.utils.DateTimeUtils
import com.dravaria.bizz.utils.Utils

import java.util.Date

class CampaignDetailAdapter(val context: Context, val campaign: Campaign, private val isCreator: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {
    /**
     * Only stores the callback; it must be set before the header holder is created, because
     * CampaignHeaderVH reads mCallback once, in its init block.
     */
    override fun onItemClick(mCallback: (Int, View) -> Unit) {
        this.mCallback = mCallback
    }

    var mCallback: ((Int, View) -> Unit)? = null
    /**
     * The view types 0, 1 and 2 must stay distinct, because onCreateViewHolder compares against
     * them to choose a layout.
     */
    var TYPE_CAMPAIGN_HEADER: Int = 0
        private set
    val TYPE_CAMPAIGN_AUCTION_BID = 1
    val TYPE_CAMPAIGN_FOOTER = 2
    var mBidPostCallback: BidPostListener? = null
    val mediaUtils = MediaUtils()

    /**
     * For example, an auction with 3 bids seen by a non-creator with time left gives 1 + 3 + 1 = 5
     * rows. For the creator, or once the auction has expired, it gives 4 rows. A non-auction
     * campaign always gives 1 row.
     */
    override fun getItemCount(): Int {
        //0 is header
        val timeLeft = if (campaign.isAuction == 1) Utils.getTimeLeft(campaign.auctionExpiry, campaign.timestamp) else 0L
        //Only if current timestamp is less than expiry
        return 1 + if (campaign.isAuction != 1) 0 else
            ((campaign.bids?.size ?: 0) + (if (isCreator || timeLeft <= 0) 0 else 1)) // we add footer to get bids
    }


    /**
     * The footer sits just after the last bid, so with 3 bids it is position 4. When getItemCount
     * leaves the footer out, that position is never asked for, and every position from 1 to the
     * bid count maps to a bid row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_CAMPAIGN_HEADER
            /** [Footer - Input Bid amount] */
            (campaign.isAuction == 1 && position == (campaign.bids?.size ?: 0) + 1) -> TYPE_CAMPAIGN_FOOTER

            else -> TYPE_CAMPAIGN_AUCTION_BID
        }
    }

    /**
     * Dispatches on the holder's class, so each branch only touches the fields of its own layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is CampaignHeaderVH -> {
                holder.tvDesc.text = campaign.description?.decodeUTF()
                // Only "image" and "video" are handled; any other media type leaves the image and
                // the play icon as they were.
                if ("image" == campaign.mediaType) {
                    holder.imgPlayCampaignOption.visibility=View.GONE
                    MediaUtils.loadImageWithGlide(context, campaign.image, holder.ivCampaignImage, R.drawable.transparent_bg)
                } else if ("video" == campaign.mediaType) {
                    holder.imgPlayCampaignOption.visibility=View.VISIBLE
                    mediaUtils.loadImageInView(holder.ivCampaignImage, campaign.image, campaign.campaignThumbImage, "video", context)
                }
                holder.tvCreatorName.text = campaign.creatorName.decodeUTF()
                holder.tvCreatedTime.text =
                    DateUtils.getRelativeTimeSpanString(Date(campaign.timestamp).time,
                        System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                // Computed for every campaign, not only auctions. A positive value gets the green
                // background, and zero or negative gets the red one.
                val timeLeft = Utils.getTimeLeft(campaign.auctionExpiry, campaign.timestamp)
                if (timeLeft > 0)
                    holder.tvAuctionTimeLeft.setBackgroundResource(R.drawable.auction_green_bg)
                else
                    holder.tvAuctionTimeLeft.setBackgroundResource(R.drawable.auction_red_bg)
                // The actions container is shown only when isActive is exactly 0.
                if (campaign.isActive == 0)
                    holder.llActionsContainer.visibility = View.VISIBLE
                else
                    holder.llActionsContainer.visibility = View.GONE

                holder.tvAuctionTimeLeft.text =
                    ResourceHelper.getString(R.string.partial_auction_time_left, Utils.millisToReadableDuration(timeLeft))
                // The singular string is used only for exactly 1, so 0 likes or 0 comments use the
                // plural form.
                holder.tvTotalLikes.text = ResourceHelper.getString(if (campaign.totalLikes == 1) R.string.partial_string_total_like else R.string.partial_string_total_likes, campaign.totalLikes)
                holder.tvTotalComments.text = ResourceHelper.getString(if (campaign.totalComments == 1) R.string.partial_string_total_comment else R.string.partial_string_total_comments, campaign.totalComments)

                MediaUtils.loadImageWithGlide(context, campaign.userImage, holder.ivCreatorImage, R.drawable.profile_img)
                if (campaign.isLiked == 1)
                    holder.ivLikeCampaign.setImageResource(R.drawable.ic_like_filled_vector)
                else
                    holder.ivLikeCampaign.setImageResource(R.drawable.ic_like_outline_vector)
                if (campaign.isAuction == 1) {
                    holder.ivAuctionHammer.visibility = View.VISIBLE
                    holder.tvBasePrice.visibility = View.VISIBLE
                    // The base bid is shown through toNonSciNotString(2) rather than
                    // Double.toString, which could print large values in exponent form.
                    holder.tvBasePrice.text = ResourceHelper.getString(R.string.partial_base_bid, campaign.baseBid.toNonSciNotString(2))
                    // The bidders label is hidden when the bid list is null or empty, matching the
                    // zero bid rows that getItemCount produces.
                    if ((campaign.bids?.size ?: 0) == 0) {
                        holder.tvBiddersLabel.visibility = View.GONE
                    } else
                        holder.tvBiddersLabel.visibility = View.VISIBLE

                } else {
                    holder.ivAuctionHammer.visibility = View.GONE
                    holder.tvBasePrice.visibility = View.GONE
                    holder.tvBiddersLabel.visibility = View.GONE
                }

                // Both listeners are set again on every bind, so they always read the current
                // campaign values. The play icon hands the image URL to an external viewer as
                // video/mp4.
                holder.imgPlayCampaignOption.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(campaign.image), "video/mp4")
                    context.startActivity(intent)

                }
                // Only image campaigns open ImageViewActivity; a tap on a video thumbnail does
                // nothing here.
                holder.ivCampaignImage.setOnClickListener {

                    if ("image" == campaign.mediaType) {
                        context.startActivity(Intent(context, ImageViewActivity::class.java)
                            .putExtra("url", campaign.image))
                    }

                }


            }
            is BidderVH -> {
                // Subtracts 1 because the header takes position 0, so position 1 shows bids[0].
                val bid = campaign.bids?.get(position - 1)
                if (bid != null) {
                    MediaUtils.loadImageWithGlide(context, bid.userImage, holder.civBidderImage, R.drawable.ic_user_vector)
                    holder.tvBidderName.text = bid.userName?.decodeUTF()
                    holder.tvBidAmount.text = ResourceHelper.getString(R.string.string_dollar_prefix, bid.bidAmount.toString())
                    // createdAt is parsed as a UTC timestamp in the given pattern before being
                    // turned into a relative time like "5 minutes ago".
                    val date = DateTimeUtils.dateFromString(bid.createdAt, "yyyy-MM-dd HH:mm:ss", "UTC")
                    holder.tvBiddingTime.text = DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                }
            }
            is CampaignFooterVH -> {
                // Clears the input on each bind so a recycled footer does not show an earlier
                // amount.
                holder.etBidAmount.setText("")
            }
        }
    }

    /**
     * Any view type other than header or bid falls through to the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CAMPAIGN_HEADER) {
            CampaignHeaderVH(LayoutInflater.from(context).inflate(R.layout.row_campaign_detail_header, parent, false))
        } else if (viewType == TYPE_CAMPAIGN_AUCTION_BID) {
            BidderVH(LayoutInflater.from(context).inflate(R.layout.row_auction_bidders, parent, false))
        } else {
            CampaignFooterVH(LayoutInflater.from(context).inflate(R.layout.row_auction_bid_input_footer, parent, false))
        }
    }

    /**
     * A status of 1 adds a like and any other value removes one; for example, 4 likes with status
     * 0 becomes 3. Only row 0 is rebound, since only the header shows likes.
     */
    fun toggleLikeStatus(status: Int) {
        campaign.isLiked = status
        if (status == 1)
            campaign.totalLikes += 1
        else
            campaign.totalLikes -= 1
        notifyItemChanged(0)
    }

    /**
     * Holds the header views; each field is looked up once through bind when the holder is built.
     */
    inner class CampaignHeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvDesc: TextView = bind(R.id.tv_campaign_desc)
        val tvBasePrice: TextView = bind(R.id.tv_auction_base_price)
        val ivCampaignImage: ImageView = bind(R.id.iv_campaign_image)
        val tvBiddersLabel: TextView = bind(R.id.tv_label_base_bid_label)
        val tvCreatorName: TextView = bind(R.id.tv_campaign_user_name)
        val ivCreatorImage: CircularImageView = bind(R.id.civ_campaign_user_image)
        val tvCreatedTime: TextView = bind(R.id.tv_campaign_created_time)
        val llLikeCampaign: LinearLayout = bind(R.id.ll_like_campaign)
        val llCommentCampaign: LinearLayout = bind(R.id.ll_comment_campaign)
        val llCommentPreview: LinearLayout = bind(R.id.ll_comment_preview)
        val llShareCampaign: LinearLayout = bind(R.id.ll_share_campaign)
        val tvAuctionTimeLeft: TextView = bind(R.id.tv_campaign_auction_time_left)
        val llAuctionTimeContainer: LinearLayout = bind(R.id.ll_campaign_auction_container)
        val ivAuctionHammer: ImageView = bind(R.id.iv_auction_hammer_icon)
        val llActionsContainer: LinearLayout = bind(R.id.ll_campaign_actions_container)
        val tvTotalLikes: TextView = bind(R.id.tv_campaign_total_likes)
        val ivLikeCampaign: ImageView = bind(R.id.iv_campaign_like)
        val tvTotalComments: TextView = bind(R.id.tv_campaign_total_comments)
        val imgPlayCampaignOption:ImageView =bind(R.id.imag_play_campaign)

        init {
            // Raises the line limit so long descriptions are shown almost in full.
            tvDesc.maxLines = 100
            // Passes the current mCallback value, so a callback set later is not seen by a header
            // that already exists.
            listenClickOn(mCallback, llLikeCampaign, llCommentCampaign, llShareCampaign, llCommentPreview)
        }
    }

    inner class CampaignFooterVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubmitBid: TextView = bind(R.id.tv_auction_confirm_bid)
        val etBidAmount: EditText = bind(R.id.et_auction_bid_amount)

        init {
            // A bid is reported to mBidPostCallback only after isValidInput passes. The text is
            // parsed again with optDouble at that point.
            tvSubmitBid.setOnClickListener {
                //Add Bid
                if (isValidInput()) {
                    mBidPostCallback?.onPostBid(etBidAmount.text.toString().optDouble(), campaign)
                }
            }
        }

        /**
         * Checks run in order and the first failure reports its message and returns false. For
         * example, with a base bid of 10 and a highest bid of 15, "12" passes the zero and base
         * checks but fails the highest-bid check. "10" fails the base check, because a bid equal
         * to the base is rejected.
         */
        internal fun isValidInput(): Boolean {
            return when {
                etBidAmount.text.isEmpty() -> {
                    mBidPostCallback?.onBidValidationError(ResourceHelper.getString(R.string.error_enter_bid_amount))
                    false
                }
                etBidAmount.text.toString().optDouble() == 0.0 -> {
                    mBidPostCallback?.onBidValidationError(ResourceHelper.getString(R.string.error_bid_cannot_be_zero))
                    false
                }
                etBidAmount.text.toString().optDouble() <= campaign.baseBid -> {
                    mBidPostCallback?.onBidValidationError(ResourceHelper.getString(R.string.error_bid_amount_lesser_than_base))
                    false
                }
                !isTheHighestBid(etBidAmount.text.toString().optDouble()) -> {
                    mBidPostCallback?.onBidValidationError(ResourceHelper.getString(R.string.error_enter_higher_bid))
                    false
                }
                else -> {
                    true
                }
            }
        }

        /**
         * The amount must be strictly above every existing bid, so a tie fails. A null or empty
         * bid list counts as highest, since all returns true on an empty list.
         */
        private fun isTheHighestBid(amount: Double): Boolean {
            return campaign.bids?.all { it.bidAmount < amount } ?: true
        }
    }

    /**
     * Holds the views of one bid row, filled from campaign.bids in onBindViewHolder.
     */
    inner class BidderVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBidderName: TextView = bind(R.id.tv_bidder_name)
        val civBidderImage: CircularImageView = bind(R.id.civ_bidder_image)
        val tvBiddingTime: TextView = bind(R.id.tv_bidding_time)
        val tvBidAmount: TextView = bind(R.id.tv_auction_bid_amount)
    }

    /**
     * Receives either a validation error message or a checked bid amount together with its
     * campaign, from the footer's submit button.
     */
    interface BidPostListener {
        fun onBidValidationError(error: String)
        fun onPostBid(amount: Double, campaign: Campaign)
    }
}
