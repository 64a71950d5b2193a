/*
 * Handles the join action for a group in the around list. It chooses by group type whether to join
 * a secure group directly or hand an open group to the view.
 */
package com.dravaria.bizz.around.presenters

import android.widget.TextView
import com.talvotra.lib.contacts.CfGroup
import com.talvotra.service.ChatService
import com.talvotra.utils.Constants
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.around.views.IAroundView
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.group.models.Group
import com.dravaria.bizz.helper.CustomToast

class AroundPresenter : BasePresenter<IAroundView>() {
    @Synchronized
    fun joinGroup(group: Group, requestCheckData: String, requestOrJoin: TextView, position: Int) {
        // Both a network connection and an XMPP connection are required, otherwise only a toast is
        // shown. For type "1", text already equal to the requested string skips the join, so
        // repeated taps don't rejoin. Any type other than "1" or "2" does nothing.
        if (AppController.isNetConnected(AppController.getAppContext()) && ChatService.isXMPPConnected()) {
            if (group.groupType == "1") {
                if (AppController.getInstance().getString(R.string.msg_requested) != requestCheckData) {
                    //Join and refresh.
                    CfGroup().joinOpenSecureGroup(group.id + Constants.getSecureGroupHost())
                    getView().addJoinedGroup(group.id, position)
                    requestOrJoin.setText(AppController.getInstance().getString(R.string.msg_requested))
                }
            } else if (group.groupType == "2") {
                getView().joiningOpenGroup(group.id, position)
            }
        } else {
            CustomToast.show(AppController.getAppContext(), "Server error, kindly try again later")
        }
    }

    override fun initViews() {
    }
}
