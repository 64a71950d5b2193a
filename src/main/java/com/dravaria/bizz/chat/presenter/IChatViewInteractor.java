/*
 * Contract the chat view uses to pass dialog answers, media-option picks, delete-selection changes
 * and taps on poll, campaign or greeting messages to one helper object. attach supplies the
 * IChatInteractor that the other calls work through.
 */
package com.dravaria.bizz.chat.presenter;

import com.talvotra.model.Message;
import com.dravaria.bizz.chat.view.IChatInteractor;
import com.dravaria.bizz.helper.ChatUtils;

public interface IChatViewInteractor {
    void attach(IChatInteractor iChatInteractor);

    void handleDialogResponse();

    void handleListOptionSelected(int position);

    boolean deleteMessageAlert();

    void getPoll(Message message);

    void getCampaign(Message message);

    void handleClickedMessage(Message message, ChatUtils chatUtils);

    void validateSelectedMessage(String msgId);

    void resetMessageDeleteHelper();

    void removeMessageFromDeleteHelper(Message message);

    void getGreeting(Message message);

    void addMessageToDeleteHelper(Message message);
}
