/*
 * Recent-chats page of the forward picker. On each resume it reloads unblocked recent chats from
 * the database, drops group and broadcast entries that fail their membership checks, binds the
 * rest to the list and reapplies the activity's search key. Tapping an entry stores it and opens a
 * yes/no dialog. On yes, the chat view opens with the entry's jid, its roster type and the
 * messages to forward, and the host activity finishes.
 */
package com.dravaria.bizz.forwardmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Recent;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.dashboard.adapter.RecentChatAdapter;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.views.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShareToRecentFragment extends Fragment implements CommonAlertDialog.CommonDialogClosedListener, RecentChatAdapter.RecentChatMenuListener {

    private RecentChatAdapter adapterChat;
    private Activity context;
    private CommonAlertDialog mDialog;
    private CustomRecyclerView listView;
    private List<Recent> recentChatList;
    /**
     * Entry tapped most recently; onDialogClosed reads it after confirmation.
     */
    private Recent selectedItem;
    /**
     * Filled by getInstance, or from the arguments in initViews when the fragment is recreated.
     */
    private ArrayList<String> sharingMessages;

    public static ShareToRecentFragment getInstance(List<String> messageList) {
        ShareToRecentFragment shareToRecentFragment = new ShareToRecentFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("forward_messages_list", (ArrayList<String>) messageList);
        shareToRecentFragment.setArguments(args);
        shareToRecentFragment.setMessagesIdList(messageList);
        return shareToRecentFragment;
    }

    public void setMessagesIdList(List<String> messageList) {
        this.sharingMessages = (ArrayList<String>) messageList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);

    }

    private void initViews(View view) {
        context = getActivity();
        if (sharingMessages == null && getArguments() != null)
            sharingMessages = getArguments().getStringArrayList("forward_messages_list");
        mDialog = new CommonAlertDialog(context);
        mDialog.setOnDialogCloseListener(this);
        listView = view.findViewById(R.id.view_list_contacts);
        // Looked up on the activity rather than this fragment's view, so it hides the first view
        // with that id in the whole window.
        context.findViewById(R.id.sb_recent_chat).setVisibility(View.GONE);
        listView.setLayoutManager(new LinearLayoutManager(context));

        // Chats are bound later in setChatAdapter, which runs on every resume.
        adapterChat = new RecentChatAdapter(context, false);
        adapterChat.setRecentOptionsListener(this);

        LinearLayout llNoData = view.findViewById(R.id.llNoData);
        listView.setEmptyView(llNoData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetch the recent list from database
        setChatAdapter();
    }

    public void setChatAdapter() {
        try {
            recentChatList = CfDatabaseManager.RECENT_CHAT.getUnblockedRecentChats();
            // The copy is iterated while the original is modified, which avoids
            // ConcurrentModificationException.
            List<Recent> tempRecentChatList = new ArrayList<>();
            tempRecentChatList.addAll(recentChatList);
            for (Recent recentChat : tempRecentChatList) {
                // A group stays only while the current user's JID is counted among its members,
                // and a broadcast stays while it has any users. For example, a group the user has
                // left returns a count of 0 and is removed.
                if (("groupchat".equals(recentChat.getRoster().getRosterType())) && !isGroupUserExist(recentChat.getJid())) {
                    recentChatList.remove(recentChat);
                } else if (("broadcast".equals(recentChat.getRoster().getRosterType())) && !isBroadcastUserExist(recentChat.getJid())) {
                    recentChatList.remove(recentChat);
                }
            }

            adapterChat.setRecentChats(recentChatList, null);
            listView.setAdapter(adapterChat);
            // An empty result hides the list entirely.
            if (recentChatList.isEmpty()) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
            // Reapplies the current query to the freshly loaded data.
            filterList(((ForwardMessageActivity) getActivity()).getSearchKey());
        } catch (Exception e) {
            // Any exception is logged, and the list keeps whatever it showed before.
            LogMessage.e(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapterChat != null)
            filterList(((ForwardMessageActivity) getActivity()).getSearchKey());
    }

    public void filterList(String searchkey) {
        adapterChat.filter(searchkey);
        adapterChat.notifyDataSetChanged();
    }

    @Override
    public void listOptionSelected(int position) {

    }

    @Override
    public void onDialogClosed(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isSuccess) {
        if (isSuccess) {
            openChatView(selectedItem);
        }
    }

    private void openChatView(Recent recent) {
        // The type comes from the roster, so groups and broadcasts open in their own mode instead
        // of a fixed "chat".
        String chatType = CfDatabaseManager.ROSTER.getRoster(recent.getJid()).getRosterType();
        String jid = recent.getJid();
        Intent chatIntent = new Intent(context, ChatViewActivity.class);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chatIntent.putExtra("jid", jid);
        chatIntent.putExtra("chat_type", chatType);
        chatIntent.putStringArrayListExtra("chatmessage", sharingMessages);
        startActivity(chatIntent);
        context.finish();
    }
    boolean isGroupUserExist(String groupJid) {
        // Counts the group's member rows matching the JID stored in shared preferences; a positive
        // count means the user still belongs.
        return (CfDatabaseManager.GROUP_USER.getGroupUsersCount(groupJid, SharedPreferenceManager.instance.getUserJidFromPreference()) > 0);
    }

    boolean isBroadcastUserExist(String broadcastJid) {
        // True when the broadcast has at least one member.
        return !CfDatabaseManager.GROUP_USER.getGroupUsers(broadcastJid).isEmpty();
    }

    @Override
    public void onRecentClicked(Recent recentChat) {
        mDialog.showAlertDialog(getString(R.string.msg_are_you_sure_you_want_to_forward), getString(R.string.action_yes),
                getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        // Stored for onDialogClosed, which opens this entry only on a yes.
        selectedItem = recentChat;
    }

    @Override
    public void onMuteChat(Recent recent) {

    }

    @Override
    public void onClearChat(Recent recent) {

    }

    @Override
    public void onDeleteChat(Recent recent) {

    }

    @Override
    public void onExitGroup(Recent recent) {

    }



}
