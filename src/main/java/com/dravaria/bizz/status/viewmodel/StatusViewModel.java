/*
 * Runs the status screen for one of two targets, chosen by the group jid. With no jid it edits the
 * user's status from preferences and lists the saved statuses; with a jid it edits the group's
 * description from its local vCard. Edits pass through the text watcher, which keeps the remaining
 * count and the update flag in StatusModel up to date. Every save, typed or tapped, goes through
 * saveStatus, which needs the network, sends the encoded text and records it as savedStatus for
 * later comparisons.
 */
package com.dravaria.bizz.status.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.model.Status;
import com.talvotra.model.Vcard;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.models.Profile;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityStatusBinding;
import com.dravaria.bizz.databinding.AdapterStatusBinding;
import com.dravaria.bizz.helper.EmojiHandler;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.status.model.AvailableStatusModel;
import com.dravaria.bizz.status.model.StatusModel;
import com.dravaria.bizz.status.view.StatusUpdateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the status screen. For the user's own status it lists the saved statuses, any of which can
 * be picked; for a group (group jid given) it edits the group's description alone. Statuses are
 * stored UTF-encoded, as the rest of the app reads them.
 */
public class StatusViewModel {

    /**
     * Longest status, in code points; the field's maxLength matches it.
     */
    private static final int STATUS_MAX_LENGTH = 139;

    private final StatusUpdateActivity activity;
    private final ActivityStatusBinding binding;
    private final StatusModel model = new StatusModel();
    private final List<AvailableStatusModel> availableStatuses = new ArrayList<>();
    /**
     * Null means the user's own status; it decides both where the saved text is read from and
     * which server call saveStatus makes.
     */
    @Nullable
    private final String groupJid;
    private final EmojiHandler emojiHandler;
    /**
     * Last text known to be sent, decoded; it is never null, because decode and the group branch
     * both fall back to an empty string. The watcher compares the trimmed edit against it.
     */
    private String savedStatus;

    public StatusViewModel(StatusUpdateActivity activity, ActivityStatusBinding binding, @Nullable String groupJid) {
        this.activity = activity;
        this.binding = binding;
        this.groupJid = groupJid;
        // For the user, the list title is set and the saved statuses are loaded. For a group the
        // list is hidden, though the empty adapter below is still attached.
        if (groupJid == null) {
            savedStatus = decode(SharedPreferenceManager.instance.getStringFromPreference("user_status"));
            model.setStatusListTitle(activity.getString(R.string.title_select_status));
            loadAvailableStatuses();
        } else {
            Vcard vcard = CfDatabaseManager.VCARD.getVcard(groupJid);
            // A group with no vCard or no user info starts from an empty description.
            savedStatus = vcard == null || vcard.getUserInfo() == null ? "" : decode(vcard.getUserInfo().getStatus());
            binding.statusList.setVisibility(View.GONE);
        }
        model.setStatus(savedStatus);
        binding.setModel(model);
        binding.setViewModel(this);
        binding.statusList.setLayoutManager(new LinearLayoutManager(activity));
        binding.statusList.setAdapter(new AvailableStatusAdapter());
        // The smiley icon hands the status field to the emoji handler; onClickNavigationBack
        // checks the handler first, so back hides a showing emoji panel before it leaves the
        // screen.
        emojiHandler = new EmojiHandler(activity);
        emojiHandler.setIconImageView(binding.imageChatSmiley);
        emojiHandler.attachKeyboardListeners(binding.etStatus);
        binding.imageChatSmiley.setOnClickListener(v -> emojiHandler.setKeypad(binding.etStatus));
    }

