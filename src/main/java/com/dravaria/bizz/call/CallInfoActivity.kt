/*
 * Shows one user's call history and offers call, chat and block actions for that user; the user's
 * JID arrives as an intent extra. onCreate reads the JID, fills the name and photo from the roster
 * vcard, registers the clicks and lets the presenter set up its views. onResume reloads that
 * user's calls through CallLogDetailSegregator, and its completion callback puts the sections into
 * a new adapter. Clicks other than back go to the presenter. The ICallInfoView methods below start
 * a call, open the chat or show the block menu.
 */
package com.dravaria.bizz.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.CallLog
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.call.adapter.CallInfoAdapter
import com.dravaria.bizz.call.presenter.CallInfoPresenter
import com.dravaria.bizz.call.utils.CallLogDetailSegregator
import com.dravaria.bizz.call.view.ICallInfoView
import com.dravaria.bizz.chat.ChatViewActivity
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.utils.VideoAudioCallUtils
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The calls with one user, grouped by when they were made, with buttons to call the user again
 * or chat, and a menu to block or unblock the user.
 */
class CallInfoActivity : BaseActivity<ICallInfoView, CallInfoPresenter>(), ICallInfoView,
        CallLogDetailSegregator.SegregationLogDetailListener {

    private val ivBack: ImageView by lazyBind(R.id.iv_call_info_back)
    private val ivUser: ImageView by lazyBind(R.id.iv_call_info_user)
    private val tvUserName: TextView by lazyBind(R.id.tv_call_info_user_name)
    private val ivMore: ImageView by lazyBind(R.id.iv_call_toolbar_more)
    private val rvCallLogs: RecyclerView by lazyBind(R.id.rv_call_info)

    /**
     * Set from the intent extra in onCreate and read by onResume and every action; because it is
     * lateinit, any read before onCreate sets it throws.
     */
    private lateinit var userJid: String

    companion object {
        private const val USER_JID = "user_jid"

        /**
         * Puts the JID under the extra key that onCreate reads.
         */
        fun startCallInfoActivity(context: Context, userJid: String) {
            context.startActivity(Intent(context, CallInfoActivity::class.java).putExtra(USER_JID, userJid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_info)
        // A missing extra fails here, since the platform-typed value is checked when it is stored
        // in the non-null property.
        userJid = intent.getStringExtra(USER_JID)
        val vcard = CfDatabaseManager.ROSTER.getRoster(userJid)?.vcard
        // Without a vcard the id part of the JID stands for the name.
        tvUserName.text = vcard?.nickName?.decodeUTF() ?: Utils.getIdFromJid(userJid)
        // vcard?.image is null when the roster entry or its vcard is missing; the placeholder
        // drawable is passed for that case.
        MediaUtils.loadImageWithGlide(this, vcard?.image, ivUser, R.drawable.ic_profile_small_place_holder)
        rvCallLogs.layoutManager = LinearLayoutManager(this)
        addViewClickListener(ivBack, ivMore, findViewById(R.id.option_audio_call),
                findViewById(R.id.option_video_call), findViewById(R.id.option_chat))
        // Called last, once the layout and click listeners are in place.
        mPresenter.initViews()
    }

    /**
     * Reloads the calls each time the screen shows, so a call made from here is listed on return.
     */
    override fun onResume() {
        super.onResume()
        val segregator = CallLogDetailSegregator()
        // Registers this activity, which implements the segregator's listener, before segregate
        // runs.
        segregator.CallLogDetailSegregator(this)
        segregator.segregate(CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getUserCallLogs(userJid))
    }

    /**
     * The adapter keeps the sections it was given, so each load gets a new one.
     */
    override fun onUserCallLogSegregationCompleted(segregatedList: LinkedHashMap<String, ArrayList<CallLog>>) {
        val callInfoAdapter = CallInfoAdapter(this)
        callInfoAdapter.setCallInfoData(segregatedList)
        rvCallLogs.adapter = callInfoAdapter
    }

    override fun initPresenter(): CallInfoPresenter {
        return CallInfoPresenter()
    }

    override fun onClick(v: View?) {
        // The null checks mean a null view neither closes the screen nor reaches the presenter.
        if (v?.id == R.id.iv_call_info_back) {
            finish()
        } else if (v != null) {
            mPresenter.onViewClicked(v.id)
        }
    }

    override fun makeAudioCall() {
        VideoAudioCallUtils.startVoipCall(this, "audio", userJid)
    }

    override fun makeVideoCall() {
        VideoAudioCallUtils.startVoipCall(this, "video", userJid)
    }

    override fun redirectToChat() {
        val roster = CfDatabaseManager.ROSTER.getRoster(userJid)
        // roster?.rosterType falls back to "chat" when the user has no roster entry; the empty
        // message_id is passed as it stands.
        startActivity(Intent(this, ChatViewActivity::class.java)
                .putExtra("jid", userJid)
                .putExtra("message_id", "")
                .putExtra("chat_type", roster?.rosterType ?: "chat"))
    }

    /**
     * One option: block the user, or unblock a blocked one.
     */
    override fun showCallInfoOptionMenu() {
        // Without a roster entry there is nothing to block, so no menu is shown.
        val roster = CfDatabaseManager.ROSTER.getRoster(userJid) ?: return
        // Comparing with true treats a null isBlock as not blocked, so the menu then offers Block.
        val isBlocked = roster.isBlock == true
        val popupMenu = PopupMenu(this, ivMore)
        // The single item is added with a title only, so the listener below acts on any click
        // without checking ids.
        popupMenu.menu.add(if (isBlocked) R.string.title_unblock else R.string.title_block)
        popupMenu.setOnMenuItemClickListener {
            if (isBlocked) mPresenter.unblockContact(roster) else mPresenter.blockContact(roster)
            true
        }
        popupMenu.show()
    }
}
