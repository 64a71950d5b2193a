package com.dravaria.bizz.poll

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.poll.presenters.MyPollsPresenter
import com.dravaria.bizz.poll.views.IMyPollsView

/**
 * A group's polls, listed by ActivePollsFragment, which reads the group from this activity's
 * intent.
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
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_polls_container, ActivePollsFragment())
                .commit()
        }
    }

    override fun initPresenter(): MyPollsPresenter {
        return MyPollsPresenter()
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }
}
