/*
 * Shows the call log as a list with one entry per other party, with a menu to clear it. onCreate
 * sets the layout and attaches the single lazily created adapter. onResume reads all call logs and
 * passes them through CallLogListSegregator. onSegregationCompleted then replaces the adapter's
 * contents with the map's values. Clicks other than back go to the presenter. Clearing deletes
 * every log in the database and empties the list through the same completion method.
 */
package com.dravaria.bizz.call

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.CallLog
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.call.adapter.CallLogAdapter
import com.dravaria.bizz.call.presenter.CallLogPresenter
import com.dravaria.bizz.call.utils.CallLogListSegregator
import com.dravaria.bizz.call.view.ICallLogView
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The user's calls, one row per other party with the last call and how many there were; a row
 * opens the calls with that party (CallInfoActivity), its chat icon the chat. The menu clears the
 * log.
 */
class CallLogActivity : BaseActivity<ICallLogView, CallLogPresenter>(), ICallLogView,
        CallLogListSegregator.SegrationStatusListener {

    private val ivBack: ImageView by lazyBind(R.id.iv_call_log_back)
    private val ivMore: ImageView by lazyBind(R.id.iv_call_toolbar_more)
    private val rvCallLogs: RecyclerView by lazyBind(R.id.rv_call_log)
    /**
     * Created on first access in onCreate and kept for the activity's life, unlike
     * CallInfoActivity, which builds a new adapter on every load.
     */
    private val callLogAdapter by lazy { CallLogAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_log)
        rvCallLogs.layoutManager = LinearLayoutManager(this)
        rvCallLogs.adapter = callLogAdapter
        addViewClickListener(ivBack, ivMore)
    }

    /**
     * Reloads the log each time the screen shows, so a call made meanwhile is listed on return.
     */
    override fun onResume() {
        super.onResume()
        val segregator = CallLogListSegregator()
        // Registers this activity, which implements the segregator's listener, before segregate
        // runs.
        segregator.CallLogListSegregator(this)
        segregator.segregate(CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.allCallLogs)
    }

    override fun onSegregationCompleted(segregatedList: LinkedHashMap<String, CallLog>) {
        // LinkedHashMap values keep the segregator's insertion order, so the rows appear in the
        // order it built them.
        callLogAdapter.setCallLogs(ArrayList(segregatedList.values))
        callLogAdapter.notifyDataSetChanged()
    }

    override fun initPresenter(): CallLogPresenter {
        return CallLogPresenter()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_call_log_back) {
            finish()
        } else if (v != null) {
            mPresenter.onViewClicked(v.id)
        }
    }

    /**
     * One option: clear the log.
     */
    override fun showCallLogOptionMenu() {
        val popupMenu = PopupMenu(this, ivMore)
        popupMenu.menu.add(R.string.call_action_clear_log)
        popupMenu.setOnMenuItemClickListener {
            CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.deleteAll()
            // An empty map clears the list at once without reading the database again.
            onSegregationCompleted(LinkedHashMap())
            true
        }
        popupMenu.show()
    }
}
