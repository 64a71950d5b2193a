package com.dravaria.bizz.base.models;

/**
 * All list views will use this interface as adapter type
 * See "getListItemId" for more information.
 */

@FunctionalInterface
public interface BaseListItem {

    /**
     * Get type of the list item.
     * For view type
     *
     * @return list item id
     */
    int getListItemId();
}
