/*
 * Hands the view the roster rows stored with type "groupchat" once views initialise, and finishes
 * the view when the toolbar's left icon is clicked.
 */
package com.dravaria.bizz.group;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.group.views.IGroupRequestsView;

import java.util.List;

public class GroupRequestsPresenter extends BasePresenter<IGroupRequestsView> {

    @Override
    public void initViews() {
        loadRequests();
    }

    private void loadRequests() {
        List<Roster> requests = CfDatabaseManager.ROSTER.getRosters("groupchat");
        getView().showRequests(requests);
    }

    @Override
    public void onViewClicked(int viewId) {
        super.onViewClicked(viewId);

        // Only the left toolbar icon, the close icon, is handled here.
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        }

    }
}
