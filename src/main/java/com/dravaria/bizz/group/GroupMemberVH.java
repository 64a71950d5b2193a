/*
 * Shows one member row in a group info list, either a GroupUser for a type "0" group or a Mention
 * for type "1" and "2" groups, and on long-press offers admin actions depending on the caller's
 * role and the target's affiliation. The chosen menu title and the member's list index go to the
 * GroupInfoOptionListener, which is also told when the exit icon is tapped. The row's foreground
 * and background views are exposed to a swipe callback; the background is made visible only on the
 * logged-in user's own row.
 */
package com.dravaria.bizz.group;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.greeting.model.Mention;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.DataBinder;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.PrivacyHelper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

/**
 * GroupMember view holder.
 */
public class GroupMemberVH extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, PopupMenu.OnMenuItemClickListener, RVItemSwipeCallback.SwipeableViewHolder, View.OnClickListener {
    /**
     * Receives menu choices and exit requests; may be null for menu choices, but the exit click
     * calls it without a null check.
     */
    private final GroupInfoAdapter.GroupInfoOptionListener mListener;
    private SwipeRevealLayout groupMemberItem;
    private TextView tvMemberName;
    private EmojiconTextView tvMemberStatus;
    private TextView tvAdmin;
    private ImageView ivAdminExit;
    private CircularImageView ivMemberImage;
    private View foreground;
    private View background;
    /**
     * List index (adapter position minus one) of the member whose menu was opened last;
     * onMenuItemClick reads it when an item is picked.
     */
    private int selectedUserPosition;
    /**
     * The group's vcard; its group type picks the long-press branch and its JID keys the owner and
     * admin lookups in the database.
     */
    private Vcard groupInfo;

