/*
 * Lets the join-requests presenter show the pending requests as rosters and close the screen.
 */
package com.dravaria.bizz.group.views;

import com.talvotra.model.Roster;
import com.dravaria.bizz.base.IBaseView;

import java.util.List;

/**
 * Contract between the group join requests screen and its presenter.
 */
public interface IGroupRequestsView extends IBaseView {

    void showRequests(List<Roster> requests);

    void finish();
}
