package com.dravaria.bizz.dashboard.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.Message;
import com.talvotra.model.Recent;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.models.MessageDetail;
import com.talvotra.models.RecentSearch;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseFragment;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.dashboard.adapter.RecentChatAdapter;
import com.dravaria.bizz.dashboard.adapter.SearchAdapter;
import com.dravaria.bizz.dashboard.utils.ItemClickSupport;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.group.presenters.RecentGroupsPresenter;
import com.dravaria.bizz.group.views.IRecentGroupsView;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.views.CustomRecyclerView;
import com.dravaria.bizz.views.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows either the recent chat list or the search results in one recycler view; the type field
 * decides which adapter is attached and how clicks are handled.
 */
public class RecentChatFragment extends BaseFragment<IRecentGroupsView, RecentGroupsPresenter>
        implements RecentChatAdapter.RecentChatMenuListener, IRecentGroupsView {

    private Activity context;
    private CustomRecyclerView listRecent;
    private TextView emptyViewPrimaryText, emptyViewSecondaryText;
    private ImageView emptyViewIcon;
    private LIST_TYPE type;
    private RecentChatAdapter adapterRecent;
    private List<Recent> recentChats;
    private HashMap<String, String> typingUserList;
    private LinearLayout emptyView;
    private SearchBar mSearchBar;
    private String searchKey;
    private List<RecentSearch> searchedList;
    private List<RecentSearch> selectedRecentSearchList;
    private SearchAdapter searchAdapter;
    private Handler searchHandler;
    private Runnable searchRunnable;
    private LoadingProgressDialog progressDialog;

    //Creating the presenter for the MVP model
    @Override
    protected RecentGroupsPresenter initPresenter() {
        return new RecentGroupsPresenter();
    }

    //Overriding the onViewCreated from the MVP baseview
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Method will initialize all the views in the layout
     * @param view
     */
    private void initViews(final View view) {

        context = getActivity();
        searchAdapter = new SearchAdapter(context);
        typingUserList = new HashMap<>();
        searchedList = new ArrayList<>();
        searchHandler = new Handler();
        selectedRecentSearchList = new ArrayList<>();
        progressDialog = new LoadingProgressDialog(this.getActivity(), getActivity().getResources().getColor(R.color.white));
        mSearchBar = view.findViewById(R.id.sb_recent_chat);
        mSearchBar.setQueryListener(this::searchContactAndMessage);
        listRecent = view.findViewById(R.id.view_list_contacts);
        listRecent.setLayoutManager(new LinearLayoutManager(context));
        adapterRecent = new RecentChatAdapter(getActivity(), true);
        adapterRecent.setRecentOptionsListener(this);
        emptyView = view.findViewById(R.id.llNoData);
        emptyViewIcon = emptyView.findViewById(R.id.ivNoData);
        emptyViewPrimaryText = (TextView) emptyView
                .findViewById(R.id.tvNoDataTitle);
        emptyViewSecondaryText = (TextView) emptyView
                .findViewById(R.id.tvNoDataDesc);
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(listRecent);
        // Only search rows are handled here; recent rows reach the fragment through the
        // RecentChatMenuListener callbacks instead.
        itemClickSupport.setOnItemClickListener((recyclerView, position, v) -> {

            // handles clicks on recycler items based on type
            if (type == LIST_TYPE.SEARCH) {
                clickedSearchList(position);
            }
        });
        // The empty view doubles as the loading indicator while a search runs, so its icon and
        // texts are changed elsewhere rather than replaced.
        listRecent.setEmptyView(emptyView);
        listRecent.setNestedScrollingEnabled(false);
        listRecent.setHasFixedSize(true);
        listRecent.setItemViewCacheSize(20);
        listRecent.setDrawingCacheEnabled(true);
        listRecent.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
    }

    /**
     * This method is to open chat view based the chat type(single or group)
     *
     * @param mRecent Clicked recent chat details.
     */
    private void openChatView(final Recent mRecent) {
        // The retries below stop once the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        try {
            final Handler handler = new Handler();
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Cancels the notification that uses id 123 before the chat opens.
            notificationManager.cancel(123);
            // Throws a NullPointerException if recentChats has never been loaded; the catch below
            // only logs it.
            if (recentChats.isEmpty()) {
                updateRecentAdapter();
            }
            final Roster roster = CfDatabaseManager.ROSTER.getRoster(mRecent.getJid());
            final String jid = Utils.returnEmptyStringIfNull(mRecent.getJid());
            final String messageId = Utils.returnEmptyStringIfNull(mRecent.getMid());
            if (roster != null && roster.getRosterType() != null) {
                // A stored vCard means the contact is complete enough to open. The host activity
                // is finished so that going back does not return to this list.
                if (roster.getVcard() != null) {
                    startActivity(new Intent(context, ChatViewActivity.class).putExtra("jid", jid).
                            putExtra("message_id", messageId).putExtra("chat_type",
                            roster.getRosterType()));
                    getActivity().finish();
                } else if (roster.getRosterType() != null && "groupchat".equals(roster.getRosterType())
                        && !jid.contains("@conference.")) {
                    Intent intent = new Intent(context, ChatService.class);
                    intent.putExtra("group_id", jid);
                    intent.setAction("com.zalderio.group.get.participants");
                    // Asks for the participants of this group and then for the group list, before
                    // retrying.
                    ChatOperationRequestHandler.sendChatServiceRequest(context, intent);

                    Intent intent1 = new Intent(context, ChatService.class);
                    intent1.setAction("com.zalderio.get.groups");
                    ChatOperationRequestHandler.sendChatServiceRequest(context, intent1);
                    handler.postDelayed(() -> openChatView(mRecent), 2000);
                } else if (ZalderioFlyApplication.isNetConnected(context)) {
                    getUnknownUserProfile(jid);
                    handler.postDelayed(() -> openChatView(mRecent), 2000);
                }
            } else {
                // When there is no roster row and no network, nothing happens and the click is
                // ignored silently.
                if (ZalderioFlyApplication.isNetConnected(context)) {
                    getUnknownUserProfile(jid);
                    handler.postDelayed(() -> openChatView(mRecent), 2000);
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the DAO session cache makes the reload read fresh rows instead of cached
        // entities.
        if (type == LIST_TYPE.RECENT) {
            ZalderioFlyApplication.getDaoSession().clear();
            setAdapter();
        } else if (type == LIST_TYPE.SEARCH) {
            // Runs the search again on resume so that the results reflect any changes, then drops
            // any selection that was made before.
            searchContactAndMessage(searchKey);
            selectedRecentSearchList.clear();
        }

    }

    /**
     * Retrieves the unknown user's profile.
     *
     * @param jid The JID of the user.
     */

    private void getUnknownUserProfile(final String jid) {
        if (ZalderioFlyApplication.isNetConnected(context)) {
            Intent intent = new Intent(context, ChatService.class);
            intent.putExtra("roster_jid", jid);
            intent.setAction("com.zalderio.unknown_vcard");
            ChatOperationRequestHandler.sendChatServiceRequest(context, intent);

        } else {
            Logger.shortToastMessage(context,
                    "Kindly connect the network and try again later");
        }
    }

    /**
     * This method is to handle on click for searchlist.
     *
     * @param position clicked index in search list.
     */
    private void clickedSearchList(final int position) {
        if (selectedRecentSearchList.isEmpty()) {
            openSearchedChat(position);
        } else {
            if (!"Chats".equals(searchedList.get(position).getSearchType())) {
                return;
            }
            RecentSearch item = searchedList.get(position);
            if (selectedRecentSearchList.contains(item)) {
                selectedRecentSearchList.remove(item);
            } else {
                if (!"groupchat".equals(item.getChatType()) &&
                        !"groupchat".equals(selectedRecentSearchList.get(0).getChatType())) {
                    selectedRecentSearchList.add(item);
                }
            }
            updateSearchAdapter();
        }
    }

    /**
     * This method updates search list adapter based on selection.
     */
    private void updateSearchAdapter() {
        searchAdapter.setSelectedChats(selectedRecentSearchList);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * This method is to open searched chats.
     *
     * @param position clicked position
     */
    private void openSearchedChat(final int position) {
        // This reads from the adapter's own list rather than searchedList, so the position must
        // match what the adapter is showing.
        RecentSearch recentMessage = (RecentSearch) searchAdapter
                .getRecentSearch().get(position);
        startActivity(new Intent(context, ChatViewActivity.class)
                .putExtra("jid",
                        Utils.returnEmptyStringIfNull(recentMessage.getJid()))
                .putExtra("chat_type",
                        recentMessage.getChatType())
                .putExtra("message_id", recentMessage.getMid()));
        getActivity().finish();
    }

    /**
     * Sets the UI with the list of chats available in the database.
     */
    public void setAdapter() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        setRecentChat();
        refreshRecentChatAdapter();
    }

    /**
     * Sets the name, time, cout based on the recent list
     */
    public void updateRecentAdapter() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (recentChats.isEmpty()) {
            setAdapter();
        }
        adapterRecent.updateRecent(CfDatabaseManager.RECENT_CHAT.getRecentChats());
    }


    /**
     * Fetches the list of recent chats from the database.
     */
    private void setRecentChat() {
        recentChats = CfDatabaseManager.RECENT_CHAT.getRecentChats();
        adapterRecent.setRecentChats(recentChats, typingUserList);
    }

    /**
     * Replaces the older list of recent chats with the new list.
     */
    public void refreshRecentChatAdapter() {
        listRecent.setAdapter(adapterRecent);
        adapterRecent.notifyDataSetChanged();
    }

    /**
     * Sets the typing status of a JID.
     *
     * @param jid        The JID for which the status is to be set.
     * @param status     The status to be set.
     * @param chatStatus The chat state of the user.
     */
    public void setTypingStatus(String jid, String status, String chatStatus) {
        /*
         * If the chat status is composing, then set the status of the
		 * particular xmpp user.
		 */
        if (chatStatus.equalsIgnoreCase("Composing")) {
            typingUserList.put(jid, status);
        } else {
            typingUserList.remove(jid);
        }
        recentChats = CfDatabaseManager.RECENT_CHAT.getRecentChats();
        adapterRecent.setRecentChats(recentChats, typingUserList);
        refreshRecentChatAdapter();
    }

    public void updateAdapter() {
        // Unlike setAdapter, this has no null check, so it must run only after initViews has
        // created the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (type == LIST_TYPE.RECENT) {
            updateRecentAdapter();
        } else if (type == LIST_TYPE.SEARCH) {
            updateSearchAdapter();
        }
    }

    /**
     * Clears the list of users who are currently typing.
     */
    public void clearTypingUserList() {
        if (typingUserList != null) {
            typingUserList.clear();
        }
    }

    /**
     * Used to search contacts and messages.
     */
    public void searchContactAndMessage(final String search) {

        if (TextUtils.isEmpty(search.trim())) {
            if (null != searchHandler) {
                if (null != searchRunnable) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
            }
            type = LIST_TYPE.RECENT;
            setAdapter();
        } else {
            emptyViewIcon.setVisibility(View.GONE);
            emptyViewSecondaryText.setVisibility(View.GONE);
            emptyViewPrimaryText.setText(getString(R.string.msg_loading));

            type = LIST_TYPE.SEARCH;
            searchKey = search;
            // set adapter to search list when filtering has been done.
            listRecent.setAdapter(searchAdapter);
            // clearing previous search list
            searchedList.clear();
            // Each keystroke starts a new task and nothing cancels the earlier ones, so the
            // results from the task that finishes last are the ones shown.
            new SearchRecentContactAndMessages().execute();
        }
    }


    /**
     * This class is to search recent contact and messages asynchronously
     */
    private class SearchRecentContactAndMessages extends
            AsyncTask<String, Void, ArrayList<RecentSearch>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadOnSearch();
        }

        @Override
        protected ArrayList<RecentSearch> doInBackground(String... params) {
            try {
                ArrayList<RecentSearch> list = new ArrayList<>();
                // The task reads the searchKey field when it runs, not the value it was started
                // with.
                addSearchedRecentsToList(searchKey, list);
                addSearchedContactsToList(searchKey, list);
                addSearchedMessagesToList(searchKey, list);
                return list;
            } catch (Exception e) {
                LogMessage.e(e);
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<RecentSearch> recentSearchList) {
            super.onPostExecute(recentSearchList);
            searchedList = recentSearchList;
            showSearchResult();
        }
    }

    /**
     * This method is invoked while the searching process is performed.
     */
    public void showLoadOnSearch() {
        emptyViewIcon.setVisibility(View.GONE);
        emptyViewSecondaryText.setVisibility(View.GONE);
        emptyViewPrimaryText.setText(getString(R.string.msg_loading));
    }

    /**
     * This method is called when searching process are performed.
     */
    public void showSearchResult() {
        searchAdapter.setRecentSearch(searchedList, searchKey);
        searchAdapter.notifyDataSetChanged();
        if (searchedList.isEmpty()) {
            emptyViewIcon.setVisibility(View.VISIBLE);
            emptyViewSecondaryText.setVisibility(View.VISIBLE);
            emptyViewPrimaryText.setText(getString(R.string.msg_no_chat));
        } else {
            // The empty view is hidden here but never made visible again in this fragment; the
            // recycler view's setEmptyView handling may toggle it.
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * This method is to add recent message to searched list.
     *
     * @param key        key String that reference the search
     * @param searchList the list in which the searched result to be stored
     */
    public void addSearchedRecentsToList(final String key,
                                         final List<RecentSearch> searchList) {
        List<Recent> recents = CfDatabaseManager.RECENT_CHAT
                .searchRecentContact(key);
        for (Recent recent : recents) {

            // Every recent chat is expected to have a roster, because getRosterType is called on
            // it without a null check.
            searchList
                    .add(new RecentSearch(recent.getJid(), recent
                            .getMid(), "Chats", recent.getRoster()
                            .getRosterType(), true));
        }
    }

    /**
     * This method is to add contacts to searched list.
     *
     * @param key        key String that reference the search
     * @param searchlist the list in which the searched result to be stored
     */
    public void addSearchedContactsToList(final String key,
                                          final List<RecentSearch> searchlist) {
        List<Roster> rosterList = CfDatabaseManager.VCARD
                .searchContact(key);
        for (Roster roster : rosterList) {

            searchlist.add(new RecentSearch(roster.getJid(), null,
                    "Contact", roster.getRosterType(),
                    true));

        }
    }


    /**
     * This method is to add messages to searched list.
     *
     * @param key  key String that reference the search
     * @param list the list in which the search result to be stored
     */
    public void addSearchedMessagesToList(final String key,
                                          final List<RecentSearch> list) {
        List<Message> messages = CfDatabaseManager.MESSAGE
                .getMessages();
        for (Message m : messages) {
            MessageDetail messageDetails = CfDatabaseManager.MESSAGE
                    .getMessageBody(m.getMsgBody());
            if (messageDetails != null) {
                String messageType = messageDetails.getMessageType();
                if (("text".equals(messageType) ||
                        "auto_text".equals(messageType))) {
                    String content = messageDetails.getMessage();
                    if (content.toLowerCase().contains(
                            key.toLowerCase())) {
                        list.add(new RecentSearch(m.getChatUser(), m
                                .getMid(), "Message",
                                m.getChatType(), true));
                    }
                }
            }
        }
    }

    /**
     * This method is called when user clicks on a recent chat item.
     *
     * @param recent Clicked recent object
     */
    @Override
    public void onRecentClicked(Recent recent) {
        openChatView(recent);
    }

    /**
     * This method is called when clear chat is clicked on {@link RecentChatAdapter.RecentChatMenuListener}
     *
     * @param mRecent Recent chat entity
     */
    @Override
    public void onClearChat(Recent mRecent) {
        com.dravaria.bizz.utils.Utils.promptUser(getActivity(), ResourceHelper.getString(R.string.title_clear_chat), ResourceHelper.getString(R.string.prompt_clear_chat),
                ResourceHelper.getString(R.string.action_clear), ResourceHelper.getString(R.string.action_cancel), ((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        adapterRecent.clearRecent(mRecent);
                    }
                    dialog.dismiss();
                }));
    }

    /**
     * This method is called when delete chat is clicked on {@link RecentChatAdapter.RecentChatMenuListener}
     *
     * @param mRecent Recent chat entity
     */
    @Override
    public void onDeleteChat(Recent mRecent) {
        com.dravaria.bizz.utils.Utils.promptUser(getActivity(), ResourceHelper.getString(R.string.title_delete_chat), ResourceHelper.getString(R.string.prompt_delete_chat_message),
                ResourceHelper.getString(R.string.action_delete), ResourceHelper.getString(R.string.action_cancel), ((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // For one-to-one chats, only the local recent chat row and the messages
                        // are deleted. Jids containing "@mix." or "@conference." are deleted as
                        // groups through CfGroup instead.
                        if (!Utils.returnEmptyStringIfNull(mRecent.getJid()).contains("@mix.") &&
                                !Utils.returnEmptyStringIfNull(mRecent.getJid()).contains("@conference.")) {
                            CfDatabaseManager.RECENT_CHAT.deleteRecentChat(Utils.returnEmptyStringIfNull(mRecent.getJid()));
                            CfDatabaseManager.MESSAGE.deleteMessagesOfUser(Utils.returnEmptyStringIfNull(mRecent.getJid()));
                        } else {
                            new CfGroup().deleteGroup(Utils.returnEmptyStringIfNull(mRecent.getJid()));
                        }
                        adapterRecent.deleteRecent(mRecent);
                    }
                    dialog.dismiss();
                }));

    }

    /**
     * This method is called when exit from group is clicked on {@link RecentChatAdapter.RecentChatMenuListener}
     *
     * @param mRecent Recent chat entity
     */
    @Override
    public void onExitGroup(Recent mRecent) {
        com.dravaria.bizz.utils.Utils.promptUser(getActivity(), ResourceHelper.getString(R.string.title_leave_group), ResourceHelper.getString(R.string.prompt_leave_group_message),
                ResourceHelper.getString(R.string.action_leave), ResourceHelper.getString(R.string.action_cancel), ((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        exitFromGroup(mRecent);
                    }
                    dialog.dismiss();
                }));
    }

    private void exitFromGroup(Recent mRecent) {

        // The dialog callback can fire after the fragment has been detached, so it stops when
        // there is no activity.
        if (getActivity() == null) {
            return;
        }
        if (AppController.isNetConnected(getActivity())) {
            progressDialog.showProgress();
            Vcard mVcardData = CfDatabaseManager.VCARD.getVcard(mRecent.getJid());
            mPresenter.exitFromGroup(mVcardData);
        } else {
            CustomToast.show(getContext(), getActivity().getString(R.string.msg_no_internet));
        }
    }

    /**
     * This method is called when mute/unmute is clicked on {@link RecentChatAdapter.RecentChatMenuListener}
     *
     * @param mRecent Recent chat entity
     */
    @Override
    public void onMuteChat(Recent mRecent) {
        /*Updating the status on UI based on mute/unmute*/
        if (mRecent.getRoster() != null) {
            Roster roster = mRecent.getRoster();
            CfRoster cfRoster = new CfRoster();
            // Flips the mute flag. A null value becomes false, which leaves the chat unmuted.
            roster.setIsMute(roster.getIsMute() != null && !roster.getIsMute());
            cfRoster.updateUserMuteStatus(mRecent.getJid(), roster.getIsMute());
            adapterRecent.updateMuteStatus(mRecent.getJid(), roster.getIsMute());
        } else {
            Logger.e("The roster for the given recent item is null");
        }
    }

    /**
     * TODO::Have to make it as notify data.
     *
     * @param jid
     */
    public void muteUnmuteOnUI(String jid, boolean isMute) {
        adapterRecent.updateMuteStatus(jid, isMute);
    }

    public LIST_TYPE getListType() {
        return type;
    }

    @Override
    public void onExitRemoveMucGroup(String gId, boolean isAdmin) {
        progressDialog.dismiss();
        // Refreshes every matching row from the database and redraws it at its position. This
        // assumes that every recent chat has a non-null jid.
        for (int i = 0; i < recentChats.size(); i++) {
            if (recentChats.get(i).getJid().equals(gId)) {
                recentChats.get(i).refresh();
                adapterRecent.notifyItemChanged(i);
            }
        }

    }

    /**
     * @param listType: flag to update the fetch appropriate list
     * @see #type
     */
    public void setListType(LIST_TYPE listType) {
        this.type = listType;
    }

    /**
     * Based on the list caused an event.
     *
     * @see #RECENT
     * @see #SEARCH
     */
    public enum LIST_TYPE {
        RECENT, SEARCH
    }

    @Override
    public void setupGroups(ArrayList<Group> groups) {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void onSetupView(Bundle arguments) {

    }
}
