package com.talvotra.v2.listener;

import com.talvotra.v2.models.Broadcast;

import java.util.List;

/**
 * <p>
 * Listener for Broadcast based operations.
 *
 */
public interface BroadcastListener {

    /**
     * Method to listen the live stream viewer count.
     * This method will be executed when the viewer counts available for the respective live stream.
     * @param response The response of the operation
     * @param broadcastId The broadcast id of the group
     * @param liveStreamId The live stream id for which the live stream started
     */
    void onBroadCastLiveStreamStats(String response, String broadcastId, int liveStreamId);


    /**
     * Reports whether a broadcast was created, with the server message and code.
     */
    void onCreateBroadcastResponse(boolean status, String message, String code);

    /**
     * Callback to notify after the broadcast update is done.
     *
     * @param message The error message if the response fails, otherwise empty string.
     */
    void onBroadcastUpdateResponse(boolean status, String message, String code);

    /**
     * Reports the result of a broadcast delete, with status, a message and a code.
     */
    void onBroadcastDeleteResponse(boolean status, String message, String code);

    void onBroadcastUsersAddResponse(boolean status, String message, String code);

    void onBroadcastUsersRemoveResponse(boolean status, String message, String code);

    /**
     * Delivers the broadcasts fetched when status is true.
     */
    void onGetBroadcastResponse(boolean status, List<Broadcast> broadcasts);
}
