/*
 * Shows the phone numbers of a contact as rows that the user can tick and untick. Each tap on a
 * row flips the selected flag on that Contact object, so the caller reads the choices from the
 * same list it passed in. When the list holds only one contact, the check box is hidden and taps
 * do nothing.
 */
package com.dravaria.bizz.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvotra.models.Contact;
import com.dravaria.bizz.R;

import java.util.List;

public class PickContactAdapter extends RecyclerView.Adapter<PickContactAdapter.ContactViewHolder> {

  private Context context;
  /**
   * Must be set through setContacts before the RecyclerView asks for the item count, because
   * getItemCount reads its size with no null check.
   */
  private List<Contact> contacts;

  public PickContactAdapter(Context context) {
    this.context = context;
  }

  /**
   * Stores the list by reference and does not notify the adapter's observers.
   */
  public void setContacts(List<Contact> contacts) {
    this.contacts = contacts;
  }

  @Override
  public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return new ContactViewHolder(layoutInflater.inflate(R.layout.row_pick_contact, parent, false));
  }

  @Override
  public void onBindViewHolder(ContactViewHolder holder, final int position) {
    final Contact contact = contacts.get(position);
    holder.txtNumber.setText(contact.getContactNos());
    // With one entry there is nothing to choose between, so the check box is hidden and the click
    // handler below ignores taps.
    if(contacts.size() == 1) {
      holder.checkBox.setVisibility(View.GONE);
    } else {
      holder.checkBox.setChecked((contact.getSelected() == 1));
    }
    // The lambda captures this row's Contact object, so a tap changes that object in the shared
    // list, not a copy.
    holder.viewRow.setOnClickListener(view -> {
      if (contacts.size() > 1) {
        // Selection is stored as an int flag: 1 becomes 0 and any other value becomes 1, so a
        // contact with selected 0 turns into 1 after one tap.
        contact.setSelected(contact.getSelected() == 1 ? 0 : 1);
        holder.checkBox.setChecked((contact.getSelected() == 1));
      }
    });
  }

  @Override
  public int getItemCount() {
    return contacts.size();
  }

  public class ContactViewHolder extends RecyclerView.ViewHolder {

    TextView txtNumber;
    CheckBox checkBox;
    View viewRow;

    public ContactViewHolder(View itemView) {
      super(itemView);
      txtNumber = itemView.findViewById(R.id.text_number);
      checkBox = itemView.findViewById(R.id.checkbox_user);
      viewRow = itemView.findViewById(R.id.view_number);
    }
  }
}
