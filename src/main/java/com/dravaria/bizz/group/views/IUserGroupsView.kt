/*
 * Declares a view contract that extends IBaseView with only a finish call.
 */
package com.dravaria.bizz.group.views

import com.dravaria.bizz.base.IBaseView

interface IUserGroupsView : IBaseView {
    fun finish()
}
