/*
 * Shows one row per number of a single contact through PickContactAdapter and, on Send, folds the
 * rows marked selected into one Contact returned to the caller. Leaving through the toolbar's back
 * arrow calls finish() without setResult, so the caller gets no data.
 */
package com.dravaria.bizz.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.talvotra.models.Contact;
import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.Constants;
import com.dravaria.bizz.helper.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which numbers of a phone contact to send in a chat. It gets one Contact
 * per number (extra "username", all selected) and gives back, under the same extra, one Contact
 * with the name and the chosen numbers joined by commas.
 */
public class PickContactActivity extends AppCompatActivity {

    /**
     * One entry per number, handed to the adapter. sendContact reads getSelected() from these same
     * objects, so a row's selection must be recorded on its Contact to count.
     */
    private ArrayList<Contact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contact);
        contacts = getIntent().getParcelableArrayListExtra(Constants.API_USERNAME);
        // A missing extra becomes an empty list. The screen then opens with a blank title and no
        // rows, and Send only shows the error toast.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title comes from the first entry, so every entry is expected to carry the same
        // contact name.
        toolbar.setTitle(contacts.isEmpty() ? "" : contacts.get(0).getContactName());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_vector);
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView numbersView = findViewById(R.id.view_contact_numbers);
        numbersView.setLayoutManager(new LinearLayoutManager(this));
        PickContactAdapter adapter = new PickContactAdapter(this);
        adapter.setContacts(contacts);
        numbersView.setAdapter(adapter);

        findViewById(R.id.btn_send_contact).setOnClickListener(v -> sendContact());
    }

    private void sendContact() {
        List<String> numbers = new ArrayList<>();
        for (Contact contact : contacts) {
            // Only the value 1 counts as chosen. Any other value leaves the number out.
            if (contact.getSelected() == 1) {
                numbers.add(contact.getContactNos());
            }
        }
        // Nothing is returned while no number is chosen; the screen stays open behind the toast.
        if (numbers.isEmpty()) {
            CustomToast.show(this, getString(R.string.error_select_contact_number));
            return;
        }
        Contact picked = new Contact();
        // contacts.get(0) cannot fail here, because a non-empty numbers list implies a non-empty
        // contacts list. For example, rows "111" (selected), "222" (not) and "333" (selected) give
        // contactNos "111,333".
        picked.setContactName(contacts.get(0).getContactName());
        picked.setContactNos(TextUtils.join(",", numbers));
        picked.setSelected(1);
        ArrayList<Contact> result = new ArrayList<>();
        result.add(picked);
        // Always a list of exactly one Contact, under the same extra key the input came in on.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Constants.API_USERNAME, result));
        finish();
    }
}
