/*
 * View contract through which one page of group category tags is delivered for display.
 */
package com.dravaria.bizz.activities;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.base.PaginatedData;
import com.dravaria.bizz.group.models.GroupCategory;

import java.util.ArrayList;

public interface ISearchByTagsView extends IBaseView {
    void showCategoryTags(PaginatedData<ArrayList<GroupCategory>> data);
}
