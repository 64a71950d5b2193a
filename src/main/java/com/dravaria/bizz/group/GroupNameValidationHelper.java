package com.dravaria.bizz.group;

import android.support.annotation.NonNull;

import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.group.models.Sponsor;
import com.dravaria.bizz.helper.TaskStateHelper;

import retrofit2.Call;

/**
 * This is a helper to validate group name and get the sponsor id. If the group name cannot be validated,
 * the message is passed back from the server.
 */
public class GroupNameValidationHelper {

    /**
     * This id lets TaskStateHelper track the pending request. It is removed on every response
     * path.
     */
    private static final int TASK_GROUP_NAME_VALIDATION = 8;
    private GroupNameValidationCallback groupNameValidationCallback;

    public GroupNameValidationHelper(GroupNameValidationCallback groupNameValidationCallback) {
        this.groupNameValidationCallback = groupNameValidationCallback;
    }

    /**
     * this method is invoked to check if the group_name entered by the user is valid.
     *
     * @param groupName - group name entered by the user.
     */
    public void validateGroupName(String groupName) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            TaskStateHelper.addTask(TASK_GROUP_NAME_VALIDATION);
            RetrofitHelper.getInstance().getAPI().validateGroupName(groupName).enqueue(new BaseCallback<Sponsor>(RetrofitHelper.getRetrofit()) {
                @Override
                public void onResponse(@NonNull Call<Sponsor> call, Sponsor sponsor) {
                    TaskStateHelper.removeTask(TASK_GROUP_NAME_VALIDATION);
                    // A successful HTTP response can still carry an error flag. That case is
                    // routed through onFailure so the task is removed and the server message is
                    // passed on.
                    if (!sponsor.isError()) {
                        int sponsorId = sponsor.getSponsorResponse().getSponsor();
                        groupNameValidationCallback.onGroupNameValidationSuccess(sponsorId);
                    } else {
                        onFailure(call, new Error(sponsor.getErrorCode(), sponsor.getMessage()));
                    }
                }

                @Override
                public void onFailure(Call<Sponsor> call, Error error) {
                    TaskStateHelper.removeTask(TASK_GROUP_NAME_VALIDATION);
                    groupNameValidationCallback.onGroupNameValidationFailure(error.getMessage());
                }
            });
        } else {
            // With no connection, no request or task is started and failure is reported at once.
            groupNameValidationCallback.onGroupNameValidationFailure(ResourceHelper.getString(R.string.msg_no_internet));
        }
    }

    /**
     * this is a callback interface to be implemented by any class which has to get the Sponsor id of
     * a given Group name.
     */
    public interface GroupNameValidationCallback {

        /**
         * this method is called, the group name is validated and has a valid sponsor id.
         *
         * @param sponsorId - the sponsor id linked to the given group name.
         */
        void onGroupNameValidationSuccess(int sponsorId);

        /**
         * this method is called, the given group name cannot be validated and results in an error.
         *
         * @param message - the error message to be displayed.
         */
        void onGroupNameValidationFailure(String message);
    }
}
