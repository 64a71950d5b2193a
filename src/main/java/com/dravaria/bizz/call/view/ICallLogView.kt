/*
 * Call-log screen contract. redirectToContactSelection has an empty default body, so implementers
 * need not override it.
 */
package com.dravaria.bizz.call.view

import com.dravaria.bizz.base.IBaseView

interface ICallLogView : IBaseView {
    fun showCallLogOptionMenu()
    fun redirectToContactSelection() {

    }
}
