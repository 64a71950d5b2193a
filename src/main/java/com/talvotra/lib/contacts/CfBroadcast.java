package com.talvotra.lib.contacts;

import android.content.Intent;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class contains broadcast operations of the zalderio fly library.
 */
public class CfBroadcast {

  /**
   * This method used to create the broadcast.
   *
   * @param broadcastId      user id of the broadcast
   * @param broadcastSubject broadcast name to create.
   * @param broadcastMembers list of the broadcast members.
   */
  public void createBroadcast(String broadcastId, String broadcastSubject, List<String> broadcastMembers) {
    // Every broadcast operation in this class only sends a request to the chat service and logs
    // any failure, so callers get no result or error back.
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("group_id", broadcastId);
      intent.putExtra("group_name", broadcastSubject);
      // The member list is copied into an ArrayList, so any List type can be passed.
      intent.putStringArrayListExtra("user_list", new ArrayList<>(broadcastMembers));
      // The broadcast id travels under the same "group_id" key that group requests use; the action
      // is what tells the service this is a broadcast.
      intent.setAction("com.zalderio.create.broadcast");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to add users to existing broadcast
   *
   * @param broadcastId      user id of the broadcast
   * @param broadcastMembers list of the broadcast members.
   */
  public void addUsersToBroadCast(String broadcastId, List<String> broadcastMembers) {
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("group_id", broadcastId);
      // As in createBroadcast, the members are copied into an ArrayList, so any List type can be
      // passed.
      intent.putStringArrayListExtra("user_list", new ArrayList<>(broadcastMembers));
      intent.setAction("com.zalderio.broadcast.add.users");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to remove the members from the broadcast.
   *
   * @param broadcastId      user id of the broadcast
   * @param broadcastMembers jids of the members to remove, separated by commas.
   */
  public void removeParticipantFromBroadcast(String broadcastId, String broadcastMembers) {
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("group_id", broadcastId);
      // The chat service reads "user_list" as a string list, as for the add and create requests.
      intent.putStringArrayListExtra("user_list", new ArrayList<>(Arrays.asList(broadcastMembers.split(","))));
      intent.setAction("com.zalderio.broadcast.remove.users");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to rename the broadcast.
   *
   * @param broadcastSubject broadcast name to create.
   * @param broadcastId      broadcast id
   */
  public void updateBroadcastName(String broadcastSubject, String broadcastId) {
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      // The parameter order here is name first, then id, which is the reverse of the other methods
      // in this class.
      intent.putExtra("group_name", broadcastSubject);
      intent.putExtra("group_id", broadcastId);
      intent.setAction("com.zalderio.update.broadcast.name");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to delete broadcast.
   *
   * @param broadcastId broadcast id to delete.
   */
  public void deleteBroadcast(String broadcastId) {
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("group_id", broadcastId);
      // Only the id is sent; the chat service is left to carry out the delete.
      intent.setAction("com.zalderio.delete.broadcast");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }
}
