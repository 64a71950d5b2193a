/*
 * View callbacks the around presenter uses after a group join.
 */
package com.dravaria.bizz.around.views

import com.dravaria.bizz.base.IBaseView

interface IAroundView : IBaseView {
    fun addJoinedGroup(id: String?, position: Int)
    fun joiningOpenGroup(id: String?, position: Int)
}
