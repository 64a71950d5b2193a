/*
 * Lists group categories as checkable rows, with one selection at a time for picking a category or
 * several at a time for a filter, chosen by isForFilter. Two copies of the data are kept: origList
 * holds everything loaded, and categories holds what filter lets through. Binding marks a row
 * checked when its categoryId is in selectedCategories, so the selection outlives filtering.
 * Clicks change that id list, and callers read it or replace it through getSelectedCategory and
 * setSelectedPositions.
 */
package com.dravaria.bizz.group

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.group.models.GroupCategory

import java.util.ArrayList

/**
 * Adapter for group category
 *
 * @param context   Interface to global information about an application environment
 * @param isForFilter   True if this adapter is for filter
 * */
class GroupCategoryAdapter(val context: Context, val isForFilter: Boolean) :
    RecyclerView.Adapter<GroupCategoryAdapter.GroupCategoryVH>() {

    /**
     * The rows on screen; filter rebuilds it from origList.
     */
    private var categories = ArrayList<GroupCategory>()

    /**
     * Ids of the checked categories, not row positions.
     */
    private var selectedCategories = ArrayList<Int>()

    private val origList = ArrayList<GroupCategory>()

    private var selectedCategory: String? = null

    private val selectedPositions = SparseBooleanArray()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GroupCategoryAdapter.GroupCategoryVH {
        return GroupCategoryVH(
            LayoutInflater.from(context).inflate(
                R.layout.row_group_category, parent, false
            )
        )
    }

    /**
     * Set categories
     * @param categories  Category list
     * */
    fun setCategories(categories: ArrayList<GroupCategory>?) {
        categories?.let {
            this.categories.clear()
            this.categories.addAll(it)
            origList.clear()
            origList.addAll(it)
        }
        // Runs even when the argument is null, in which case the rows don't change.
        notifyDataSetChanged()

    }

    /**
     * Add categories
     * @param categories  Category list
     * */
    fun addCategories(categories: ArrayList<GroupCategory>?) {
        // Unlike setCategories, a null argument skips the refresh as well.
        categories?.let {
            this.categories.addAll(it)
            origList.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return this.categories.size
    }

    override fun onBindViewHolder(holder: GroupCategoryVH?, position: Int) {
        holder?.tvCategory?.text = categories[position].categoryName
        if (selectedCategories.contains(categories[position].categoryId)) {
            holder?.tvCategory?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ResourceHelper.getDrawable(R.drawable.icon_check_blue),
                null
            )
        } else {
            holder?.tvCategory?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ResourceHelper.getDrawable(R.drawable.icon_uncheck_gray),
                null
            )
        }
    }

    fun filter(query: String?) {
        this.categories.clear()
        // An empty or null query restores every loaded category; otherwise the match is a
        // case-insensitive substring test, so "Sport" keeps "Water sports".
        if (query == null || query.length == 0) {
            categories.addAll(origList)
        } else {
            categories.addAll(origList.filter { c -> c.categoryName.lowercase().contains(query.lowercase()) })
        }
        notifyDataSetChanged()
    }

    inner class GroupCategoryVH(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var tvCategory: TextView

        init {
            itemView.setOnClickListener(this)
            tvCategory = itemView.findViewById(R.id.tv_group_category_name)
        }

        override fun onClick(v: View?) {
            // A second click on a checked row unchecks it.
            if (selectedCategories.contains(categories[adapterPosition].categoryId)) {
                selectedPositions.delete(adapterPosition)
                selectedCategories.remove(categories[adapterPosition].categoryId)
            } else {
                // In single-choice mode the old choice is cleared first: with id 5 checked,
                // clicking id 3 leaves [3], while in filter mode it gives [5, 3].
                if (!isForFilter && selectedCategories.isNotEmpty()) {
                    val position = selectedPositions.keyAt(0)
                    selectedPositions.clear()
                    selectedCategories.clear()
                }
                selectedPositions.put(adapterPosition, true)
                selectedCategories.add(categories[adapterPosition].categoryId)
            }
            if (!isForFilter) {
                // Redraws every row so the old choice loses its check mark; in filter mode only
                // the clicked row changes.
                notifyDataSetChanged()
            }
            notifyItemChanged(adapterPosition)
        }

    }

    fun getSelectedCategory(): ArrayList<Int> {
        // Hands back the adapter's own list, not a copy, so later clicks change what the caller
        // holds.
        return selectedCategories
    }

    fun setSelectedPositions(prevSelectedPositions: ArrayList<Int>) {
        // The values are compared with categoryId in onBindViewHolder, so they must be category
        // ids; the list given is stored as is, and later clicks change it. No redraw happens here.
        selectedCategories = prevSelectedPositions
    }

}
