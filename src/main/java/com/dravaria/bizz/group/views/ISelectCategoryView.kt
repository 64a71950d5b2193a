/*
 * Declares a category screen contract: show one page of categories with a next-page flag, report
 * filter mode, and create a group, set a result or finish.
 */
package com.dravaria.bizz.group.views

import com.dravaria.bizz.base.IBaseView
import com.dravaria.bizz.group.models.GroupCategory

import java.util.ArrayList

interface ISelectCategoryView : IBaseView {
    fun showCategories(categories: ArrayList<GroupCategory>, hasNextPage: Boolean)
    fun isForFilter(): Boolean
    fun createGroup()
    fun setResult()
    fun finish()
}
