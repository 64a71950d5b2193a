/*
 * Hosts two tabs of the user's campaigns in one group. The group jid from the intent is copied
 * into a single Bundle, and both tab fragments receive that Bundle as their arguments under the
 * same key. The TabLayout takes its titles from the pager adapter and follows the pager's pages.
 * The back icon's click goes through onClick to the presenter, by view id only.
 */
package com.dravaria.bizz.campaign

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

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.campaign.presenters.MyCampaignsPresenter
import com.dravaria.bizz.campaign.views.IMyCampaignsView

/**
 * The user's own campaigns of a group, running and ended ones in two tabs (ActiveCampaignsFragment
 * and InactiveCampaignsFragment, given the group as their "group_id" argument).
 */
class MyCampaignsActivity : BaseActivity<IMyCampaignsView, MyCampaignsPresenter>(), IMyCampaignsView {

    companion object {
        private const val GROUP_ID = "group_id"

        fun start(activity: Activity, groupJid: String) {
            activity.startActivity(Intent(activity, MyCampaignsActivity::class.java).putExtra(GROUP_ID, groupJid))
        }
    }

    override fun initPresenter(): MyCampaignsPresenter {
        return MyCampaignsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_campaigns)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_my_campaigns))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_my_campaigns)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        addViewClickListener(backIcon)
        // One Bundle is shared by both tabs. Its key is GROUP_ID, whose value matches the literal
        // "group_id" that InactiveCampaignsFragment reads.
        val arguments = Bundle().apply { putString(GROUP_ID, intent.getStringExtra(GROUP_ID)) }
        val pager = findViewById<ViewPager>(R.id.vp_my_campaigns)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 is the running campaigns; any other position gives the ended ones.
            override fun getItem(position: Int): Fragment =
                (if (position == 0) ActiveCampaignsFragment() else InactiveCampaignsFragment()).apply { setArguments(arguments) }

            // Must match the two branches of getItem and getPageTitle.
            override fun getCount() = 2

            override fun getPageTitle(position: Int): CharSequence =
                getString(if (position == 0) R.string.tab_active else R.string.tab_inactive)
        }
        // The tabs take their labels from getPageTitle and stay in step with the pager.
        findViewById<TabLayout>(R.id.tl_my_campaigns).setupWithViewPager(pager)
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }
}
