package com.dravaria.bizz.chat.view;

import android.app.Activity;
import android.view.ActionMode;

import com.talvotra.model.Message;
import com.dravaria.bizz.helper.CommonAlertDialog;

import java.io.File;
import java.util.List;

/**
 * <p>
 * Interactor interface which communicate between utils
 * and ChatActivity.
 * </p>
 */
public interface IChatInteractor {

    /**
     * Abstract method which need to be implemented for check
     * whether menu visible or not in action mode.
     *
     * @return ActionMode instance
     */
    ActionMode getActionMode();

    /**
     * Abstract method which need to be implemented for check
     * the list of clicked message items.
     *
     * @return List<String> instance
     */
    List<String> getClickedMessages();

    /**
     * Abstract method which need to be implemented for check
     * whether the user has exclusive message delete privileges.
     *
     * @return exclusive message delete privileges
     */
    boolean hasExclusiveMessageDeletePrivileges();

    /**
     * Abstract method which need to be implemented for get
     * the list of chat messages.
     *
     * @return List<Message> instance
     */
    List<Message> getChatMessages();


    /**
     * Abstract method which need to be implemented for getting
     * the chatUser Jid from interactor.
     *
     * @return chatUser Jid
     */
    String getChatUser();

    /**
     * Abstract method which need to be implemented for getting
     * the chat type from interactor (single/group).
     *
     * @return type of chat
     */
    String getChatType();

    /**
     * Abstract method which need to be notify the chat adapter
     * whether any changes effected.
     */
    void updateAdapter();

    /**
     * Setting the mediaPath from interactor whenever the media such as image, video and audio
     * has been send.
     *
     * @param mediaName mediaName
     */
    void setMediaPath(String mediaName);

    /**
     * Unblock a clicked contact placed chat recycler view.
     */
    void unBlockContact();

    /**
     * Call view methods which deletes the whole conversation
     * from individual/single/groupchat UI with confirmation.
     */
    void handleClearConversation();

    /**
     * set Video file to be uploaded
     *
     * @param videoFile captured video file
     */
    void setVideoFile(File videoFile);

    /**
     * start video player to play video
     *
     * @param videoPath path of video to be played
     */
    void prepareVideo(String videoPath);

    /**
     * start camera to record a video
     */
    void recordVideo();

    /**
     * get Base activity instance
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     * to get CommonAlertDialog object
     *
     * @return CommonAlertDialog
     */
    CommonAlertDialog getAlertDialog();
}
