/*
 * Lists group categories page by page with a search filter and serves two flows, chosen by the
 * is_for_filter extra. In filter mode setResult returns every picked id to the caller. Otherwise
 * createGroup asks CfGroup to create the room for the JID the caller passed. onSecureGroupCreated
 * then sends the group's vCard, built from the intent extras and the first picked category, and
 * onSecureGroupProfileUpdated ends the screen with the group type as its result. Pages are
 * requested through the presenter as the list scrolls, and currentPage together with the
 * pagination's page total decides when a next page may be requested.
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
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talvotra.lib.contacts.CfGroup
import com.talvotra.v2.models.Profile
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.adapters.Pagination
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.group.models.GroupCategory
import com.dravaria.bizz.group.presenters.SelectCategoryPresenter
import com.dravaria.bizz.group.views.ISelectCategoryView
import com.dravaria.bizz.views.SearchBar

/**
 * Lists the group categories. In filter mode any number of categories can be picked and they are
 * returned to the caller; otherwise one category is picked for a new secure or open group, which
 * is then created on the chat server with the details the create group screen passed in.
 */
class SelectCategoryActivity : BaseActivity<ISelectCategoryView, SelectCategoryPresenter>(), ISelectCategoryView {

    companion object {
        /**
         * Key of the picked category ids, both in the starting intent and in the result.
         */
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_FOR_FILTER = "is_for_filter"

        /**
         * @param selected ids of the categories picked before, shown as picked
         * @param isForFilter true to pick categories to filter groups by
         */
        fun startForResult(activity: Activity, requestCode: Int, selected: ArrayList<Int>, isForFilter: Boolean) {
            // The picks go in under the same key the result comes back under, so a caller can pass
            // the last result straight back in.
            activity.startActivityForResult(Intent(activity, SelectCategoryActivity::class.java)
                    .putIntegerArrayListExtra(EXTRA_CATEGORY, selected)
                    .putExtra(EXTRA_FOR_FILTER, isForFilter), requestCode)
        }
    }

    private val rvCategories: RecyclerView by lazyBind(R.id.rv_select_category)
    private val sbCategories: SearchBar by lazyBind(R.id.sb_select_category)

    private lateinit var categoryAdapter: GroupCategoryAdapter

    /**
     * Page of categories requested last; pages are numbered from 1.
     */
    private var currentPage = 1

    /**
     * currentPage moves only when loadCategories returns true, so a refused request leaves the
     * page number unchanged.
     */
    private val pagination = Pagination { page ->
        mPresenter.loadCategories(page).also { if (it) currentPage = page }
    }

    /**
     * A single instance makes both the create call and the profile update call for this screen.
     */
    private val cfGroup = CfGroup()

