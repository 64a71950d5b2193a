/*
 * Shows one user's call history as a sticky-header grid, built from a map of header string to the
 * calls under that header. setCallInfoData stores the map and rebuilds headerText, the ordered key
 * list through which every section index is turned back into its list. The grid library asks for
 * section and item counts, then creates and binds each header and item. A header shows its key and
 * how many calls it holds. An item shows one call's time, its voice or video direction, and its
 * duration or action text.
 */
package com.dravaria.bizz.call.adapter

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter
import com.talvotra.model.CallLog
import com.talvotra.utils.CallUtils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.ItemClickListener
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.helper.ChatTimeOperations

class CallInfoAdapter(private val context: Context) : StickyHeaderGridAdapter(), ItemClickListener {

    /**
     * Section key to calls. The map is replaced whole by setCallInfoData and never changed in
     * place by this class.
     */
    private var segregatedUserCallLogs: HashMap<String, ArrayList<CallLog>> = HashMap()

    private val chatTimeOperations = ChatTimeOperations()

    /**
     * Section n resolves to headerText[n]. The list is filled in the map's iteration order, so
     * section order is whatever order the map yields.
     */
    private val headerText = ArrayList<String>()

    /**
     * Replaces the map and sets headerText to its keys. Section indexes resolve through
     * headerText, so the two must stay in step.
     */
    fun setCallInfoData(segregatedUserCallLogs: HashMap<String, ArrayList<CallLog>> = HashMap()) {
        this.segregatedUserCallLogs = segregatedUserCallLogs
        setSectionWithHeader()
    }

    /**
     * Clearing first stops keys from an earlier map from lingering. With an empty map, both the
     * header list and the section count drop to zero.
     */
    private fun setSectionWithHeader() {
        headerText.clear()
        for ((header, _) in segregatedUserCallLogs) {
            headerText.add(header)
        }
    }

    inner class CallInfoHeader(itemView: View?) : HeaderViewHolder(itemView) {
        val callDate: TextView = bind(R.id.tv_call_date)
        val callsCount: TextView = bind(R.id.tv_call_count)
    }

    inner class CallInfoItem(itemView: View?) : ItemViewHolder(itemView) {
        val typeOfCall: TextView = bind(R.id.tv_call_type)
        val ivCallType: ImageView = bind(R.id.iv_call_info_type)
        val timeOfCall: TextView = bind(R.id.tv_call_info_time)
        val callDuration: TextView = bind(R.id.tv_call_duration)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_call_info_header, parent, false)
        return CallInfoHeader(view)
    }

    /**
     * The header's date field shows the section key itself, and the count field shows the size of
     * that key's list; a key with three calls shows "3".
     */
    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder?, section: Int) {
        val callInfoHeader = viewHolder as CallInfoHeader
        callInfoHeader.callDate.text = headerText[section]
        callInfoHeader.callsCount.text = segregatedUserCallLogs[headerText[section]]?.size.toString()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_call_info, parent, false)
        return CallInfoItem(view)
    }

    /**
     * A zero or positive duration is shown as a formatted duration, in the primary color with the
     * green icon. A negative duration shows callAction instead, in light red with the red icon.
     * For example, -1 takes the red branch while 0 takes the green one.
     */
    fun setDurationText(
        callLog: CallLog,
        callInfoItem: CallInfoAdapter.CallInfoItem,
        @DrawableRes greenIcon: Int,
        @DrawableRes redIcon: Int
    ) {
        if (callLog.duration >= 0) {
            callInfoItem.callDuration.text = CallUtils.longToReadableDuration(callLog.duration)
            callInfoItem.callDuration.setTextColor(ResourceHelper.getColor(R.color.colorPrimary))
            callInfoItem.ivCallType.setImageResource(greenIcon)
        } else {
            callInfoItem.callDuration.text = callLog.callAction
            callInfoItem.callDuration.setTextColor(ResourceHelper.getColor(R.color.color_light_red))
            callInfoItem.ivCallType.setImageResource(redIcon)
        }
    }

    /**
     * offset indexes into the section's own list, so it must stay below the count
     * getSectionItemCount reported for that section.
     */
    override fun onBindItemViewHolder(viewHolder: ItemViewHolder?, section: Int, offset: Int) {
        val callInfoItem: CallInfoItem = viewHolder as CallInfoItem
        val callLog = segregatedUserCallLogs[headerText[section]]?.get(offset)!!

        callInfoItem.timeOfCall.text = chatTimeOperations.getRecentChatTime(context, callLog.timeOfCall.toLong())

        // Mode picks voice or video wording and type picks the icon pair. A mode or type outside
        // these strings matches no branch, leaving the row's views as last bound.
        when {
            callLog.mode == "audio" -> {
                when {
                    callLog.type == "outgoing" -> {
                        setDurationText(
                            callLog, callInfoItem, R.drawable.ic_outgoing_call,
                            R.drawable.ic_outgoing_call_red
                        )
                        callInfoItem.typeOfCall.text = context.getString(R.string.txt_outgoing_voice_call)
                    }
                    callLog.type == "incoming" -> {
                        setDurationText(
                            callLog, callInfoItem, R.drawable.ic_incoming_audio_call,
                            R.drawable.ic_incoming_audio_call_red
                        )
                        callInfoItem.typeOfCall.text = context.getString(R.string.txt_incoming_voice_call)
                    }
                }
            }
            callLog.mode == "video" -> {
                when {
                    callLog.type == "outgoing" -> {
                        setDurationText(
                            callLog, callInfoItem, R.drawable.ic_outgoing_call,
                            R.drawable.ic_outgoing_call_red
                        )
                        callInfoItem.typeOfCall.text = context.getString(R.string.txt_outgoing_video_call)
                    }
                    callLog.type == "incoming" -> {
                        setDurationText(
                            callLog, callInfoItem, R.drawable.ic_incoming_video_call,
                            R.drawable.ic_incoming_video_call_red
                        )
                        callInfoItem.typeOfCall.text = context.getString(R.string.txt_incoming_video_call)
                    }
                }
            }
        }
    }

    /**
     * The count comes from the map while lookups go through headerText; they agree because
     * setSectionWithHeader rebuilds the list after every map swap.
     */
    override fun getSectionCount(): Int {
        return segregatedUserCallLogs.size
    }


    /**
     * The !! relies on headerText[section] being a key of the current map, which holds while the
     * map is only set through setCallInfoData.
     */
    override fun getSectionItemCount(section: Int): Int {
        return segregatedUserCallLogs[headerText[section]]?.size!!
    }

    override fun onItemClick(mCallback: (position: Int, view: View) -> Unit) {

    }
}
