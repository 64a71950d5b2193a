/*
 * Contacts page of the forward picker: lists roster entries fetched from the database and filters
 * them by the activity's search key. When a row is clicked, a yes/no dialog opens, and a yes
 * answer starts the chat view with that contact and the messages to forward, then finishes the
 * host activity. The clicked position is stored when the dialog opens and read back in
 * onDialogClosed, so the two steps share selectedPosition.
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
import com.talvotra.model.Roster;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.dashboard.adapter.ContactsAdapter;
import com.dravaria.bizz.dashboard.utils.ItemClickSupport;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.views.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectContactFragment extends Fragment implements CommonAlertDialog.CommonDialogClosedListener, ContactsAdapter.OnUserSelected {

    private ContactsAdapter adapterView;
    private Activity context;
    private CommonAlertDialog mDialog;
    private List<Roster> contactsList;
    /**
     * Row index saved at click time; read only if the dialog is confirmed.
     */
    private int selectedPosition;
    /**
     * Set directly by getInstance and also kept in the arguments, so an instance recreated without
     * getInstance can restore it in initializeViews.
     */
    private ArrayList<String> sharingMessages;

    public static SelectContactFragment getInstance(List<String> messagesList) {
        SelectContactFragment selectContactFragment = new SelectContactFragment();
        Bundle args = new Bundle();
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        args.putStringArrayList("forward_messages_list", (ArrayList<String>) messagesList);
        selectContactFragment.setArguments(args);
        selectContactFragment.setMessagesIdList(messagesList);
        return selectContactFragment;
    }

    public void setMessagesIdList(List<String> messagesList) {
        this.sharingMessages = (ArrayList<String>) messagesList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);

    }

    private void initializeViews(View view) {
        context = getActivity();
        // Fallback for instances recreated by the system, where only the arguments bundle
        // survives.
        if (sharingMessages == null && getArguments() != null)
            sharingMessages = getArguments().getStringArrayList("forward_messages_list");
        mDialog = new CommonAlertDialog(context);
        mDialog.setOnDialogCloseListener(this);
        CustomRecyclerView listView = view.findViewById(R.id.view_list_contacts);
        view.findViewById(R.id.sb_recent_chat).setVisibility(View.GONE);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapterView = new ContactsAdapter(context, this);
        // This same list feeds the adapter and the position lookup in handleOnItemClick.
        contactsList = CfDatabaseManager.ROSTER.getRosters("chat");
        adapterView.setRosters(contactsList);
        listView.setAdapter(adapterView);
        listView.setEmptyView((LinearLayout) view.findViewById(R.id.llNoData));
        ItemClickSupport.addTo(listView).setOnItemClickListener((recyclerView, position, v) -> {
            mDialog.showAlertDialog(getString(R.string.msg_are_you_sure_you_want_to_forward), getString(R.string.action_yes),
                    getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
            selectedPosition = position;
        });
        // Applies any query typed before this view existed.
        filterList(((ForwardMessageActivity) getActivity()).getSearchKey());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapterView is null until the view is built; initializeViews filters on its own in that
        // case.
        if (isVisibleToUser && adapterView != null)
            filterList(((ForwardMessageActivity) getActivity()).getSearchKey());
    }

    public void filterList(String searchkey) {
        adapterView.filter(searchkey);
        adapterView.notifyDataSetChanged();
    }

    @Override
    public void onUserSelectedForCall(String jid) {
    }

    @Override
    public void listOptionSelected(int position) {
    }

    @Override
    public void onDialogClosed(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isSuccess) {
        // Only a confirmed dialog proceeds; a "no" leaves the picker open.
        if (isSuccess) handleOnItemClick(selectedPosition);
    }

    private void handleOnItemClick(int position) {
        Intent chatIntent = new Intent(context, ChatViewActivity.class);
        chatIntent.putExtra("jid", contactsList.get(position).getJid());
        // The type is always "chat" on this page, while the recent page reads it from the roster.
        chatIntent.putExtra("chat_type", String.valueOf("chat"));
        chatIntent.putStringArrayListExtra("chatmessage", sharingMessages);
        // With CLEAR_TOP, an existing ChatViewActivity in the task has the activities above it
        // cleared and receives this intent.
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(chatIntent);
        // Finishing the picker means going back from the chat does not return here.
        context.finish();
    }

}
