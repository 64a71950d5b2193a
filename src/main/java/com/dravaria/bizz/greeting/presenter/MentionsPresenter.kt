package com.dravaria.bizz.greeting.presenter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.Vcard
import com.talvotra.v2.utils.Utils
import com.otaliastudios.autocomplete.AutocompletePresenter
import com.otaliastudios.autocomplete.RecyclerViewPresenter
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.adapters.BaseListRVAdapter
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.greeting.model.Mention
import com.dravaria.bizz.helper.GroupMembersResponse

import retrofit2.Call

/**
 * Autocomplete presenter to add @mentions of group members
 *
 */
class MentionsPresenter(context: Context,
                        val groupCard: Vcard, val groupId: String)
    : RecyclerViewPresenter<Mention>(context) {

    /**
     * mAdapter instance
     */
    var mAdapter: NamePromptAdapter? = null

    /**
     * pagination enabled
     */
    private var isPaginationEnabled: Boolean = false

    /**
     * page no
     */
    var pageNo = 1

    /**
     * query of the current search
     */
    private var lastQuery: String = ""

    /**
     * Popup window dimensions
     *
     * @return PopupDimensions
     */
    override fun getPopupDimensions(): AutocompletePresenter.PopupDimensions {
        val dims = AutocompletePresenter.PopupDimensions()
        dims.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dims.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return dims
    }

    /**
     * Adapter initialized!
     *
     * @return Adapter
     */
    override fun instantiateAdapter(): RecyclerView.Adapter<*> {
        mAdapter = NamePromptAdapter()
        return mAdapter!!
    }

    /**
     * When input is changed, load members based on input
     *
     * @param query char sequence
     */
    override fun onQuery(query: CharSequence?) {
        // Every new query restarts from page 1, so updateAdapter replaces the list instead of
        // appending to it.
        pageNo = 1
        // A null query becomes the string "null" here through toString.
        lastQuery = query.toString()
        loadMentions(lastQuery)
    }

    /**
     * Members of a private group are loaded from the local database
     *
     * @param query char sequence
     */
    private fun loadPrivateMembers(query: String){
        val vcardList: List<Vcard> = CfDatabaseManager.VCARD.getGroupUsersVcard(groupCard.jid)

        val memberList: ArrayList<Mention> = ArrayList()
        for (vcard in vcardList) {
            // Matching is a case-sensitive substring test on serverUserName. Vcards without a name
            // are skipped. An empty query matches every named member.
            if (vcard.serverUserName?.contains(query) == true) {
                val id = Utils.getIdFromJid(vcard.jid)
                val name = vcard.serverUserName
                val status: String? = vcard.userInfo?.status
                // The member's status text is stored in the Mention's number slot, and a null
                // status becomes an empty string.
                val number = com.talvotra.utils.Utils.returnEmptyStringIfNull(status)
                val image = vcard.image

                val mention = Mention(id, name, number, "member", image)
                memberList.add(mention)
            }
        }

        // Database results arrive all at once, so pagination is turned off for private groups.
        updateAdapter(memberList, false)
    }

    /**
     * The service call to load members
     *
     * @param query char sequence
     * @return true if network call is made
     */
    private fun getGroupMembers(query: String): Boolean {
        // Server search returns up to 100 members per page for the current pageNo. When offline,
        // nothing is loaded and the list keeps its previous contents.
        return if (AppController.isNetConnected(AppController.getAppContext()))  {
            RetrofitHelper.getInstance().getAPI()
                .getGroupMembers(groupId, pageNo, query, 100)
                .enqueue(GroupMembersCallback())

            true
        } else false
    }

    /**
     * When the members list is retrieved, update the adapter
     *
     * @param members ArrayList of Greeting Mention
     * @param hasNextPage true if server allows to paginate
     */
    private fun updateAdapter(members: ArrayList<Mention>, hasNextPage: Boolean) {
        // The page being applied is noted before pageNo is incremented, so page 1 replaces the
        // list and later pages append to it.
        val appliedPage = pageNo
        if (!hasNextPage)
            mAdapter?.disablePagination()
        else mAdapter?.updateTotalPages(++pageNo)

        if (appliedPage > 1)
            mAdapter?.appendData(members)
        else {
            mAdapter?.clearDataSet()
            mAdapter?.setData(members)
        }

        // The pagination listener is set up only once per presenter instance, on the first update.
        if (!isPaginationEnabled) {
            preparePagination()
            isPaginationEnabled = true
        }
    }

    /**
     * Initiates pagination if needed
     */
    private fun preparePagination() {
        mAdapter?.run {
            enablePagination()
            setPaginationIndex(1)
            // Starts at page 1 with one known page. The listener fires 10 items before the end and
            // loads that page with the current query, so it keeps the current filter.
            setPaginationThreshold(10)
            setTotalPages(1)

            setPaginationListener {
                pageNo = it
                loadMentions(lastQuery)
            }
        }
    }

    /**
     * The final point where members list updated based on
     * group type
     *
     * Retrieves members from service call or
     * from database
     *
     * @param query char sequence
     * @return true if data is updated
     */
    fun loadMentions(query: String) =
        when {
            // Group type "0" is searched locally and always reports true. Types "1" and "2" use
            // the server, and any other type loads nothing and returns false.
            groupCard.groupType == "0" -> {
                loadPrivateMembers(query)
                true
            }

            groupCard.groupType == "2"
                    || groupCard.groupType == "1" -> {
                getGroupMembers(query)
            }

            else -> false
        }

    /**
     * Adapter listing the suggested member names
     */
    inner class NamePromptAdapter : BaseListRVAdapter<NamePromptAdapter.Holder, Mention,
            ArrayList<Mention>>(context, null) {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int,
                mInflater: LayoutInflater): Holder {
            val view = mInflater.inflate(
                R.layout.row_greeting_autocomplete_user_name, parent, false)

            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.fullname.text = data[position].serverUserName.decodeUTF()
            // data[position] is read when the click happens, not when the row is bound, so it
            // reflects the list at the time of the click.
            holder.itemView.setOnClickListener { dispatchClick(data[position]) }
        }

        inner class Holder(root: View) : RecyclerView.ViewHolder(root) {
            val fullname: TextView = bind(R.id.tv_user_name_prompt)
        }
    }

    /**
     * A callback for getting the mentions.
     *
     */
    inner class GroupMembersCallback :
            BaseCallback<GroupMembersResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(call: Call<GroupMembersResponse>, apiResponse: GroupMembersResponse) {
            // Results are applied only when there is no error and the data is non-null.
            // hasNextPage() must not return null, or the !! throws.
            if (!apiResponse.isError && apiResponse.groupMembers?.data != null)
                updateAdapter(
                        apiResponse.groupMembers?.data!!,
                        apiResponse.groupMembers?.hasNextPage()!!
                )
        }

        /**
         * Failure callback invoked when onFailure is called for `Call`.
         * @param call The `Call` for which this callback is to be invoked.
         * @param error The `Error` details.
         */
        override fun onFailure(call: Call<GroupMembersResponse>?, error: Error?) {}
    }
}
