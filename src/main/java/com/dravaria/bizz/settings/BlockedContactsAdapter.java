package com.dravaria.bizz.settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.model.Roster;
import com.dravaria.bizz.R;
import com.dravaria.bizz.settings.view.BlockedContactVH;

import java.util.ArrayList;

/**
 * Holds the rows for BlockedContactsActivity. Each view holder gets the adapter itself so it can
 * read the mode, the contact and the listener.
 */
public class BlockedContactsAdapter extends RecyclerView.Adapter<BlockedContactVH> {

    private BlockUnblockInitiateListener mListener;
    /**
     * Sets the mode of the adapter
     */
    private short mMode = BlockedContactsActivity.UNBLOCK;
    /**
     * To hold the data set for the recycler view
     */
    private ArrayList<Roster> mBlockedContacts;
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context         context of the activity
     * @param blockedContacts initial data set
     */
    public BlockedContactsAdapter(Context context, ArrayList<Roster> blockedContacts) {
        // The list is kept as given, not copied; changes made through the caller's reference show
        // up here.
        this.mBlockedContacts = blockedContacts;
        this.mContext = context;
    }

    @Override
    public BlockedContactVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_blocked_contact, parent, false);
        return new BlockedContactVH(view, this);
    }

    public void setUnblockInitiateListener(BlockUnblockInitiateListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(BlockedContactVH holder, int position) {
        holder.bind(mBlockedContacts.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setContacts(null) shows the empty view instead of
        // failing.
        return mBlockedContacts == null ? 0 : mBlockedContacts.size();
    }

    /**
     * Sets the data set to the recycler view
     *
     * @param blockedContactList new data set
     */
    public void setContacts(ArrayList<Roster> blockedContactList) {
        this.mBlockedContacts = blockedContactList;
        // A full refresh, because the whole list is replaced; this also triggers the activity's
        // empty-view check.
        notifyDataSetChanged();
    }

    /**
     * Sets the adapter mode
     *
     * @param mode holds the adapter mode
     * @see BlockedContactsActivity#BLOCK
     * @see BlockedContactsActivity#UNBLOCK
     */
    public void setMode(short mode) {
        this.mMode = mode;
        // Rebinds every row so each one takes the new mode.
        notifyDataSetChanged();
    }

    /**
     * Gets the adapter mode
     */
    public short getMode() {
        return mMode;
    }

    /**
     * Returns null until setUnblockInitiateListener is called.
     */
    @Nullable
    public BlockUnblockInitiateListener getListener() {
        return mListener;
    }

    /**
     * Gets the contact at the position
     *
     * @param position to get the corresponding part of the data set
     * @return contact details
     */
    public Roster getContact(int position) {
        return mBlockedContacts.get(position);
    }

    /**
     * Lets rows ask the host for confirmation before the contact is blocked or unblocked.
     */
    public interface BlockUnblockInitiateListener {
        void unblockContact(Roster roster);

        void blockContact(Roster roster);
    }
}
