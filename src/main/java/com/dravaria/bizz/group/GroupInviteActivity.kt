/*
 * Shows the user's unblocked contacts as a list with tick boxes that a search bar can filter, and
 * supplies what inviting them to a group needs. The caller passes the group's details as intent
 * extras through start. getInviteContent turns those extras into a GroupInvite, adding the member
 * count and the category from the local database. The IGroupInviteView overrides read or replace
 * the shared selectedContacts list, and toolbar clicks go to the presenter by view id.
 * exitAndMaybeGoToDashboard closes the screen and, when the caller asked for it, brings the
 * dashboard back first.
 */
package com.dravaria.bizz.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvotra.database.CfDatabaseManager
import com.talvotra.models.GroupInvite
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.dashboard.DashboardActivity
import com.dravaria.bizz.dashboard.adapter.ContactsAdapter
import com.dravaria.bizz.group.presenters.GroupInvitePresenter
import com.dravaria.bizz.group.views.IGroupInviteView
import com.dravaria.bizz.views.EmptyView
import com.dravaria.bizz.views.SearchBar

/**
 * Lets the creator of a secure or open group pick contacts and sends each of them an invite
 * message for the group.
 */
class GroupInviteActivity : BaseActivity<IGroupInviteView, GroupInvitePresenter>(), IGroupInviteView {

    companion object {
        private const val EXTRA_GROUP_NAME = "group_name"
        private const val EXTRA_GROUP_IMAGE = "group_image"
        private const val EXTRA_GROUP_TYPE = "group_type"
        /**
         * Holds the groupDescription passed to start; getInviteContent sends it as the invite's
         * group status.
         */
        private const val EXTRA_GROUP_STATUS = "group_status"
        private const val EXTRA_GROUP_JID = "group_jid"
        private const val EXTRA_GO_TO_DASHBOARD = "go_to_dashboard"

        /**
         * @param groupImage URL of the group's image, null when it has none
         * @param groupLocation the group's place as Gson JSON; invites do not carry it
         * @param goToDashboard true to return to the dashboard when leaving, for callers that
         * finish themselves
         */
        fun start(activity: Activity, groupName: String, groupImage: String?, groupType: String,
                  groupLocation: String?, groupDescription: String, groupJid: String,
                  goToDashboard: Boolean) {
            // groupImage may be null here; getInviteContent later turns a missing image into an
            // empty string.
            activity.startActivity(Intent(activity, GroupInviteActivity::class.java)
                    .putExtra(EXTRA_GROUP_NAME, groupName)
                    .putExtra(EXTRA_GROUP_IMAGE, groupImage)
                    .putExtra(EXTRA_GROUP_TYPE, groupType)
                    .putExtra(EXTRA_GROUP_STATUS, groupDescription)
                    .putExtra(EXTRA_GROUP_JID, groupJid)
                    .putExtra(EXTRA_GO_TO_DASHBOARD, goToDashboard))
        }
    }

    private val rvContacts: RecyclerView by lazyBind(R.id.rv_group_invite)
    private val sbContacts: SearchBar by lazyBind(R.id.sb_group_invite)
    private val evContacts: EmptyView by lazyBind(R.id.ev_group_invite)

    /**
     * Set in onCreate; restoreSelectedContacts uses it, so that method cannot run before onCreate
     * has built the adapter without throwing.
     */
    private lateinit var contactsAdapter: ContactsAdapter

