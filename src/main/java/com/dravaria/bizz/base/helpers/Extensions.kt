/*
 * Kotlin extensions for lazy view binding, RecyclerView click and empty-state handling, and
 * lenient parsing and formatting of text and numbers.
 */
package com.dravaria.bizz.base.helpers

import android.app.Activity
import android.support.annotation.IdRes
import android.support.annotation.UiThread
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talvotra.utils.Utils
import com.dravaria.bizz.base.BaseFragment
import java.text.DecimalFormat
import kotlin.LazyThreadSafetyMode

/**
 * The view is looked up on first access, not at declaration, so it must already exist by then.
 * NONE mode adds no locking, so access must stay on the UI thread.
 */
@UiThread
fun <T : View> Activity.lazyBind(@IdRes id: Int): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

@UiThread
fun <T : View> BaseFragment<*,*>.lazyBind(@IdRes id: Int): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

@UiThread
fun <T: View> RecyclerView.ViewHolder.bind(@IdRes id: Int): T = itemView.findViewById(id)

@UiThread
fun <VH: RecyclerView.ViewHolder> VH.listenClickOn(
        callback: ((position: Int, view: View) -> Unit)?,
        vararg view: View) {
    // adapterPosition is read at click time, so it reflects any moves since binding. One listener
    // is shared by every view passed in.
    val listener = View.OnClickListener {
        callback?.invoke(adapterPosition, it)
    }
    view.forEach { it.setOnClickListener(listener) }
}

/**
 * Visibility is only recalculated on a data-change notification, so it is not set when the
 * observer is registered.
 */
fun RecyclerView.Adapter<*>.setEmptyView(emptyView: View) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        fun refresh() {
            emptyView.visibility = if (itemCount > 0) View.GONE else View.VISIBLE
        }

        override fun onChanged() = super.onChanged().run { refresh() }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = super.onItemRangeRemoved(positionStart, itemCount).run { refresh() }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = super.onItemRangeMoved(fromPosition, toPosition, itemCount).run { refresh() }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = super.onItemRangeInserted(positionStart, itemCount).run { refresh() }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = super.onItemRangeChanged(positionStart, itemCount).run { refresh() }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = super.onItemRangeChanged(positionStart, itemCount, payload).run { refresh() }
    })
}

fun TextView.clear() { text = "" }

fun CharSequence.isTrimmedEmpty() = trim().isEmpty()

/**
 * Only an empty string yields the default. Blank or non-numeric text throws NumberFormatException.
 */
fun String.optDouble(def: Double = 0.0) = if (!isEmpty()) toDouble() else def
fun String.optLong(def: Long = 0) = if (!isEmpty()) toLong() else def
fun String.optInt(def: Int = 0) = if (!isEmpty()) toInt() else def

fun String.encodeUTF(): String = Utils.convertUtfEncodedText(this)

fun String.decodeUTF(): String = Utils.getUtfDecodedText(this)

/**
 * The pattern has no grouping and no exponent, and fractionLimit caps the fraction digits. For
 * example, 1.5E7 with limit 2 formats as 15000000, and 3.14159 formats as 3.14 in a dot-decimal
 * locale.
 */
fun Double.toNonSciNotString(fractionLimit: Int): String = DecimalFormat("##########").apply {
    maximumFractionDigits = fractionLimit
}.format(this)