    /**
     * Null becomes empty before decoding, and a null decode result becomes empty too, so callers
     * always get a non-null string.
     */
    private static String decode(String text) {
        return Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(text)));
    }

    private void loadAvailableStatuses() {
        availableStatuses.clear();
        List<Status> statuses = new ZalderioFlyClient().getSettingsManager().getUserStatusList();
        // The first pass finds the flagged status, with the last one winning if several are
        // flagged; the position stays -1 when none is flagged. Boolean.TRUE.equals treats a null
        // flag as unselected.
        int selectedPosition = -1;
        for (int i = 0; i < statuses.size(); i++) {
            if (Boolean.TRUE.equals(statuses.get(i).getIsSelected())) {
                selectedPosition = i;
            }
        }
        for (int i = 0; i < statuses.size(); i++) {
            // Each row gets its own index and the shared selected position; for example, three
            // statuses with the second flagged give rows (0,1), (1,1) and (2,1).
            availableStatuses.add(new AvailableStatusModel(decode(statuses.get(i).getStatus()), i, selectedPosition));
        }
    }

    /**
     * @return the number of characters still allowed, e.g. "120"
     */
    public String getStatusLength() {
        String status = binding.etStatus.getText() == null ? "" : binding.etStatus.getText().toString();
        // Counts with EmojiHandler's emoji-aware length rather than String.length; for example, 19
        // counted characters leave "120".
        return String.valueOf(STATUS_MAX_LENGTH - EmojiHandler.getEmojiCharLength(status));
    }

    /**
     * Keeps the remaining length up to date and offers the update while the text is a new,
     * non-blank status.
     */
    public TextWatcher onStatusTextChanged() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only the result of the edit matters
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the result of the edit matters
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.tvStatusLength.setText(getStatusLength());
                String status = s.toString().trim();
                // The update flag is on only for non-blank trimmed text that differs from
                // savedStatus; with "Busy" saved, typing " Busy " trims to "Busy" and switches it
                // off.
                model.setUpdate(!status.isEmpty() && !status.equals(savedStatus));
            }
        };
    }

    public void onClickNavigationBack() {
        // Back first closes a showing emoji panel, and only the next back reaches the activity's
        // own back rules.
        if (emojiHandler.isEmojiShowing()) {
            emojiHandler.hideEmoji();
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Saves the typed status and leaves the screen.
     *
     * @param status the edited text
     */
    public void onClickUpdateStatus(String status) {
        // TextUtils.isEmpty covers null and empty, and the trim check rejects text made only of
        // spaces; both show a toast and save nothing.
        if (TextUtils.isEmpty(status) || status.trim().isEmpty()) {
            Logger.shortToastMessage(activity, activity.getString(R.string.error_status_empty));
            return;
        }
        // The trimmed text is what gets sent and kept. The screen closes only when saveStatus
        // returns true, so without network the edit stays in place. Leaving goes through the
        // activity's back, so during first setup a save also moves on to the invite screen.
        if (saveStatus(status.trim())) {
            activity.onBackPressed();
        }
    }

    /**
     * Makes the tapped saved status the user's status.
     *
     * @param statusMessage text of the tapped row
     */
    public void onClickAvailableStatus(String statusMessage) {
        // The tapped text is saved untrimmed. On success it becomes the edited status, and the
        // first row with equal text supplies the position every row then takes as selected, so
        // among duplicate texts the first is marked.
        if (saveStatus(statusMessage)) {
            model.setStatus(statusMessage);
            for (AvailableStatusModel availableStatus : availableStatuses) {
                if (availableStatus.getStatusMessage().equals(statusMessage)) {
                    for (AvailableStatusModel row : availableStatuses) {
                        row.setSelectedPosition(availableStatus.getPosition());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends the status to the server: the user's through the profile update, a group's through the
     * group profile update with the rest of its profile unchanged.
     *
     * @return false when there is no network and nothing was sent
     */
    private boolean saveStatus(String status) {
        // Checked before anything is sent; returning false leaves savedStatus and the update flag
        // untouched, so the user can retry.
        if (!AppController.isNetConnected(activity)) {
            Logger.shortToastMessage(activity, activity.getString(R.string.msg_no_internet));
            return false;
        }
        // Encoded once for both targets, matching the decode applied when saved text is read; the
        // user branch uses the same key the constructor reads from preferences.
        String encodedStatus = Utils.convertUtfEncodedText(status);
        if (groupJid == null) {
            new ZalderioFlyClient().getProfileManager().updateUserProfile("user_status", encodedStatus);
        } else {
            // The group profile is rebuilt from the local vCard, so name, image, type and creation
            // time go out unchanged next to the new description. With no vCard, only the jid and
            // the status are set.
            Vcard vcard = CfDatabaseManager.VCARD.getVcard(groupJid);
            Profile profile = new Profile();
            profile.setJid(groupJid);
            profile.setStatus(encodedStatus);
            if (vcard != null) {
                profile.setName(vcard.getNickName());
                profile.setNickName(vcard.getNickName());
                profile.setImage(vcard.getImage());
                profile.setGroupType(vcard.getGroupType());
                profile.setCreated_at(vcard.getCreatedAt());
            }
            // Jids containing "@conference." go to the secure open group update; all other jids go
            // to the plain group update.
            if (groupJid.contains("@conference.")) {
                new ZalderioFlyClient().getGroupManager().updateSecureOpenGroupInfo(profile);
            } else {
                new ZalderioFlyClient().getGroupManager().updateGroupInfo(profile);
            }
        }
        // Recorded after the request is issued, so the watcher now treats this text as unchanged.
        // The flag is cleared at once rather than waiting for the next edit.
        savedStatus = status;
        model.setUpdate(false);
        return true;
    }

    /**
     * Rows of the saved statuses.
     */
    private class AvailableStatusAdapter extends RecyclerView.Adapter<AvailableStatusAdapter.StatusViewHolder> {

        @NonNull
        @Override
        public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StatusViewHolder(AdapterStatusBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
            // executePendingBindings applies the row's model and view model immediately, so a
            // recycled row does not briefly show the previous row's text.
            holder.binding.setModel(availableStatuses.get(position));
            holder.binding.setViewModel(StatusViewModel.this);
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return availableStatuses.size();
        }

        class StatusViewHolder extends RecyclerView.ViewHolder {

            private final AdapterStatusBinding binding;

            StatusViewHolder(AdapterStatusBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
