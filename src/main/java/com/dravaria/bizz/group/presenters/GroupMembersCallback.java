/*
 * Receives one page of group members requested by GroupInfoPresenter.loadGroupMembers and passes
 * it to that presenter's view. The presenter's requestSessionId is captured when the callback is
 * built and compared when the reply arrives, so replies from an older session are discarded.
 * Delivery also requires the LOAD_GROUP_MEMBERS task to still be registered in TaskStateHelper.
 */
package com.dravaria.bizz.group.presenters;

import android.support.annotation.NonNull;

import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.helper.GroupMembersResponse;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.TaskStateHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

class GroupMembersCallback extends BaseCallback<GroupMembersResponse> {
    private final int requestSessionId;
    private final GroupInfoPresenter presenter;

    /**
     * Creates callback for retrofit with the given retrofit.
     *
     * @param retrofit The retrofit which is used to handle failure.
     */
    GroupMembersCallback(Retrofit retrofit, int requestSessionId, GroupInfoPresenter presenter) {
        super(retrofit);
        this.requestSessionId = requestSessionId;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(@NonNull Call<GroupMembersResponse> call, GroupMembersResponse response) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        // Loading is hidden before this check, so a stale reply still clears the spinner; for
        // example, a call made under id 5 that returns after the id became 9 is ignored.
        if (requestSessionId != presenter.requestSessionId) {
            Logger.e("Session ID mismatch. Members list isn't valid anymore. Discarding.");
            return;
        }
        if (!response.isError()) {
            processResponse(response);
        } else if (presenter.isViewAttached()) {
            presenter.getView().showToast(response.getMessage());
        }
    }

    private void processResponse(GroupMembersResponse response) {
        // Consumes the task flag so a page is shown once; if the flag was already cleared, the
        // members are dropped.
        if (TaskStateHelper.hasTask(GroupInfoPresenter.LOAD_GROUP_MEMBERS)) {
            TaskStateHelper.removeTask(GroupInfoPresenter.LOAD_GROUP_MEMBERS);
            if (response.getGroupMembers() != null && presenter.isViewAttached()) {
                presenter.getView().onGroupMemberFetched((ArrayList) response.getGroupMembers().getData(), presenter.getPageNumber());
                presenter.getView().updateTotalGroupMembers(response.getGroupMembers().getTotalItems());
                if (response.getGroupMembers().hasNextPage()) {
                    // Each reply with a next page raises the presenter's totalPages by one, for
                    // example from 1 to 2, which lets loadGroupMembers advance pageNumber to 2.
                    presenter.getView().updateTotalPages(presenter.incrementAndGetTotalPages());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<GroupMembersResponse> call, Error error) {
        // Cleared before the view check so that a detached view does not leave the task pending.
        TaskStateHelper.removeTask(GroupInfoPresenter.LOAD_GROUP_MEMBERS);
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().showToast(error.getMessage());
        }
    }
}
