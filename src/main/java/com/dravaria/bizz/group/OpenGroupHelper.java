/*
 * Joins the user to an open group in two steps: first an API call with the group's id, then, once
 * that call succeeds, a CfGroup call with the full JID. With no network it fails at once and sends
 * no request. Each path ends in one callback method: failure when offline, on an error reply or on
 * a failed call, and success only once joinMucRoom has been called.
 */
package com.dravaria.bizz.group;

import android.support.annotation.NonNull;

import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.base.models.Error;

import retrofit2.Call;

/**
 * Joins the user to an open group. Open groups need no approval: the server adds the user to the
 * group's members, then the chat service fetches the group's profile and joins its room.
 */
public class OpenGroupHelper {

    /**
     * Final and set once, so every join this helper runs reports to the same callback.
     */
    private final JoinOpenGroupCallback mCallback;

    /**
     * @param callback told whether the join went through
     */
    public OpenGroupHelper(JoinOpenGroupCallback callback) {
        mCallback = callback;
    }

    /**
     * Joins the given open group.
     *
     * @param groupJid full JID of the group (id followed by the open group host)
     */
    public void joinOpenGroup(String groupJid) {
        // This failure is reported before joinOpenGroup returns; the other outcomes arrive later,
        // through the enqueued call.
        if (!AppController.isNetConnected(AppController.getAppContext())) {
            mCallback.onJoinGroupFailure();
            return;
        }
        // The server knows groups by their bare id.
        RetrofitHelper.getInstance().getAPI().joinOpenGroup(Utils.getIdFromJid(groupJid))
                .enqueue(new BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()) {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, BaseResponse response) {
                        // A reply that arrives but carries an error counts as a failure, the same
                        // as a failed call.
                        if (response.isError()) {
                            mCallback.onJoinGroupFailure();
                        } else {
                            // Stores the group and joins its room over XMPP; the callback may
                            // open the group chat right away.
                            new CfGroup().joinMucRoom(groupJid);
                            mCallback.onJoinGroupSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Error error) {
                        // Failures reported by BaseCallback, such as an unreachable server, end
                        // here.
                        mCallback.onJoinGroupFailure();
                    }
                });
    }

    /**
     * Outcome of {@link #joinOpenGroup(String)}, delivered on the main thread.
     */
    public interface JoinOpenGroupCallback {

        /**
         * Called after the server accepted the join and joinMucRoom has been called.
         */
        void onJoinGroupSuccess();

        /**
         * Called when there is no network or the server refused or could not be reached.
         */
        void onJoinGroupFailure();
    }
}
