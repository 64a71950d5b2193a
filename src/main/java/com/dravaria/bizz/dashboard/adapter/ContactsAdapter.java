/*
 * Binds a list of rosters to rows that show name, status and photo, and supports single-tap
 * selection, multi-select with check boxes, and a delete icon. setRosters keeps the live list plus
 * a copy in origRosters; filter rebuilds the live list from that copy by nickname, and isFiltered
 * compares the two sizes. In multi-select mode the check boxes add and remove jids in
 * selectedList, a list the caller provides and reads back. Outside multi-select mode a row tap
 * passes the jid to OnUserSelected, and the cancel icon shown when isSelection is set reports the
 * row position to the delete listener.
 */
package com.dravaria.bizz.dashboard.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.listener.ContactDeleteFromGroupListener;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.dashboard.view.CustomTextView;
import com.dravaria.bizz.helper.EmojiUtils;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.PrivacyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for contact list.
 *
 */

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.RecentViewHolder> {

  private Context context;
  /**
   * List of rosters.
   */
  private List<Roster> rosters;

  /**
   * List of the rosters, used while searching.
   */
  private List<Roster> origRosters;

  /**
   * Whether multiple users can be selected.
   */
  private boolean isMultiSelect;

  /**
   * To set the click listener.
   */
  private ContactDeleteFromGroupListener deleteClickListener;

  /**
   * List of Selected List.
   */
  private List<String> selectedList;

  /**
   * Called with the roster's jid when a row is tapped outside multi-select mode.
   */
  private OnUserSelected userSelectionListener;

  /**
   * Only used when multi-select is off: it shows a cancel icon on each row that calls the delete
   * listener.
   */
  private boolean isSelection;


  public ContactsAdapter(Context context, OnUserSelected userSelectionListener) {
    this.context = context;
    this.userSelectionListener = userSelectionListener;
  }

  public void setIsMultiSelect(boolean isMultiSelect) {
    this.isMultiSelect = isMultiSelect;
  }

  public void setIsSelection(boolean isSelection) {
    this.isSelection = isSelection;
  }

  public List<String> getSelectedList() {
    return selectedList;
  }

  /**
   * Stored by reference, so the check boxes change the caller's list directly; it must be non-null
   * before rows bind in multi-select mode, because onBindViewHolder calls contains on it.
   */
  public void setSelectedList(List<String> tempList) {
    this.selectedList = tempList;
  }

  public void setDeleteClickListener(final ContactDeleteFromGroupListener listener) {
    deleteClickListener = listener;
  }

  /**
   * If a different list was set before, that old list is emptied in place, which also empties it
   * for anyone else holding it. origRosters is a new copy, so filter can clear and refill rosters
   * without losing entries; for example, 8 rosters passed in give origRosters 8 entries even after
   * a filter leaves 2.
   */
  public void setRosters(List<Roster> rosters) {
    if (this.rosters != null && this.rosters != rosters) {
      this.rosters.clear();
    }
    this.rosters = rosters;
    origRosters = new ArrayList<>();
    origRosters.addAll(this.rosters);
  }

  /**
   * Get the roster for the given position.
   *
   * @param position position of roster
   * @return Roster
   */
  public Roster getRoster(int position) {
    return rosters.get(position);
  }

  @Override
  public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return new RecentViewHolder(layoutInflater.inflate(R.layout.row_contact_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final RecentViewHolder holder, int position) {
    // Any exception while binding a row is logged and the row is left as it was, so one bad roster
    // does not stop the list from drawing.
    try {
      final Roster roster = rosters.get(position);
      // The roster is refreshed on each bind so that the name, photo and status below use its
      // latest vcard.
      roster.refresh();
      setUserInfo(holder, roster);
      if (isMultiSelect) {
        holder.checkBox.setVisibility(View.VISIBLE);
        // The listener is attached before setChecked, so setChecked calls handleContactSelection
        // for this roster. That call leaves selectedList unchanged, since the checked state
        // matches whether the jid is already in the list. Attaching it first also replaces any
        // listener left on a recycled holder from another roster.
        holder.checkBox
            .setOnCheckedChangeListener((compoundButton, isChecked) -> handleContactSelection(roster, isChecked, holder));
        if (selectedList.contains(roster.getJid())) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
      } else {
        holder.checkBox.setVisibility(View.GONE);
        if (isSelection) {
          holder.imgSelection.setVisibility(View.VISIBLE);
          holder.imgSelection.setImageResource(R.drawable.icon_cancel);
          holder.imgSelection.setColorFilter(ContextCompat.getColor(context, R.color.color_dark_gray));
        } else {
          holder.imgSelection.setVisibility(View.GONE);
        }
        // The position is read when the icon is tapped, not when the row is bound, so it stays
        // correct after items above have been removed.
        holder.imgSelection.setOnClickListener(view -> {
          if (deleteClickListener != null) {
            deleteClickListener.onDeleteClicked(holder.getAdapterPosition());
          }
        });
      }
      holder.itemView.setOnClickListener(view -> {
        // In multi-select mode a tap on the row itself does nothing; selection happens only
        // through the check box.
        if (!isMultiSelect) {
          userSelectionListener.onUserSelectedForCall(roster.getJid());
        }
      });
    } catch (Exception e) {
      LogMessage.e(e);
    }
  }

  private void handleContactSelection(Roster roster, boolean isChecked,
                                     RecentViewHolder holder) {
    Logger.e("" + holder.hashCode());
    // The contains check stops a jid from being added twice when the same box is checked again,
    // for example on rebind.
    if (isChecked && !selectedList.contains(roster.getJid())) {
      selectedList.add(roster.getJid());
    } else if (!isChecked) {
      selectedList.remove(roster.getJid());
    }
  }

  /**
   * Set user information in the UI element.
   *
   * @param holder holder which contains the ui
   * @param roster roster of which information to bind with UI
   */
  private void setUserInfo(final RecentViewHolder holder, final Roster roster) {
    Vcard vcard = roster.getVcard();
    holder.txtName.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(vcard.getNickName())));
    holder.txtStatus.setVisibility(View.GONE);
    // The photo is loaded only when the privacy helper returns "0" for the image flag; any other
    // result shows the default profile image.
    if (PrivacyHelper.handleUserPrivacyOption(vcard.getImagePrivacyFlag()).equals("0")) {
      MediaUtils.loadImageWithGlide(context, vcard.getImage(), holder.imgRoster, R.drawable.profile_img);
    } else {
      holder.imgRoster.setImageResource(R.drawable.profile_img);
    }
    String statusText = Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(vcard.getUserInfo().getStatus()));
    // The status row stays hidden, as set above, when the status is empty or its privacy flag does
    // not give "0".
    if (!statusText.isEmpty() && PrivacyHelper.handleUserPrivacyOption(vcard.getStatusPrivacyFlag()).equals("0")) {
      holder.txtStatus.setVisibility(View.VISIBLE);
      // Long statuses are cut to 20 characters plus "...", so a 25-character status shows as 23
      // characters.
      if (statusText.length() > 20) {
        EmojiUtils.setEmojiText(holder.txtStatus, statusText.substring(0, 20) + "...");
      } else {
        EmojiUtils.setEmojiText(holder.txtStatus, statusText);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Returns 0 until setRosters has been called.
    return (rosters == null) ? 0 : rosters.size();
  }

  /**
   * Checks whether the list is filtered or not.
   *
   * @return boolean
   */
  public boolean isFiltered() {

    // Relies on setRosters having filled origRosters first. The list counts as filtered when the
    // live list holds a different number of rosters from the full copy, for example 3 of 10. A
    // query that matches every roster gives equal sizes, so it returns false.
    return !origRosters.isEmpty() && !(getItemCount() == (origRosters == null ? 0 : origRosters.size()));
  }

  /**
   * Search matching users from the list.
   *
   * @param query search text
   */
  public void filter(String query) {
    // Works on the list passed to setRosters in place and does not notify observers, so the caller
    // must refresh the view afterwards.
    rosters.clear();
    if (TextUtils.isEmpty(query)) {
      rosters.addAll(origRosters);
    } else {
      for (Roster roster : origRosters) {
        // The match is a case-insensitive substring test on the nickname, so "an" matches both
        // "Anna" and "Joan"; a roster with a null nickname matches only an empty query, and the
        // empty case is handled above.
        if (Utils.returnEmptyStringIfNull(roster.getVcard().getNickName()).toLowerCase().contains(query.toLowerCase())) {
          rosters.add(roster);
        }
      }
    }
  }

  /**
   * Single-method listener, so callers can pass a lambda that receives the tapped roster's jid.
   */
  @FunctionalInterface
  public interface OnUserSelected {
    void onUserSelectedForCall(String jid);
  }

  /**
   * Implementation of {@link RecyclerView.ViewHolder}.
   */
  class RecentViewHolder extends RecyclerView.ViewHolder {

    /**
     * User name to display.
     */
    TextView txtName;
    /**
     * User status.
     */
    CustomTextView txtStatus;

    /**
     * Image of roster to display.
     */
    CircularImageView imgRoster;

    /**
     * Show the selection tick.
     */
    ImageView imgSelection;

    /**
     * Show the select multiple users.
     */
    CheckBox checkBox;

    /**
     * Instantiates a new view holder.
     *
     * @param v the row view
     */
    private RecentViewHolder(View v) {
      // The row layout must contain all five ids; a missing one leaves its field null and makes
      // the bind fail, which is then logged.
      super(v);
      txtName = v.findViewById(R.id.text_chat_person);
      txtStatus = v.findViewById(R.id.text_user_status);
      imgRoster = v.findViewById(R.id.image_contact);
      imgSelection = v.findViewById(R.id.image_tick);
      checkBox = v.findViewById(R.id.check_selection);
    }
  }

}
