/*
 * Builds the invite list from the device contacts minus current app users, filters it from the
 * search box and turns a row tap into an SMS draft. The constructor wires the bindings and either
 * loads contacts at once or asks for READ_CONTACTS, after whose grant the activity calls
 * loadContacts. contacts holds every candidate and shownContacts the filtered part the adapter
 * reads, so searchContacts must run after contacts changes.
 */
package com.dravaria.bizz.invite.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.Roster;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.databinding.ActivityInviteBinding;
import com.dravaria.bizz.databinding.AdapterInviteBinding;
import com.dravaria.bizz.helper.MediaPermissions;
import com.dravaria.bizz.invite.model.InviteModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the phone contacts who are not on the app yet and invites them by SMS. During the first
 * profile setup (extra "is_first") skipping goes on to the dashboard.
 */
public class InviteViewModel {

    /**
     * Request code of the contacts permission; the activity passes the grant back to
     * {@link #loadContacts()}.
     */
    public static final int REQUEST_READ_CONTACTS = 2001;

    private final Activity activity;
    private final boolean isFirst;
    /**
     * Every candidate from the last load; rebuilt from scratch by each loadContacts call.
     */
    private final List<InviteModel> contacts = new ArrayList<>();
    /**
     * Contacts matching the current query; the only list the adapter reads.
     */
    private final List<InviteModel> shownContacts = new ArrayList<>();
    private final InviteAdapter adapter = new InviteAdapter();

    public InviteViewModel(Activity activity, ActivityInviteBinding binding) {
        this.activity = activity;
        // A missing extra means false: no skip button and no move to the dashboard on leaving.
        isFirst = activity.getIntent().getBooleanExtra("is_first", false);
        binding.setViewModel(this);
        binding.skipInvite.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        binding.ivInviteBack.setOnClickListener(v -> activity.onBackPressed());
        binding.inviteList.setLayoutManager(new LinearLayoutManager(activity));
        binding.inviteList.setAdapter(adapter);
        // Each query change refilters the full list.
        binding.sbInviteFriends.setQueryListener(this::searchContacts);
        if (new MediaPermissions().isPermissionAllowed(activity, Manifest.permission.READ_CONTACTS)) {
            loadContacts();
        } else {
            // The answer arrives in InviteActivity.onRequestPermissionsResult; until a grant the
            // list stays empty.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Reads the phone contacts, one row per number, leaving out the numbers of contacts who
     * already use the app.
     */
    public void loadContacts() {
        Set<String> appUserIds = new HashSet<>();
        // Ids taken from the roster JIDs are checked below against the digits of each phone
        // number.
        for (Roster roster : new CfRoster().getContacts("live_contact", "chat")) {
            appUserIds.add(com.talvotra.v2.utils.Utils.getIdFromJid(roster.getJid()));
        }
        // Keeps digits-only numbers already seen, so one number saved twice or with different
        // formatting gives a single row.
        Set<String> numbers = new HashSet<>();
        contacts.clear();
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            // query may return null; the loop then ends at once, and try-with-resources does not
            // close a null resource.
            while (cursor != null && cursor.moveToNext()) {
                String number = Utils.returnEmptyStringIfNull(cursor.getString(1));
                // Strips everything but digits, e.g. "+1 (555) 010-2000" becomes "15550102000";
                // the stored number keeps its formatting for display and for the SMS.
                String digits = number.replaceAll("\\D", "");
                // numbers.add runs before the app user check, so an app user's number is marked
                // seen too, and a number with no digits is skipped.
                if (!digits.isEmpty() && numbers.add(digits) && !isAppUser(appUserIds, digits)) {
                    String name = Utils.returnEmptyStringIfNull(cursor.getString(0));
                    // A nameless contact shows its number as the name, and its initials come from
                    // the empty name, so they are empty.
                    contacts.add(new InviteModel(name.isEmpty() ? number : name, getShortName(name),
                            cursor.getString(2), number));
                }
            }
        }
        // An empty query shows every loaded contact; text already in the search box is not applied
        // again.
        searchContacts("");
    }

    /**
     * A number saved without its country code still matches the app user's id that ends with it.
     */
    private static boolean isAppUser(Set<String> appUserIds, String digits) {
        for (String userId : appUserIds) {
            // e.g. a number saved as 5550102000 matches the id 15550102000.
            if (userId.endsWith(digits)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the first letters of the first two words, e.g. "JD" for "John Doe"
     */
    private static String getShortName(String name) {
        StringBuilder shortName = new StringBuilder();
        // Trimming first keeps leading blanks from producing an empty first word; e.g. " mary ann
        // lee" gives "MA", and an empty name gives "".
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && shortName.length() < 2) {
                shortName.append(word.charAt(0));
            }
        }
        return shortName.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Shows the contacts whose name or number contains the query, ignoring case.
     */
    private void searchContacts(String query) {
        // An empty query matches every contact, since contains("") is always true.
        String lowerQuery = Utils.returnEmptyStringIfNull(query).toLowerCase(Locale.getDefault());
        shownContacts.clear();
        for (InviteModel contact : contacts) {
            if (contact.getUserName().toLowerCase(Locale.getDefault()).contains(lowerQuery)
                    || contact.getUserContactNumber().contains(lowerQuery)) {
                shownContacts.add(contact);
            }
        }
        // Refreshes the whole list rather than sending per-row changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the SMS app with the invitation addressed to the number.
     *
     * @param contactNumber number of the tapped contact
     */
    public void sendingUserInviteAsSms(String contactNumber) {
        // smsto: sets the recipient and sms_body fills in the text; the user still has to send it.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contactNumber))
                .putExtra("sms_body", activity.getString(R.string.msg_invite_sms)));
    }

    /**
     * Leaves the screen, on to the dashboard when it is part of the first profile setup.
     */
    public void onSkipInvite() {
        if (isFirst) {
            // The dashboard is started before finishing, so the first setup ends there instead of
            // on the previous screen.
            activity.startActivity(new Intent(activity, DashboardActivity.class));
        }
        activity.finish();
    }

    /**
     * Rows of the contacts to invite.
     */
    private class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {

        @NonNull
        @Override
        public InviteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InviteViewHolder(AdapterInviteBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull InviteViewHolder holder, int position) {
            // Positions index the filtered list, not the full one.
            holder.binding.setModel(shownContacts.get(position));
            // The row gets the view model itself so its layout can call back into it.
            holder.binding.setViewModel(InviteViewModel.this);
            // Applies the bindings now rather than on the next frame, so a recycled row does not
            // briefly show its previous contact.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return shownContacts.size();
        }

        class InviteViewHolder extends RecyclerView.ViewHolder {

            private final AdapterInviteBinding binding;

            InviteViewHolder(AdapterInviteBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
