package com.talvotra.service;

/**
 * Handler of the chat service's requests.
 */
public interface IChatServiceHandler {

    /**
     * Attach the chat service whose connection and controller carry out the requests.
     *
     * @param iChatService the chat service
     */
    void attach(IChatService iChatService);
}
