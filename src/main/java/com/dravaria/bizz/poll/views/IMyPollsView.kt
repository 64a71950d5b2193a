/*
 * Lets whoever drives the polls host screen close it through finish.
 */
package com.dravaria.bizz.poll.views

import com.dravaria.bizz.base.IBaseView

/**
 * View contract for the screen holding a group's polls.
 */
interface IMyPollsView: IBaseView {
    fun finish()
}
