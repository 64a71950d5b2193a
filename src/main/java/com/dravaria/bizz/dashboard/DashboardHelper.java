package com.dravaria.bizz.dashboard;

import android.app.Activity;
import android.content.Intent;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Recent;
import com.talvotra.models.RecentSearch;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;

import java.util.List;

/**
 * Contains helper methods.
 *
 */
public class DashboardHelper {

  /**
   * Delete the messages and recent chats of the selected users from database.
   *
   * @param data list of selected searches
   */
  public void deleteSelectedSearch(List<RecentSearch> data) {

    // Each entry's messages are removed before its recent chat entry; an empty list deletes
    // nothing.
    for (int i = 0; i < data.size(); i++) {
      CfDatabaseManager.MESSAGE.deleteMessagesOfUser(data.get(i).getJid());
      CfDatabaseManager.RECENT_CHAT
          .deleteRecentChat(data.get(i).getJid());
    }
  }

  /**
   * Delete the messages and recent chats of the selected users from database.
   *
   * @param data list of selected recent chats
   */
  public void deleteSelectedRecent(List<Recent> data) {

    for (int i = 0; i < data.size(); i++) {
      CfDatabaseManager.MESSAGE.deleteMessagesOfUser(data.get(i).getJid());
      // Unlike deleteSelectedSearch, the recent chat is deleted by passing the Recent object
      // rather than its jid.
      CfDatabaseManager.RECENT_CHAT
          .deleteRecentChat(data.get(i));
    }
  }

  /**
   * Start info activity.
   *
   * @param chatType chat type
   */
  public void startInfoActivity(String jid, String chatType, Activity activity) {
    Intent intent = null;
    // Only the "chat" type opens a profile; any other type leaves the intent null and nothing
    // starts.
    if ("chat".equals(chatType)) {
      intent = new Intent(activity, UserProfileActivity.class);
      intent.putExtra("roster_jid", jid);
    }
    if (intent != null) {
      // The result comes back to the activity with request code 111.
      activity.startActivityForResult(intent, 111);
    }
  }
}