    /**
     * constructor.
     */
    public GroupMemberVH(View view, final GroupInfoAdapter adapter, GroupInfoAdapter.GroupInfoOptionListener mListener, Vcard groupInfo) {
        super(view);
        this.mListener = mListener;
        final GroupMemberVH vh = this;
        this.groupInfo = groupInfo;

        groupMemberItem = view.findViewById(R.id.srl_group_member_item);
        tvMemberName = view.findViewById(R.id.tv_group_member_name);
        tvMemberStatus = view.findViewById(R.id.tv_group_member_status);
        tvAdmin = view.findViewById(R.id.tv_group_member_admin);
        ivAdminExit = view.findViewById(R.id.iv_exit_group);
        ivMemberImage = view.findViewById(R.id.iv_group_member_image);
        foreground = view.findViewById(R.id.rl_group_member_foreground);
        background = view.findViewById(R.id.rl_group_member_background);

        // The long-press always returns false, so the event is never marked as consumed; a menu
        // appears only when the matching member list is present and the checks in the handler
        // pass.
        foreground.setOnLongClickListener(view1 -> {

            // Type "0" uses the adapter's GroupUser list; a null list opens no menu.
            if (vh.groupInfo.getGroupType().equals("0")){
                if (adapter.getMembers() == null) {
                    return false;
                }

                vh.handlePrivateGroupMember(adapter, view1);
            } else if (vh.groupInfo.getGroupType().equals("2") || vh.groupInfo.getGroupType().equals("1")) {

                // Types "1" and "2" use the adapter's Mention list; any other group type falls
                // through and opens no menu.
                if (adapter.getMucMembers() == null) {
                    return false;
                }

                // List entries sit one behind adapter positions, so a row at adapter position 3
                // reads Mention index 2.
                vh.handleMUCGroupMember(adapter, view1, adapter.getMucMembers().get(vh.getAdapterPosition() - 1));
            }

            return false;
        });

        ivAdminExit.setOnClickListener(this);

        // Pins the foreground's height to its first non-zero measured height, so later content
        // changes do not resize it; the listener removes itself at that point, and layouts that
        // measure zero leave it attached for the next pass.
        foreground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (foreground.getHeight() != 0) {
                    foreground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    foreground.getLayoutParams().height = foreground.getHeight();
                    foreground.requestLayout();
                }
            }
        });

        // The root view also routes clicks here, but onClick acts only on the exit icon's id.
        view.setOnClickListener(this);
    }

    /**
     * Only an admin of a private group gets a menu, and never on their own row; the chosen index
     * is stored before the menu is shown, so onMenuItemClick can report it.
     */
    private void handlePrivateGroupMember(GroupInfoAdapter adapter, View view1) {
        /* Only an admin gets options, and only for members other than the logged in user. */
        if (!adapter.getMembers().get(getAdapterPosition() - 1).getUserJid().equalsIgnoreCase(SharedPreferenceManager.instance.getUserJidFromPreference())

                && adapter.amIAdmin()) {
            selectedUserPosition = getAdapterPosition() - 1;
            PopupMenu menu = new PopupMenu(view1.getContext(), view1);

            // An owner ("o") target is not offered "make admin"; every target gets "remove".
            if (!"o".equals(adapter.getMembers().get(getAdapterPosition() - 1).getAffiliation()))
                menu.getMenu().add(Menu.NONE, R.id.context_menu_make_admin, Menu.NONE, R.string.make_group_admin);

            menu.getMenu().add(Menu.NONE, R.id.context_menu_remove, Menu.NONE, R.string.action_remove);
            menu.show();
            menu.setOnMenuItemClickListener(this);
        }
    }

    /**
     * The own-row check converts the Mention's user id to a JID, then compares it ignoring case
     * with the stored user JID; the caller must be admin or owner, per the database.
     */
    private void handleMUCGroupMember(GroupInfoAdapter adapter, View view1, Mention selectedMentionedUser) {
        if (!Utils.getJidFromUser(adapter.getMucMembers().get(getAdapterPosition() - 1).getUserId()).equalsIgnoreCase(SharedPreferenceManager.instance.getUserJidFromPreference())
                && (amIAdmin() || amIOwner())) {
            selectedUserPosition = getAdapterPosition() - 1;
            PopupMenu menu = new PopupMenu(view1.getContext(), view1);
            addMenuOptions(menu, selectedMentionedUser);
            menu.show();
            menu.setOnMenuItemClickListener(this);
        }
    }

    /**
     * Admin is tested first, so a user who is both admin and owner gets the admin rules.
     */
    private void addMenuOptions(PopupMenu menu, final Mention selectedMentionedUser) {
        // An admin may only remove plain members; for an "a" or "o" target nothing is added and
        // the menu is still shown.
        if (amIAdmin()) {
            if (isSelectedUserAdmin(selectedMentionedUser) || isSelectedUserOwner(selectedMentionedUser)) {
                Logger.i("The selected user is either an admin or a owner");
            } else {
                menu.getMenu().add(Menu.NONE, R.id.context_menu_remove, Menu.NONE, R.string.action_remove);
            }
        } else if (amIOwner()) {
            if (isSelectedUserAdmin(selectedMentionedUser)) {
                menu.getMenu().add(Menu.NONE, R.id.context_menu_revoke_admin, Menu.NONE, R.string.revoke_group_admin);
            } else if (!isSelectedUserAdmin(selectedMentionedUser)) {
                menu.getMenu().add(Menu.NONE, R.id.context_menu_make_admin, Menu.NONE, R.string.make_group_admin);
            }

            menu.getMenu().add(Menu.NONE, R.id.context_menu_remove, Menu.NONE, R.string.action_remove);
        }
    }

    /**
     * Both role checks query the group-user table by this group's JID each time, so they reflect
     * the database at the moment of the long-press.
     */
    private boolean amIOwner() {
        return CfDatabaseManager.GROUP_USER.isGroupOwner(groupInfo.getJid());
    }

    private boolean amIAdmin() {
        return CfDatabaseManager.GROUP_USER.isGroupAdmin(groupInfo.getJid());
    }

    private boolean isSelectedUserAdmin(Mention selectedMentionedUser) {
        return "a".equals(selectedMentionedUser.getAffiliation());
    }

    private boolean isSelectedUserOwner(Mention selectedMentionedUser) {
        return "o".equals(selectedMentionedUser.getAffiliation());
    }

    /**
     * The listener receives the item's title text, not its id, together with the stored list
     * index.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mListener != null)
            mListener.onGroupUserOptionSelected(String.valueOf(item.getTitle()), selectedUserPosition);
        // Returning false leaves the click unconsumed.
        return false;
    }

    /**
     * Bind the view holder with data.
     */
    public void bind(GroupUser member) {
        // The own row is matched on the stored user JID, ignoring case; its name, status and image
        // come from preferences rather than the roster.
        if (member.getUserJid().equalsIgnoreCase(SharedPreferenceManager.instance.getUserJidFromPreference())) {
            background.setVisibility(View.VISIBLE);
            tvMemberName.setText(Utils.returnEmptyStringIfNull("You"));
            tvMemberStatus.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(SharedPreferenceManager.instance.getStringFromPreference("user_status"))));
            DataBinder.loadUrlCircle(ivMemberImage, Utils.returnEmptyStringIfNull(SharedPreferenceManager.instance.getStringFromPreference("profile_image")));

        } else {
            // Other members hide the background; their details come from the local roster entry
            // for their JID.
            background.setVisibility(View.GONE);
            Roster roster = CfDatabaseManager.ROSTER.getRoster(member.getUserJid());
            if (roster != null && roster.getVcard() != null) {
                tvMemberName.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(roster.getVcard().getNickName())));

                // The status is shown only if the member has not blocked this user and the privacy
                // flag resolves to "0". Otherwise the text is left empty.
                tvMemberStatus.setText("");
                if (!roster.getIsBlockedMe() && PrivacyHelper.handleUserPrivacyOption(roster.getVcard().getStatusPrivacyFlag()).equals("0")) {
                    // With no user info the status stays at the empty text set just above.
                    if (roster.getVcard().getUserInfo() != null)
                        tvMemberStatus.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(roster.getVcard().getUserInfo().getStatus()))));
                }

                // The image loads only when the privacy flag resolves to "0"; otherwise an empty
                // URL is loaded.
                if (PrivacyHelper.handleUserPrivacyOption(roster.getVcard().getImagePrivacyFlag()).equals("0")) {
                    DataBinder.loadUrlCircle(ivMemberImage, Utils.returnEmptyStringIfNull(roster.getVcard().getImage()));
                } else {
                    DataBinder.loadUrlCircle(ivMemberImage, Utils.returnEmptyStringIfNull(""));
                }
            } else {
                // Without a roster entry or vcard, the name falls back to the id part of the JID
                // and the image to an empty URL; the status text is not touched in this branch.
                tvMemberName.setText(Utils.returnEmptyStringIfNull(com.talvotra.v2.utils.Utils.getIdFromJid(member.getUserJid())));
                DataBinder.loadUrlCircle(ivMemberImage, Utils.returnEmptyStringIfNull(""));
            }
        }
        // true makes an owner show the admin title in these groups.
        showPrivileges(member.getAffiliation(), true);
    }

    /**
     * Bind the view holder with data.
     */
    public void bind(Mention member) {
        // The own row is matched against the "sender_user_jid" preference here, not the user JID
        // preference used in the GroupUser overload.
        if (Utils.getJidFromUser(member.getUserId()).equalsIgnoreCase(SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid"))) {
            background.setVisibility(View.VISIBLE);
            tvMemberName.setText(Utils.returnEmptyStringIfNull("You"));
            tvMemberStatus.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(SharedPreferenceManager.instance.getStringFromPreference("user_status"))));
            DataBinder.loadUrlCircle(ivMemberImage, Utils.returnEmptyStringIfNull(SharedPreferenceManager.instance.getStringFromPreference("profile_image")));

        } else {
            background.setVisibility(View.GONE);
            // Name, status and image come straight from the Mention, with no roster or privacy
            // lookup.
            tvMemberName.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(member.getServerUserName())));
            tvMemberStatus.setText(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(member.getStatus())));
            DataBinder.loadUrlCircle(ivMemberImage, Utils.returnEmptyStringIfNull(member.getImage()));
        }
        // false lets an owner show the owner title.
        showPrivileges(member.getAffiliation(), false);

    }

    /**
     * "o" shows the admin title when isUser is true and the owner title when false; "a" always
     * shows the admin title; any other value, null included, hides the label.
     */
    private void showPrivileges(String affiliation, boolean isUser) {
        if ("o".equals(affiliation)) {
            tvAdmin.setVisibility(View.VISIBLE);
            tvAdmin.setText(isUser ? ResourceHelper.getString(R.string.title_admin) : ResourceHelper.getString(R.string.title_owner));
        } else if ("a".equals(affiliation)) {
            tvAdmin.setVisibility(View.VISIBLE);
            tvAdmin.setText(ResourceHelper.getString(R.string.title_admin));
        } else {
            tvAdmin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both items are added with no role or affiliation checks.
        menu.add(Menu.NONE, R.id.context_menu_make_admin, Menu.NONE, R.string.make_group_admin);
        menu.add(Menu.NONE, R.id.context_menu_remove, Menu.NONE, R.string.action_remove);
    }

    /**
     * The swipe callback moves the foreground and reveals the background, which bind makes visible
     * only on the user's own row.
     */
    @Override
    public View getForeground() {
        return foreground;
    }

    @Override
    public View getBackground() {
        return background;
    }

    @Override
    public void onClick(View view) {
        // With a network connection the listener's exit handler runs; without one a no-internet
        // toast is shown instead.
        if (view.getId() == R.id.iv_exit_group) {
            if (AppController.isNetConnected(ZalderioFlyApplication.getAppContext())) {
                mListener.onUserExitGroup();
            } else {
                CustomToast.show(ZalderioFlyApplication.getAppContext(), ZalderioFlyApplication.getAppContext().getString(R.string.msg_no_internet));
            }

            // The swipe layout closes with animation in both cases.
            groupMemberItem.close(true);
        }
    }
}
