/*
 * Lists tags for a search screen as two sections, a recent-search section and a section of
 * categories, each under its own header row. Tapping a tag returns its text to the hosting
 * Activity and closes it. The item positions the RecyclerView sees are mapped onto the two lists
 * by getItemViewType, getItemCount and onBindViewHolder, which share the same section arithmetic.
 * filterQuery, setCategoriesAsTags and addCategoriesAsTags change the lists, and only the last two
 * notify the view.
 */
package com.dravaria.bizz.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.GroupCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchByTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header rows and both kinds of tag rows share the item count arithmetic below. Both tag row
     * types are drawn with ItemViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_R_U_LOOKING_FOR = 2;
    private Activity mContext;
    private List<GroupCategory> tagsCategoryLists;
    /**
     * Backups the tag and recent lists are restored from when the search text is cleared.
     */
    private List<GroupCategory> tempCategoryList;
    private List<GroupCategory> recentSearchList;
    private List<GroupCategory> tempRecentSearch;

    public SearchByTagsAdapter(Activity mContext, List<GroupCategory> tagsCategoryLists) {
        this.mContext = mContext;
        this.tagsCategoryLists = tagsCategoryLists;
        this.recentSearchList = new ArrayList<>();
        // The recent section starts with a single fixed "Location" entry, so a new adapter shows
        // both headers.
        GroupCategory groupCategory = new GroupCategory(0,"");
        groupCategory.setCategoryName("Location");
        recentSearchList.add(groupCategory);
        tempCategoryList = new ArrayList<>();
        tempCategoryList.addAll(this.tagsCategoryLists);
        tempRecentSearch = new ArrayList<>();
        tempRecentSearch.addAll(recentSearchList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ITEM and TYPE_R_U_LOOKING_FOR both fall through to the item layout. Only the bind
        // step tells them apart.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tags_header, null);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tags_item, null);
            return new ItemViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With no recent entries, there is only one header at position 0 and every later position
        // is a tag.
        if (recentSearchList.isEmpty()) {
            if (position == 0) {
                return TYPE_HEADER;
            } else
                return TYPE_R_U_LOOKING_FOR;
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == (recentSearchList.size() + 1)) {
                return TYPE_HEADER;
            }else if(position >= (recentSearchList.size() + 2)){
                return TYPE_R_U_LOOKING_FOR;
            }
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The first header's title depends on whether a recent section exists, because without
            // one it heads the tag section instead.
            if (position == 0) {
                if (!recentSearchList.isEmpty()) {
                    ((HeaderViewHolder) holder).tvTitleBar.setText(R.string.recent_search);
                } else {
                    ((HeaderViewHolder) holder).tvTitleBar.setText(R.string.are_u_looking_for);
                }
            } else if (position == (recentSearchList.size() + 1)) {
                ((HeaderViewHolder) holder).tvTitleBar.setText(R.string.are_u_looking_for);
            }
        } else if (holder instanceof ItemViewHolder) {
            // In the single-section layout, the tag index is position minus one for the header, so
            // position 1 shows tag 0.
            if (recentSearchList.isEmpty()) {
                ((ItemViewHolder) holder).tvTags.setText(tagsCategoryLists.get(position-1).getCategoryName());
            }else {
                // Subtracts the r recent rows plus two headers. With r = 1, position 3 maps to tag
                // 0.
                if (getItemViewType(position) == TYPE_ITEM) {
                    ((ItemViewHolder) holder).tvTags.setText(recentSearchList.get(position-1).getCategoryName());
                }else if(getItemViewType(position) == TYPE_R_U_LOOKING_FOR){
                    ((ItemViewHolder) holder).tvTags.setText(tagsCategoryLists.get(position - (recentSearchList.size()+2)).getCategoryName());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two headers plus both lists when there are recent entries, for example 3 tags + 1 recent
        // + 2 = 6. Otherwise it is the tags plus one header.
        return !recentSearchList.isEmpty() ? tagsCategoryLists.size() + recentSearchList.size() + 2 : tagsCategoryLists.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvTags;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTags = itemView.findViewById(R.id.tv_tags);
            // Returns the visible text of the tag: as a String under "key_value" and as a
            // CharSequence under the readable key, with result code 1110.
            tvTags.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.putExtra("key_value",String.valueOf(tvTags.getText()));
                intent.putExtra(ResourceHelper.getString(R.string.readableKey),tvTags.getText());
                mContext.setResult(1110,intent);
                mContext.finish();
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitleBar;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitleBar = itemView.findViewById(R.id.tv_title_header);
        }
    }

    /**
     * Non-empty text empties the recent section and keeps only the tags whose lowercased name
     * contains the lowercased text. Empty text restores both sections from the backups. The caller
     * must refresh the view.
     */
    public void filterQuery(String text) {
        recentSearchList.clear();
        tagsCategoryLists.clear();
        if (TextUtils.isEmpty(text)) {
            tagsCategoryLists.addAll(tempCategoryList);
            recentSearchList.addAll(tempRecentSearch);
        } else {
            for (GroupCategory item : tempCategoryList) {
                if (item.getCategoryName().toLowerCase().contains(text.toLowerCase())) {
                    tagsCategoryLists.add(item);
                }
            }
        }
    }

    /**
     * Replaces both the shown tags and their backup, then redraws everything. It does nothing
     * while the tag list is null.
     */
    public void setCategoriesAsTags(ArrayList<GroupCategory> groupCategories) {
        if (tagsCategoryLists != null) {
            tagsCategoryLists.clear();
            tagsCategoryLists.addAll(groupCategories);
            tempCategoryList.clear();
            tempCategoryList.addAll(groupCategories);
            notifyDataSetChanged();
        }
    }

    public void addCategoriesAsTags(ArrayList<GroupCategory> groupCategories) {
        if (tagsCategoryLists == null) {
            tagsCategoryLists = new ArrayList<>();
        }
        // Inserted rows start at the current adapter end, which already counts the header rows and
        // recent rows, not just the tag index.
        int posStart = getItemCount();
        tagsCategoryLists.addAll(groupCategories);
        notifyItemRangeInserted(posStart, groupCategories.size());
    }
}
