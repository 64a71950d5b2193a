/*
 * Hosts the running and ended polls of one group in a ViewPager with tabs and sets up the toolbar.
 * The fragments get the group jid only from this activity's intent under GROUP_ID, so they rely on
 * this activity being their host. The create action is wired only when CfDatabaseManager reports
 * the user as owner or admin of the group. Back clicks go to the presenter by id.
 */
package com.dravaria.bizz.poll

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

import com.talvotra.database.CfDatabaseManager
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.poll.presenters.MyPollsPresenter
import com.dravaria.bizz.poll.views.IMyPollsView

/**
 * The user's polls of a group, running and ended ones in two tabs (ActivePollsFragment and
 * InactivePollsFragment, which read the group from this activity's intent). A group's owner and
 * admins can create a poll from here.
 */
class PollsActivity : BaseActivity<IMyPollsView, MyPollsPresenter>(), IMyPollsView {

    companion object {
        /**
         * Intent key of the group jid; ActivePollsFragment reads the same key.
         */
        private const val GROUP_ID = "group_id"

        fun start(activity: Activity, groupJid: String) {
            activity.startActivity(Intent(activity, PollsActivity::class.java).putExtra(GROUP_ID, groupJid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_polls)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_polls))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_polls)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        addViewClickListener(backIcon)
        val groupJid = intent.getStringExtra(GROUP_ID)
        // Both checks use the same jid from the intent; a user who is neither gets no click
        // handler on the right toolbar item.
        if (CfDatabaseManager.GROUP_USER.isGroupOwner(groupJid) || CfDatabaseManager.GROUP_USER.isGroupAdmin(groupJid)) {
            val createItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
            createItem.setText(R.string.action_create)
            // This click is handled here directly and does not go through the presenter like the
            // back icon does.
            createItem.setOnClickListener { CreatePollActivity.start(this, groupJid) }
        }
        val pager = findViewById<ViewPager>(R.id.vp_polls)
        // A FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment
        // for that page yet, so fresh instances are created only then.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 is the running polls and every other position the ended ones; getCount
            // limits this to two pages.
            override fun getItem(position: Int): Fragment = if (position == 0) ActivePollsFragment() else InactivePollsFragment()

            override fun getCount() = 2

            override fun getPageTitle(position: Int): CharSequence =
                getString(if (position == 0) R.string.tab_active else R.string.tab_inactive)
        }
        // The tab labels come from getPageTitle.
        findViewById<TabLayout>(R.id.tl_polls).setupWithViewPager(pager)
    }

    override fun initPresenter(): MyPollsPresenter {
        return MyPollsPresenter()
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }
}
