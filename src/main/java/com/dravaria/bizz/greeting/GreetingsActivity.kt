/*
 * Lists a group's greetings, with a GreetingsPresenter that loads them page by page and deletes
 * them. onCreate wires the toolbar, the adapter with its empty view, and a Pagination scroll
 * listener whose callback asks the presenter for a page. Pages come back through showGreetings and
 * deletions through notifyDeletion. Adding a greeting and opening a row both start
 * AddEditGreetingActivity with its REQUEST_CODE, and a RESULT_OK reloads from page 1.
 */
package com.dravaria.bizz.greeting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.adapters.Pagination
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.greeting.model.Greeting
import com.dravaria.bizz.greeting.presenter.GreetingsPresenter
import com.dravaria.bizz.greeting.view.IGreetingsView
import com.dravaria.bizz.utils.DateTimeUtils
import com.dravaria.bizz.utils.Utils
import com.dravaria.bizz.views.EmptyView

import java.util.Date

/**
 * The greetings the user scheduled in a group, soonest first, loaded a page at a time. A row
 * opens the greeting for editing; each can be deleted, and new ones added.
 */
class GreetingsActivity : BaseActivity<IGreetingsView, GreetingsPresenter>(), IGreetingsView {

    companion object {
        private const val GROUP_ID = "group_id"

        fun start(activity: Activity, groupJid: String) {
            activity.startActivity(Intent(activity, GreetingsActivity::class.java).putExtra(GROUP_ID, groupJid))
        }
    }

    private val rvGreetings: RecyclerView by lazyBind(R.id.rv_greetings)
    /**
     * Inner class, so it can reach the presenter and confirmDelete; created with the activity,
     * before onCreate runs.
     */
    private val mAdapter = GreetingsAdapter()
    /**
     * The callback receives the page number to load and passes it to the presenter.
     */
    private val pagination = Pagination { page -> mPresenter.loadGreetings(page) }

    override fun initPresenter(): GreetingsPresenter {
        return GreetingsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greetings)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_greetings))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_greetings)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        val addItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
        addItem.setText(R.string.action_add)
        addViewClickListener(backIcon, addItem)

        rvGreetings.layoutManager = LinearLayoutManager(this)
        rvGreetings.adapter = mAdapter
        val emptyView = findViewById<EmptyView>(R.id.ev_greetings)
        emptyView.setText(getString(R.string.msg_no_greetings))
        mAdapter.setEmptyView(emptyView)
        // Page 1 of 1: nothing past the first page is asked for until showGreetings learns there
        // is more.
        pagination.setPageIndex(1)
        pagination.setTotalPages(1)
        rvGreetings.addOnScrollListener(pagination)
        mPresenter.mGroupId = intent.getStringExtra(GROUP_ID)
        mPresenter.initViews()
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    override fun navigateToAddGreeting() {
        AddEditGreetingActivity.startForResult(this, mPresenter.mGroupId, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A greeting was added or edited: the first page is loaded again.
        if (requestCode == AddEditGreetingActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            pagination.setPageIndex(1)
            pagination.setTotalPages(1)
            mPresenter.loadGreetings(1)
        }
    }

    override fun showGreetings(greetings: PaginatedData<ArrayList<Greeting>>) {
        // Page 1 (or lower) replaces the list, so a reload after an edit does not show rows twice;
        // later pages are appended.
        if (greetings.currentPage <= 1) mAdapter.greetings.clear()
        mAdapter.greetings.addAll(greetings.data)
        mAdapter.notifyDataSetChanged()
        // Raising the total by one page lets the scroll listener ask for the next page, so page 2
        // with more data sets the total to 3; on the last page the total stays as it is.
        if (greetings.hasNextPage()) pagination.setTotalPages(greetings.currentPage + 1)
    }

    override fun notifyDeletion(greetingId: String) {
        // Drops every row with that id from the local list, without reloading from the server.
        mAdapter.greetings.removeAll { it.id == greetingId }
        mAdapter.notifyDataSetChanged()
    }

    private fun confirmDelete(greeting: Greeting) {
        Utils.promptUser(this, getString(R.string.title_delete_greeting), getString(R.string.message_delete_greeting_content),
            getString(R.string.action_delete), getString(R.string.action_cancel)) { _: DialogInterface, which: Int ->
            if (which == DialogInterface.BUTTON_POSITIVE) mPresenter.deleteGreeting(greeting)
        }
    }

    /**
     * A row: title, scheduled time and the message with its mentions written as "@name".
     */
    inner class GreetingsAdapter : RecyclerView.Adapter<GreetingsAdapter.Holder>() {

        val greetings = ArrayList<Greeting>()

        override fun getItemCount() = greetings.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(this@GreetingsActivity).inflate(R.layout.row_greeting, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val greeting = greetings[position]
            holder.tvTitle.text = greeting.title.decodeUTF()
            // greeting.time is epoch milliseconds, shown to the minute.
            holder.tvTime.text = DateTimeUtils.convertDateTime("yyyy-MM-dd HH:mm", Date(greeting.time))
            holder.tvMessage.text = MentionsFormatter().format(greeting.desc.decodeUTF(), greeting.mentionMappings)
            // Listeners are set on every bind, so a recycled row opens and deletes the greeting it
            // shows now.
            holder.itemView.setOnClickListener {
                AddEditGreetingActivity.startForResult(this@GreetingsActivity, mPresenter.mGroupId, greeting)
            }
            holder.tvDelete.setOnClickListener { confirmDelete(greeting) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvTitle: TextView = bind(R.id.tv_greeting_title)
            val tvTime: TextView = bind(R.id.tv_greeting_time)
            val tvMessage: TextView = bind(R.id.tv_greeting_message)
            val tvDelete: TextView = bind(R.id.tv_greeting_delete)
        }
    }
}
