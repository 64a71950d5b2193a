package com.dravaria.bizz.group.presenters;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.group.views.ISearchGroupsView;

/**
 * Presenter for search groups view.
 */
public class SearchGroupsPresenter extends BasePresenter<ISearchGroupsView> {

    /**
     * Perform initial loading task here.
     */
    @Override
    public void initViews() {
        // Nothing to do here.
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        // The base handling runs first; then the toolbar and overlay ids are handled here.
        super.onViewClicked(viewId);
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        } else if (viewId == R.id.iv_partial_tb_right_menu_item) {
            getView().navigateToFilterGroups();
        } else if (viewId == R.id.v_sb_overlay) {
            getView().navigateToSearchResults();
        }
    }
}
