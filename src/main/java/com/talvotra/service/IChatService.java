package com.talvotra.service;

import android.content.Intent;

import com.talvotra.v2.XMPPConnectionController;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Contains operations of chat from ChatService.
 */
public interface IChatService {

    /**
     * Gets ChatService.
     *
     * @return @ChatService
     */
    ChatService getChatService();

    /**
     * Gets XMPPTCPConnection.
     *
     * @return @XMPPTCPConnection
     */
    XMPPTCPConnection getXMPPConnection();

    /**
     * Gets XMPPConnectionController.
     *
     * @return @XMPPConnectionController
     */
    XMPPConnectionController getXMPPController();

    /**
     * Sends message to server.
     *
     * @param message Gets String.
     */
    void sendMessageToServer(String message);

    /**
     * Sends broadcast intent.
     *
     * @param intent Gets Intent as request.
     */
    void sendBroadcastIntent(Intent intent);

    /**
     * Login connection.
     */
    void loginConnection();
}
