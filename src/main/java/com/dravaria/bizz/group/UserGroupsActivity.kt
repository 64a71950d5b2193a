/*
 * Shows a contact's groups on two tab pages and passes the presenter's server replies on to the
 * fragment that owns each list. The start helper puts the contact's JID in the intent, and
 * onCreate sets up the toolbar, the back icon and the pager. Clicks go straight to the presenter.
 * Each reply callback parses a JSON array of vcards and gives it to every attached fragment of the
 * matching type. Replies that failed or carry no body are dropped without any message.
 */
package com.dravaria.bizz.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvotra.model.Vcard
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.dashboard.utils.Utils
import com.dravaria.bizz.group.presenters.UserGroupsPresenter
import com.dravaria.bizz.group.views.IUserGroupsView

/**
 * A contact's groups in two tabs: the groups shared with the user (CommonGroupsFragment) and all
 * of the contact's groups (FriendGroupsFragment). Both fragments read the contact from the
 * "user_jid" extra and ask the server for their list; the replies come here and go to them.
 */
class UserGroupsActivity : BaseActivity<IUserGroupsView, UserGroupsPresenter>(), IUserGroupsView {

    companion object {
        fun start(activity: Activity, userJid: String) {
            activity.startActivity(Intent(activity, UserGroupsActivity::class.java).putExtra("user_jid", userJid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_groups)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_user_groups))
        // The partial toolbar layout draws its own title and back arrow, so the action bar's up
        // arrow stays off to avoid showing two.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.group)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        // The back icon's taps reach onClick below, which passes only the view id on to the
        // presenter.
        addViewClickListener(backIcon)
        val pager = findViewById<ViewPager>(R.id.vp_user_groups)
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that page, so after recreation the restored fragments are reused. The fragments take no
        // arguments because they read the contact from the activity's intent.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = if (position == 0) CommonGroupsFragment() else FriendGroupsFragment()

            override fun getCount() = 2

            override fun getPageTitle(position: Int): CharSequence =
                getString(if (position == 0) R.string.title_common_groups else R.string.group)
        }
        // Tab titles come from getPageTitle, so tab order matches page order: the common groups at
        // 0 and all groups at 1.
        findViewById<TabLayout>(R.id.tl_user_groups).setupWithViewPager(pager)
    }

    override fun initPresenter() = UserGroupsPresenter()

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    /**
     * The userJid argument is not used, so a reply is not matched against the contact this screen
     * shows.
     */
    override fun onFriendCommonGroupResponse(restResult: Boolean, vCardIn: String?, userJid: String?) {
        if (restResult && vCardIn != null) {
            // The manager lists only fragments already added, so a reply that arrives before the
            // pager has created this page reaches no one. vcards runs inside the lambda, so each
            // fragment gets its own freshly parsed list.
            supportFragmentManager.fragments.filterIsInstance<CommonGroupsFragment>()
                .forEach { it.setFriendCommonGroups(vcards(vCardIn)) }
        }
    }

    override fun onFriendGroupResponse(restResult: Boolean, vCardIn: String?, userJid: String?) {
        if (restResult && vCardIn != null) {
            supportFragmentManager.fragments.filterIsInstance<FriendGroupsFragment>()
                .forEach { it.setFriendGroups(vcards(vCardIn)) }
        }
    }

    /**
     * When the parser returns null, orEmpty turns it into an empty list. A two-element JSON array
     * gives a list of two. The ArrayList copy is mutable and belongs to the receiver alone.
     */
    private fun vcards(json: String) =
        ArrayList(Utils.getGSONInstance().fromJson(json, Array<Vcard>::class.java).orEmpty().asList())
}
