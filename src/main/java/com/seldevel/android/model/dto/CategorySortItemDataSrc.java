/*
 * Mutable holder that pairs a catalog MenuItem with one of four type tags; both fields stay null
 * until their setters run.
 */
package com.seldevel.android.model.dto;

import com.seldevel.sdk.catalog.MenuItem;

public class CategorySortItemDataSrc {
    public enum CategorySortItemType {
        ANCESTOR, CHILD, CURRENT, TOP_LEVEL;
    }

    /**
     * Package-private callback that receives the clicked MenuItem.
     */
    interface CategorySortItemListener {
        void onCategorySortItemClicked(MenuItem item);
    }

    private MenuItem mItem;
    private CategorySortItemType mType;

    public MenuItem getItem() {
        return mItem;
    }

    public void setItem(MenuItem mItem) {
        this.mItem = mItem;
    }

    public CategorySortItemType getType() {
        return mType;
    }

    public void setType(CategorySortItemType mType) {
        this.mType = mType;
    }
}
