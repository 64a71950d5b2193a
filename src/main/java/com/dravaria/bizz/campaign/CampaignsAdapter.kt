/*
 * Shows campaigns in a RecyclerView, using one of two row layouts chosen once by isMyCampaign. Own
 * campaigns get a plainer row whose only click target is the whole row; other campaigns get a row
 * with creator, like, share and comment controls. The adapter keeps its own list, and callers
 * change it only through the mutating methods, each of which sends its matching notify call.
 * onBindViewHolder fills the shared fields for every row and the extra fields only for CampaignVH.
 * Clicks reach the caller through mCallback, which each holder reads when it is created.
 */
package com.dravaria.bizz.campaign

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talvotra.models.Campaign
import com.dravaria.bizz.R
import com.dravaria.bizz.base.ItemClickListener
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.listenClickOn
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.toNonSciNotString
import com.dravaria.bizz.dashboard.view.CircularImageView
import com.dravaria.bizz.helper.Logger
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.utils.Utils

class CampaignsAdapter(private val context: Context, private val isMyCampaign: Boolean) :
    RecyclerView.Adapter<CampaignsAdapter.BaseCampaignVH>(),
    ItemClickListener {

    private var campaigns = arrayListOf<Campaign>()
    private val mediaUtils = MediaUtils()

    val lockedCampaigns = arrayListOf<String>()

    /**
     * Holders pass this value to listenClickOn in their init blocks, so it must be set through
     * onItemClick before rows are first created; holders made earlier keep the old value.
     */
    var mCallback: ((Int, View) -> Unit)? = null

    override fun onItemClick(mCallback: (Int, View) -> Unit) {
        this.mCallback = mCallback
    }

    override fun getItemCount(): Int = campaigns.size

    /**
     * Indexes the list directly, so a position outside 0 until itemCount throws rather than
     * returning null.
     */
    fun getItem(pos: Int): Campaign? = campaigns[pos]

    override fun onBindViewHolder(holder: BaseCampaignVH, position: Int) {

        val campaign = campaigns[position]

        (holder as? CampaignVH)?.apply {

            tvUserName.text = campaign.creatorName.decodeUTF()
            MediaUtils.loadImageWithGlide(context, campaign.userImage, civUserImage, R.drawable.profile_img)

            if (campaign.isLiked == 1) ivLikeCampaign.setImageResource(R.drawable.ic_like_filled_vector)
            else ivLikeCampaign.setImageResource(R.drawable.ic_like_outline_vector)
            // The action container is shown only when isActive is exactly 0; any other value hides
            // it.
            if (campaign.isActive == 0) {
                llActionsContainer.visibility = View.VISIBLE
            } else {
                llActionsContainer.visibility = View.GONE
            }
        }

        Logger.d("T : ${campaign.timestamp} TT : ${System.currentTimeMillis()}")

        holder.tvCreatedAt.text = Utils.getRelativeTime(campaign.timestamp)

        holder.tvCampaignDesc.text = campaign.description?.decodeUTF()

        // Images load straight into the view with the play icon hidden; videos show the play icon
        // and load through loadImageInView with the thumbnail.
        if ("image" == campaign.mediaType) {
            holder.imgPlayCampaignOption.visibility = View.GONE
            MediaUtils.loadImageWithGlide(context, campaign.image, holder.ivCampaignImage, R.drawable.transparent_bg)
        } else if ("video".equals(campaign.mediaType)) {
            holder.imgPlayCampaignOption.visibility = View.VISIBLE
            mediaUtils.loadImageInView(
                holder.ivCampaignImage,
                campaign.image,
                campaign.campaignThumbImage,
                "video",
                context
            )
        }

        // The singular string is used only when the count is exactly 1, so 0 likes reads as
        // plural.
        holder.tvTotalLikes.text = ResourceHelper.getString(
            if (campaign.totalLikes == 1) R.string.partial_string_total_like
            else R.string.partial_string_total_likes,
            campaign.totalLikes
        )

        holder.tvTotalComments.text = ResourceHelper.getString(
            if (campaign.totalComments == 1) R.string.partial_string_total_comment
            else R.string.partial_string_total_comments,
            campaign.totalComments
        )


        val timeLeft = Utils.getTimeLeft(campaign.auctionExpiry, campaign.timestamp)

        holder.tvAuctionTimeLeft.text = ResourceHelper.getString(R.string.partial_auction_time_left,
            Utils.millisToReadableDuration(Utils.getTimeLeft(campaign.auctionExpiry, campaign.timestamp))
        )

        // A green background means time remains; zero or a negative result, as for an expired
        // auction, turns it red.
        if (timeLeft > 0) {
            holder.tvAuctionTimeLeft.setBackgroundResource(R.drawable.auction_green_bg)
        } else {
            holder.tvAuctionTimeLeft.setBackgroundResource(R.drawable.auction_red_bg)
        }

        // Hammer and base bid appear only when isAuction is 1, with the bid formatted to 2 decimal
        // places through toNonSciNotString.
        if (campaign.isAuction == 1) {
            holder.ivAuctionHammer.visibility = View.VISIBLE
            holder.tvBasePrice.visibility = View.VISIBLE
            holder.tvBasePrice.text = ResourceHelper.getString(R.string.partial_base_bid, campaign.baseBid.toNonSciNotString(2))
        } else {
            holder.ivAuctionHammer.visibility = View.GONE
            holder.tvBasePrice.visibility = View.GONE
        }

        // Opens campaign.image as an mp4 through any app that handles ACTION_VIEW.
        holder.imgPlayCampaignOption.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // Picks up the uri and the type of data
            intent.setDataAndType(
                Uri.parse(campaign.image),
                "video/mp4"
            )
            context.startActivity(intent)
        }
    }

    /**
     * Inserts at index 0, so the newest campaign appears at the top.
     */
    fun addNewCampaign(campaign: Campaign) {
        campaigns.add(0, campaign)
        notifyItemInserted(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int) =
        LayoutInflater.from(context).inflate(
            if (isMyCampaign) R.layout.row_my_campaign else R.layout.row_campaign_item,
            parent,
            false
        ).let {
            if (isMyCampaign) MyCampaignVH(it) else CampaignVH(it)
        }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list do not
     * reach the adapter.
     */
    fun setCampaigns(campaigns: ArrayList<Campaign>) {
        this.campaigns.clear()
        this.campaigns.addAll(campaigns)
        notifyDataSetChanged()
    }

    fun addCampaigns(campaigns: ArrayList<Campaign>) {
        // The old size is taken before appending so the range starts at the first new row, e.g. 10
        // rows plus 5 gives notifyItemRangeInserted(10, 5).
        val size = this.campaigns.size
        this.campaigns.addAll(campaigns)
        notifyItemRangeInserted(size, campaigns.size)
    }

    /**
     * Removes only the first row with a matching id; a null id removes nothing.
     */
    fun delete(campaignId: String?) {

        val size = campaigns.size

        for (i in 0 until size) {

            if ((campaignId != null) && (campaignId == campaigns[i].id)) {
                campaigns.removeAt(i)
                notifyDataSetChanged()
                // The break is required because removeAt shifts later rows down while the loop
                // bound still holds the old size, so continuing would index past the end.
                break
            }
        }
    }

    /**
     * A status of 1 adds a like; any other value removes one, e.g. 4 likes with status 0 becomes
     * 3. Only the first matching row changes.
     */
    fun toggleLikeStatus(id: String, status: Int) {

        val size = campaigns.size

        campaigns.let {

            for (i in 0 until size) {
                if (it[i].id == id) {
                    it[i].isLiked = status
                    it[i].totalLikes =
                        if (status == 1) it[i].totalLikes.plus(1) else it[i].totalLikes.minus(
                            1
                        )
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Replaces the stored object at the first matching id with the passed instance; nothing
     * changes when no id matches.
     */
    fun update(campaign: Campaign) {

        campaigns.let {

            val size = it.size

            for (i in 0 until size) {
                if (campaign.id == it[i].id) {
                    it[i] = campaign
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Returns null both when no campaign has the id and when more than one does.
     */
    fun getCampaign(id: String?) = campaigns.singleOrNull { it.id == id }

    /**
     * Views common to both row layouts; onBindViewHolder fills these for every row.
     */
    open inner class BaseCampaignVH(view: View) : RecyclerView.ViewHolder(view) {

        val tvBasePrice: TextView = bind(R.id.tv_auction_base_price)

        val tvCreatedAt: TextView = bind(R.id.tv_campaign_created_time)
        val llAuctionContainer: LinearLayout = bind(R.id.ll_campaign_auction_container)
        val ivAuctionHammer: ImageView = bind(R.id.iv_auction_hammer_icon)
        val tvAuctionTimeLeft: TextView = bind(R.id.tv_campaign_auction_time_left)
        val tvCampaignDesc: TextView = bind(R.id.tv_campaign_desc)

        val ivCampaignImage: ImageView = bind(R.id.iv_campaign_image)

        val tvTotalLikes: TextView = bind(R.id.tv_campaign_total_likes)
        val tvTotalComments: TextView = bind(R.id.tv_campaign_total_comments)

        val imgPlayCampaignOption: ImageView = bind(R.id.imag_play_campaign)
    }

    /**
     * Only the whole row is registered for clicks on the user's own campaigns.
     */
    inner class MyCampaignVH(view: View) : BaseCampaignVH(view) {
        init {
            listenClickOn(mCallback, itemView)
        }
    }

    inner class CampaignVH(view: View) : BaseCampaignVH(view) {

        val tvUserName: TextView = bind(R.id.tv_campaign_user_name)
        val civUserImage: CircularImageView = bind(R.id.civ_campaign_user_image)
        val ivLikeCampaign: ImageView = bind(R.id.iv_campaign_like)
        val llLikeCampaign: LinearLayout = bind(R.id.ll_like_campaign)
        val llShareCampaign: LinearLayout = bind(R.id.ll_share_campaign)
        val llCommentCampaign: LinearLayout = bind(R.id.ll_comment_campaign)
        val llCommentsPreview: LinearLayout = bind(R.id.ll_comment_preview)
        val llActionsContainer: LinearLayout = bind(R.id.ll_campaign_actions_container)

        /**
         * Registers the row plus the like, share, comment and comment-preview containers with the
         * same callback.
         */
        init {

            listenClickOn(
                mCallback,
                itemView,
                llLikeCampaign, llShareCampaign, llCommentCampaign, llCommentsPreview
            )
        }
    }
}
