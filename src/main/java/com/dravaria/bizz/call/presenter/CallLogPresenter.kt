/*
 * Sends call log screen clicks to the view: the make-call icon opens contact selection, the
 * toolbar-more icon opens the option menu, and other ids do nothing.
 */
package com.dravaria.bizz.call.presenter

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.call.view.ICallLogView

/**
 * <p>
 * Presenter class for the call log screen
 * </p>
 *
 */
class CallLogPresenter : BasePresenter<ICallLogView>() {

    override fun initViews() {}

    override fun onViewClicked(viewId: Int) {
        if (viewId == R.id.iv_make_call) {
            view.redirectToContactSelection()
        }
        if (viewId == R.id.iv_call_toolbar_more) {
            view.showCallLogOptionMenu()
        }
    }

}