    /**
     * JID chosen for the new group by the create group screen.
     */
    private val groupJid: String? by lazy { intent.getStringExtra("group_jid") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_category)
        setupToolbar()
        // The adapter is told the mode up front; isForFilter reads the extra and defaults to
        // false, meaning create mode.
        categoryAdapter = GroupCategoryAdapter(this, isForFilter())
        // Pre-picks apply only when the caller passed a list; a missing extra leaves nothing
        // picked.
        intent.getIntegerArrayListExtra(EXTRA_CATEGORY)?.let { categoryAdapter.setSelectedPositions(it) }
        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = categoryAdapter
        // Index and total both start at 1, so no second page is requested until showCategories
        // learns that one exists.
        pagination.setPageIndex(currentPage)
        pagination.setTotalPages(currentPage)
        rvCategories.addOnScrollListener(pagination)
        sbCategories.setQueryListener { query -> categoryAdapter.filter(query) }
        mPresenter.initViews()
    }

    override fun initPresenter(): SelectCategoryPresenter {
        return SelectCategoryPresenter()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_select_category))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_select_category)
        val ivLeftMenuItem = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        val tvRightMenuItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
        ivLeftMenuItem.setImageResource(R.drawable.ic_arrow_back_white_vector)
        tvRightMenuItem.setText(R.string.create_group_done)
        addViewClickListener(ivLeftMenuItem, tvRightMenuItem)
    }

    override fun onClick(view: View) {
        mPresenter.onViewClicked(view.id)
    }

    override fun showCategories(categories: ArrayList<GroupCategory>, hasNextPage: Boolean) {
        // Page 1 replaces the rows, and any later page is appended after them.
        if (currentPage == 1) {
            categoryAdapter.setCategories(categories)
        } else {
            categoryAdapter.addCategories(categories)
        }
        // One more page is allowed each time the server reports there is one.
        if (hasNextPage) {
            // For example, with page 2 loaded and hasNextPage true the total becomes 3, so
            // scrolling further may request page 3; when it is false the total stays 2 and paging
            // stops.
            pagination.setTotalPages(currentPage + 1)
        }
    }

    override fun isForFilter(): Boolean {
        return intent.getBooleanExtra(EXTRA_FOR_FILTER, false)
    }

    /**
     * Returns the picked categories to the caller.
     */
    override fun setResult() {
        // Every picked id goes back, and the caller reads them under the key it sent them with.
        setResult(Activity.RESULT_OK, Intent().putIntegerArrayListExtra(EXTRA_CATEGORY,
                categoryAdapter.getSelectedCategory()))
        finish()
    }

    /**
     * Creates the group's room; its details are sent once the server reports it created.
     */
    override fun createGroup() {
        // An empty pick is rejected here because getGroupProfile reads the first picked id.
        if (categoryAdapter.getSelectedCategory().isEmpty()) {
            showToast(R.string.error_select_group_category)
            return
        }
        if (!AppController.isNetConnected(this)) {
            showToast(R.string.msg_no_internet)
            return
        }
        // Loading stays on until a callback below that matches this JID hides it.
        showLoading()
        // The flag is true only when the group_type extra is exactly "1"; any other value, or
        // none, gives false.
        cfGroup.createSecureGroup(groupJid, "1" == intent.getStringExtra("group_type"))
    }

    override fun onSecureGroupCreated(groupJid: String?) {
        // The same broadcast follows other rooms being joined, with their JID or an empty one.
        if (groupJid == this.groupJid) {
            // Only a matching JID sends the vCard; its reply arrives in
            // onSecureGroupProfileUpdated.
            cfGroup.updateSecureOpenGroupInfo(getGroupProfile())
        }
    }

    override fun onSecureGroupCreationError(groupJid: String?) {
        // Errors for other JIDs are ignored, so loading stays on for this group.
        if (groupJid == this.groupJid) {
            hideLoading()
            showToast(R.string.unable_to_create_group_now)
        }
    }

    override fun onSecureGroupProfileUpdated(fileName: String?, isUpdated: Boolean) {
        // fileName is the JID the group's vCard reply came from.
        if (fileName == null || Utils.getJidWithoutResource(fileName) != groupJid) {
            return
        }
        hideLoading()
        if (isUpdated) {
            // The caller gets back the same group type string it passed in.
            setResult(Activity.RESULT_OK, Intent().putExtra("group_type", intent.getStringExtra("group_type")))
            finish()
        } else {
            // The screen stays open with the category still picked.
            showToast(R.string.unable_to_create_group_now)
        }
    }

    /**
     * The new group's vCard. Profile has setters for only some fields, so it is filled the way a
     * parsed vCard reply fills it.
     */
    private fun getGroupProfile(): Profile {
        // The place comes as a Gson-serialised LatLng.
        val place = Gson().fromJson(intent.getStringExtra("group_place"), JsonObject::class.java)
        val profile = JsonObject()
        profile.addProperty("jid", groupJid)
        profile.addProperty("name", intent.getStringExtra("group_name"))
        profile.addProperty("nickName", intent.getStringExtra("group_name"))
        profile.addProperty("image", intent.getStringExtra("group_image"))
        profile.addProperty("status", intent.getStringExtra("group_status"))
        profile.addProperty("groupType", intent.getStringExtra("group_type"))
        // With no place extra, Gson returns null, so both coordinates are added as null;
        // {"latitude":12.5,"longitude":77.1} gives "12.5" and "77.1".
        profile.addProperty("groupLatitude", place?.get("latitude")?.asString)
        profile.addProperty("groupLongitude", place?.get("longitude")?.asString)
        // Only the first picked category is stored, even when several are picked.
        profile.addProperty("groupCategory", categoryAdapter.getSelectedCategory()[0].toString())
        profile.addProperty("groupSponsor", intent.getStringExtra("group_sponsor"))
        // Creation time in microseconds, as for private groups.
        profile.addProperty("created_at", (System.currentTimeMillis() * 1000).toString())
        // Gson fills the Profile fields whose names match these keys and drops any key with no
        // matching field.
        return Gson().fromJson(profile, Profile::class.java)
    }
}
