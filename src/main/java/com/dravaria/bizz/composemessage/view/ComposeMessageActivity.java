/*
 * Builds the contact list from the local roster and filters it with the search bar. loadContacts
 * turns each unblocked roster entry into a ComposeModel in contacts, then reapplies the last
 * query, so a roster refresh keeps the current filter. searchContacts fills shownContacts, the
 * only list the adapter reads. Row and toolbar clicks go through the bound
 * ComposeMessageViewModel, not onClick. Both sync paths call synchContact, and the new contacts
 * appear when rosterCallback reloads the list.
 */
package com.dravaria.bizz.composemessage.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.composemessage.model.ComposeModel;
import com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel;
import com.dravaria.bizz.databinding.ActivityComposeMessageBinding;
import com.dravaria.bizz.databinding.AdapterComposeMessageBinding;
import com.dravaria.bizz.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The compose-message screen, opened from the recent chats of the dashboard: the user's contacts on
 * the app, searchable by name; a tap on one opens the one-to-one chat with them. Syncing the phone
 * contacts (toolbar or pull to refresh) brings new ones, shown when the roster arrives.
 */
public class ComposeMessageActivity extends BaseActivity {

    private ActivityComposeMessageBinding binding;
    private ComposeMessageViewModel viewModel;
    /**
     * Every loaded contact; cleared and rebuilt on each load.
     */
    private final List<ComposeModel> contacts = new ArrayList<>();
    /**
     * The filtered subset that the adapter shows.
     */
    private final List<ComposeModel> shownContacts = new ArrayList<>();
    private final ContactsAdapter adapter = new ContactsAdapter();
    /**
     * The last query in lower case, kept so a reload keeps the filter. The empty query matches
     * every name.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_compose_message);
        viewModel = new ComposeMessageViewModel(this);
        binding.setViewModel(viewModel);
        binding.userDetail.setLayoutManager(new LinearLayoutManager(this));
        binding.userDetail.setAdapter(adapter);
        // Each change of the query filters the list again at once.
        binding.sbComposeMessage.setQueryListener(this::searchContacts);
        binding.refreshContact.setOnRefreshListener(() -> {
            // The spinner stops at once. Sync progress is not shown here, and the result arrives
            // later through rosterCallback.
            binding.refreshContact.setRefreshing(false);
            viewModel.synchContact();
        });
        loadContacts();
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; the view model handles this screen's actions.
        return null;
    }

    @Override
    public void onClick(View view) {
        // The toolbar and the rows are bound to the view model.
    }

    @Override
    protected void rosterCallback() {
        // Rebuilds the list from the database when the roster arrives.
        loadContacts();
    }

    /**
     * Reads the contacts on the app who are not blocked.
     */
    private void loadContacts() {
        contacts.clear();
        for (Roster roster : CfDatabaseManager.ROSTER.getUnblockedRosters()) {
            Vcard vcard = roster.getVcard();
            ComposeModel contact = new ComposeModel();
            contact.setJid(roster.getJid());
            // Without a vcard the name is empty, so the filter never sees null. Example: such a
            // contact matches only the empty query, because "" contains "" but does not contain
            // "a".
            String name = vcard == null ? "" : Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(vcard.getNickName()));
            contact.setUserName(name);
            contact.setUserShortName(AppUtils.getFirstCharacter(name));
            // Contacts without a vcard get an empty picture rather than null.
            contact.setUserPicture(vcard == null ? "" : vcard.getImage());
            contact.setUserStatus(vcard == null ? "" : Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(vcard.getStatus())));
            contacts.add(contact);
        }
        // Reapplies the saved query and notifies the adapter, so this method needs no notify of
        // its own.
        searchContacts(query);
    }

    /**
     * Shows the contacts whose name contains the query, ignoring case.
     */
    private void searchContacts(String text) {
        // Null becomes the empty query, which matches everyone. Example: "An" becomes "an" and
        // matches "Joanna".
        query = Utils.returnEmptyStringIfNull(text).toLowerCase(Locale.getDefault());
        shownContacts.clear();
        for (ComposeModel contact : contacts) {
            if (contact.getUserName().toLowerCase(Locale.getDefault()).contains(query)) {
                shownContacts.add(contact);
            }
        }
        // A whole-list refresh, because filtering can change rows anywhere in the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows of the contacts.
     */
    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactViewHolder(AdapterComposeMessageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
            holder.binding.setModel(shownContacts.get(position));
            holder.binding.setViewModel(viewModel);
            // Applies both bindings now rather than on the next frame, so a recycled row does not
            // briefly show its previous contact.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return shownContacts.size();
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {

            private final AdapterComposeMessageBinding binding;

            ContactViewHolder(AdapterComposeMessageBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
