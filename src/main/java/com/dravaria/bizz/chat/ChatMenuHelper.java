/*
 * Shows a drop-down popup of chat actions under an anchor view and sends every item click to the
 * one listener the caller supplies. The constructor turns the anchor's click into a toggle. The
 * first click builds the PopupWindow, and every click runs openOptions. openOptions sets item
 * visibility from the chat type, the group rights and the stored request count, then shows the
 * window, or dismisses it if it is already showing. One PopupWindow is reused across openings, so
 * visibility set on an earlier opening stays until a later opening changes it. updateRequestCount
 * only stores a number that the next opening reads.
 */
package com.dravaria.bizz.chat;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Vcard;
import com.dravaria.bizz.R;

public class ChatMenuHelper {
    private final View mAnchorView;
    private final View.OnClickListener mClickListener;
    /**
     * mChatType is matched against "chat" and "groupchat" only. mJid is the key for the Vcard
     * lookup and the admin and owner checks.
     */
    private final String mChatType, mJid;
    /**
     * Stays null until the anchor is first clicked, so getPopupMenu and dismissPopupMenu must
     * allow for null before then.
     */
    private PopupWindow popupMenu;
    /**
     * The default of 0 keeps the request count badge hidden until updateRequestCount stores a
     * positive value.
     */
    private int securedGroupRequestLength = 0;

    ChatMenuHelper(@NonNull View anchorView, View.OnClickListener clickListener, String chatType, String jid) {
        mAnchorView = anchorView;
        mClickListener = clickListener;

        mChatType = chatType;
        mJid = jid;

        // This replaces any click listener already set on the anchor, so the anchor's clicks
        // belong to this helper from here on.
        mAnchorView.setOnClickListener(view -> {
            if (popupMenu == null) {
                @SuppressLint("InflateParams") View popupView = LayoutInflater.from(mAnchorView.getContext()).inflate(R.layout.chat_menu, null, false);
                popupMenu = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT);
                // The check is strictly greater than LOLLIPOP, so elevation is applied only from
                // API 22 up.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    popupMenu.setElevation(4f);
                }
                // A transparent background keeps the layout's own look. It still gives the window
                // a background, which PopupWindow needs on older platform levels for outside
                // touches to dismiss it.
                popupMenu.setBackgroundDrawable(new ColorDrawable(0));
                popupMenu.setOutsideTouchable(true);
            }

            openOptions();
        });
    }

    void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Nullable
    public PopupWindow getPopupMenu() {
        return popupMenu;
    }

    private void openOptions() {
        // This does nothing when the anchor's click handler has already built the window. It
        // guarantees a popup exists before the content lookups below.
        prepareMenu();
        View linearLayout = popupMenu.getContentView().findViewById(R.id.rl_chat_menu_requests_container);
        TextView requests = popupMenu.getContentView().findViewById(R.id.tv_custom_chat_menu_requests_count);
        View clearChatView = popupMenu.getContentView().findViewById(R.id.tv_custom_chat_menu_clear_chat);
        View muteView = popupMenu.getContentView().findViewById(R.id.tv_custom_chat_menu_mute);
        View CampaignView = popupMenu.getContentView().findViewById(R.id.tv_custom_chat_menu_campaign);
        View pollsView = popupMenu.getContentView().findViewById(R.id.tv_custom_chat_menu_polls);
        View live = popupMenu.getContentView().findViewById(R.id.tv_custom_chat_menu_live);

        // A one-to-one "chat" hides campaign, polls, requests and live. A "groupchat" decides only
        // the requests row. Any other type leaves every item as it was on the previous opening.
        if ("chat".equals(mChatType)) {
            CampaignView.setVisibility(View.GONE);
            pollsView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            live.setVisibility(View.GONE);
        } else if ("groupchat".equals(mChatType)) {
            Vcard vCard = CfDatabaseManager.VCARD.getVcard(mJid);
            showRequestsOptionIfNeeded(vCard, linearLayout);
        }

        showRequestsCountIfNeeded(requests);

        // This repeats the rule of showRequestsCountIfNeeded with the same value. For example, a
        // stored count of 3 shows "3", and 0 or a negative count hides the badge.
        if (securedGroupRequestLength > 0) {
            requests.setVisibility(View.VISIBLE);
            requests.setText(String.valueOf(securedGroupRequestLength));
        } else {
            requests.setVisibility(View.GONE);
        }


        linearLayout.setOnClickListener(mClickListener);
        clearChatView.setOnClickListener(mClickListener);
        muteView.setOnClickListener(mClickListener);
        CampaignView.setOnClickListener(mClickListener);
        pollsView.setOnClickListener(mClickListener);
        live.setOnClickListener(mClickListener);
        // Mute gets the shared listener above but is always hidden, whatever the chat type.
        muteView.setVisibility(View.GONE);

        // A second click on the anchor while the menu is open closes it instead of showing it
        // again.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            // The x and y offsets are zero, and Gravity.CENTER aligns the popup with the anchor's
            // centre instead of its left edge.
            PopupWindowCompat.showAsDropDown(popupMenu, mAnchorView, 0, 0, Gravity.CENTER);
        }
    }

    private void showRequestsCountIfNeeded(TextView requests) {
        if (securedGroupRequestLength > 0) {
            requests.setVisibility(View.VISIBLE);
            requests.setText(String.valueOf(securedGroupRequestLength));
        } else {
            requests.setVisibility(View.GONE);
        }
    }

    private void showRequestsOptionIfNeeded(Vcard vCard, View linearLayout) {
        // The row shows only when the group type string is exactly "1" and the group user table
        // marks mJid as admin or owner. For example, type "1" with an owner shows it, while type
        // "0" hides it even for an admin. The Vcard must not be null.
        if ("1".equals(vCard.getGroupType()) && (CfDatabaseManager.GROUP_USER.isGroupAdmin(mJid) || CfDatabaseManager.GROUP_USER.isGroupOwner(mJid))) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    private void prepareMenu() {
        if (popupMenu == null) {
            @SuppressLint("InflateParams") View popupView = LayoutInflater.from(mAnchorView.getContext()).inflate(R.layout.chat_menu, null, false);
            popupMenu = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                popupMenu.setElevation(4f);
            }

            popupMenu.setBackgroundDrawable(new ColorDrawable(0));

            popupMenu.setOutsideTouchable(true);
        }
    }

    /**
     * Only stores the value. An open popup is not refreshed, so the new count appears on the next
     * openOptions.
     */
    public void updateRequestCount(int securedGroupRequestLength) {
        this.securedGroupRequestLength = securedGroupRequestLength;
    }
}
