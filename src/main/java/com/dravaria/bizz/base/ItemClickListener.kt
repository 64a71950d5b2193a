/*
 * Lets an adapter take a callback receiving a clicked item's position and view.
 */
package com.dravaria.bizz.base

import android.view.View

interface ItemClickListener {
    fun onItemClick(mCallback: (position: Int, view: View) -> Unit)
}
