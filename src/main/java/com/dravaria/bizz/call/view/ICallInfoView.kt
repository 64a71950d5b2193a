/*
 * Lists what a call-info screen must do: start an audio or video call, open chat and show its
 * menu.
 */
package com.dravaria.bizz.call.view

import com.dravaria.bizz.base.IBaseView

interface ICallInfoView : IBaseView {
    fun makeAudioCall()
    fun makeVideoCall()
    fun redirectToChat()
    fun showCallInfoOptionMenu()
}