    /**
     * JIDs of the picked contacts; the adapter updates this list as boxes are ticked.
     */
    private val selectedContacts = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_invite)
        setupToolbar()
        // Rows are only ticked here, so the single-pick callback never fires.
        contactsAdapter = ContactsAdapter(this) { }
        contactsAdapter.setIsMultiSelect(true)
        contactsAdapter.setSelectedList(selectedContacts)
        // Only unblocked rosters are offered, and they are read once, in onCreate.
        contactsAdapter.setRosters(CfDatabaseManager.ROSTER.getUnblockedRosters())
        rvContacts.layoutManager = LinearLayoutManager(this)
        rvContacts.adapter = contactsAdapter
        contactsAdapter.setEmptyView(evContacts)
        evContacts.setText(getString(R.string.message_no_contacts))
        // The empty view follows later changes; this sets its first state.
        evContacts.visibility = if (contactsAdapter.itemCount > 0) View.GONE else View.VISIBLE
        // Every change of query refilters the adapter and then redraws all rows.
        sbContacts.setQueryListener { query ->
            contactsAdapter.filter(query)
            contactsAdapter.notifyDataSetChanged()
        }
        // Must stay after the adapter is built: initViews restores the picks, and
        // restoreSelectedContacts uses contactsAdapter.
        mPresenter.initViews()
    }

    override fun initPresenter(): GroupInvitePresenter {
        return GroupInvitePresenter()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_group_invite))
        // The up arrow is off; the close icon on the left and the done text on the right serve as
        // the toolbar's buttons.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_invite_contacts)
        val ivLeftMenuItem = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        val tvRightMenuItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
        ivLeftMenuItem.setImageResource(R.drawable.ic_close_white_vector)
        tvRightMenuItem.setText(R.string.create_group_done)
        addViewClickListener(ivLeftMenuItem, tvRightMenuItem)
    }

    override fun onClick(view: View) {
        // Only the view id is passed on; the presenter decides what the close and done items do.
        mPresenter.onViewClicked(view.id)
    }

    override fun onDestroy() {
        // Kept by the presenter, which outlives a recreated screen, and restored by initViews.
        mPresenter.selectedContacts = getSelectedContacts()
        super.onDestroy()
    }

    override fun getSelectedContacts(): HashSet<String> {
        // Returns a copy as a set, so duplicate JIDs collapse and later ticks do not change what
        // the caller holds.
        return HashSet(selectedContacts)
    }

    override fun isValidInput(): Boolean {
        // An empty pick is the only case rejected; it shows an error toast and returns false.
        if (selectedContacts.isEmpty()) {
            showToast(R.string.error_select_contacts_to_invite)
            return false
        }
        return true
    }

    override fun getInviteContent(): GroupInvite {
        val groupJid = getGroupJid()
        // A null image extra, which start allows, becomes an empty string used for both the image
        // and its thumbnail.
        val image = intent.getStringExtra(EXTRA_GROUP_IMAGE) ?: ""
        // The type extra must be a numeric string such as "1", since toInt throws otherwise. The
        // category comes from the group's stored vCard: a missing vCard, a missing category or a
        // non-numeric value all give 0, so "12" gives 12 and "abc" gives 0.
        return GroupInvite(
                groupName = intent.getStringExtra(EXTRA_GROUP_NAME),
                groupId = Utils.getIdFromJid(groupJid),
                groupStatus = intent.getStringExtra(EXTRA_GROUP_STATUS),
                groupImage = image,
                groupThumbImage = image,
                groupMemberCount = CfDatabaseManager.GROUP_USER.getGroupMembersCount(groupJid),
                groupType = intent.getStringExtra(EXTRA_GROUP_TYPE).toInt(),
                groupCategory = CfDatabaseManager.VCARD.getVcard(groupJid)?.groupCategory?.toIntOrNull() ?: 0)
    }

    override fun getGroupJid(): String {
        return intent.getStringExtra(EXTRA_GROUP_JID)
    }

    override fun restoreSelectedContacts(selectedContacts: HashSet<String>) {
        // Replaces rather than merges the current picks, then redraws every row so the restored
        // ticks show.
        this.selectedContacts.clear()
        this.selectedContacts.addAll(selectedContacts)
        contactsAdapter.notifyDataSetChanged()
    }

    override fun exitAndMaybeGoToDashboard() {
        // The flag defaults to false, so a screen started without it simply closes to whatever
        // lies beneath it.
        if (intent.getBooleanExtra(EXTRA_GO_TO_DASHBOARD, false)) {
            // CLEAR_TOP returns to an existing dashboard and drops screens above it.
            startActivity(Intent(this, DashboardActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        // Runs in both cases, after any dashboard intent has been sent.
        finish()
    }

    /**
     * Only the group's owner and admins may invite.
     */
    override fun hasInvitePrivileges(): Boolean {
        // Read from the local database; the admin check runs only when the owner check fails.
        return CfDatabaseManager.GROUP_USER.isGroupOwner(getGroupJid())
                || CfDatabaseManager.GROUP_USER.isGroupAdmin(getGroupJid())
    }
}
