/*
 * Binds one roster entry into a row of the blocked-contacts list and turns taps into block or
 * unblock requests. The holder reads the adapter's mode on every bind and every click. It hands
 * the contact at the current adapter position to the adapter's listener.
 */
package com.dravaria.bizz.settings.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.model.Roster;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.PrivacyHelper;
import com.dravaria.bizz.settings.BlockedContactsAdapter;

public class BlockedContactVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final BlockedContactsAdapter mAdapter;
    private CircularImageView ivUserImage;
    private TextView tvUserName;
    private TextView tvUserStatus;
    private ImageView ivBlockUnblock;

    public BlockedContactVH(View itemView, BlockedContactsAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
        ivUserImage = itemView.findViewById(R.id.civ_blocked_contact_photo);
        tvUserName = itemView.findViewById(R.id.tv_blocked_contact_name);
        tvUserStatus = itemView.findViewById(R.id.tv_blocked_contact_status);
        ivBlockUnblock = itemView.findViewById(R.id.iv_blocked_contact_unblock);

        // Both the unblock icon and the whole row route to onClick, which tells them apart by view
        // id.
        ivBlockUnblock.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(Roster roster) {
        // Mode 2 shows the unblock icon and any other mode hides it. Both branches set visibility,
        // so a recycled row never keeps an old state.
        if (mAdapter.getMode() == 2) {
            ivBlockUnblock.setVisibility(View.VISIBLE);
        } else {
            ivBlockUnblock.setVisibility(View.GONE);
        }
        // The contact's picture is loaded only when the image privacy flag maps to "0". Otherwise
        // a load is still issued for this reused view with no image path and the same placeholder.
        if (PrivacyHelper.handleUserPrivacyOption(roster.getVcard().getImagePrivacyFlag())
                .equals("0")) {
            MediaUtils.loadImageWithGlide(itemView.getContext(),
                    roster.getVcard().getImage(), ivUserImage,
                    R.drawable.ic_profile_small_place_holder);
        } else {
            MediaUtils.loadImageWithGlide(itemView.getContext(), "", ivUserImage,
                    R.drawable.ic_profile_small_place_holder);
        }

        String nickName = Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(roster.getVcard().getNickName()));

        tvUserName.setText(nickName);

        // The status view is hidden when private and shown again when public, so a recycled row
        // never keeps a stale visibility.
        if (PrivacyHelper.handleUserPrivacyOption(roster.getVcard().getStatusPrivacyFlag())
                .equals("0")) {
            tvUserStatus.setVisibility(View.VISIBLE);
            tvUserStatus.setText(roster.getVcard().getUserInfo().getStatus());
        } else {
            tvUserStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.getListener() == null) {
            return;
        }
        // The position is read at click time, not at bind time, so the contact follows any shift
        // in the list since the row was bound. A row tap blocks only in mode 1; in other modes
        // only the icon acts.
        if (v.getId() == R.id.iv_blocked_contact_unblock) {
            mAdapter.getListener().unblockContact(mAdapter.getContact(getAdapterPosition()));
        } else if (v.getId() == itemView.getId() && mAdapter.getMode() == 1) {
            mAdapter.getListener().blockContact(mAdapter.getContact(getAdapterPosition()));
        }
    }
}
