/*
 * Holds a list of roster entries for a call-member picker and inflates one row_call_member_item
 * row per entry; the item count comes from this internal copy, so getItemCount reflects the last
 * non-null setMembers call.
 */
package com.dravaria.bizz.call.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvotra.model.Roster
import com.dravaria.bizz.R

/**
 * Adapter listing the members that can be selected for a call.
 */
class CallMemberSelectionAdapter(val context: Context) :
    RecyclerView.Adapter<CallMemberSelectionAdapter.MemberVH>() {

    val selectedMembers = ArrayList<String>()
    private val membersList = ArrayList<Roster>()

    /**
     * Replaces the contents with a copy of the given entries; a null argument leaves the current
     * list unchanged.
     */
    fun setMembers(members: ArrayList<Roster>?) {
        if (members != null) {
            membersList.clear()
            membersList.addAll(members)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MemberVH {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.row_call_member_item, parent, false)
        return MemberVH(rootView)
    }

    override fun getItemCount(): Int {
        return membersList.size
    }

    override fun onBindViewHolder(holder: MemberVH?, position: Int) {

    }

    inner class MemberVH(view: View): RecyclerView.ViewHolder(view) {

    }
}
