/*
 * Declares another view contract with no members beyond IBaseView, so it serves only as a type.
 */
package com.dravaria.bizz.group.views

import com.dravaria.bizz.base.IBaseView

interface IFriendsGroupsView : IBaseView
