/*
 * Shows the user's file-type messages as a document list with sticky headers. segregateTimestamps
 * loads the "file" messages and keeps only those whose media is available. It passes them to a
 * MessageSegregator, which reports back through onSegregationComplete; that callback builds a new
 * SharedDocumentAdapter and attaches it to the bound RecyclerView. Selection, forward and delete
 * calls are passed to whichever adapter was built last. Until the first callback, the guarded
 * calls do nothing.
 */
package com.dravaria.bizz.sharedmedia.viewmodel;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.model.Message;
import com.talvotra.utils.MediaAvailability;
import com.dravaria.bizz.databinding.FragmentSharedImageBinding;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.sharedmedia.MessageSegregator;
import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;
import com.dravaria.bizz.sharedmedia.model.SharedDocumentModel;
import com.dravaria.bizz.sharedmedia.view.SharedDocumentAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentViewModel implements MessageSegregator.SegregationListener {

    /**
     * A null value is queried as an empty string.
     */
    private final String userJid;
    private FragmentSharedImageBinding sharedDocumentBinding;
    private SharedDocumentAdapter adapter;
    /**
     * Holds the decoration added by the last callback so the next callback can remove it from the
     * RecyclerView.
     */
    private StickyHeaderDecoration stickyHeaderDecoration;
    private Activity activity;
    private SharedMultimediaSelectionListener sharedMultimediaSelectionListener;

    public DocumentViewModel(Activity activity, String userJid, FragmentSharedImageBinding fragmentSharedImageBinding) {
        this.activity = activity;
        this.userJid = userJid;
        sharedDocumentBinding = fragmentSharedImageBinding;
        initializeView();
    }

    private void initializeView() {
        segregateTimestamps();
    }

    /**
     * Rebuilds the list from storage each time it runs. The view only changes once the segregator
     * calls onSegregationComplete, not in this method.
     */
    private void segregateTimestamps() {
        List<Message> messages = new ArrayList<>();
        CfMessagingClient cfMessagingClient = new CfMessagingClient();
        messages.addAll(cfMessagingClient.getMessageForType(userJid != null ? userJid : "", "file"));
        MediaAvailability mediaAvailability = new MediaAvailability();
        ArrayList<Message> availableAudiosList = new ArrayList<>();
        for (Message message : messages) {
            if (mediaAvailability.isMediaAvailable(message)) {
                availableAudiosList.add(message);
            }
        }

        // This instance is the segregator's listener, so grouped results come back to
        // onSegregationComplete.
        MessageSegregator messageSegregator = new MessageSegregator(this);
        messageSegregator.segregate(availableAudiosList);
    }

    public void toggleBulkDocumentSelection() {
        if (adapter != null) {
            adapter.toggleBulkDocumentSelection();
        }
    }

    /**
     * Returns false before any adapter exists, so an empty or not-yet-loaded screen never reports
     * all selected.
     */
    public boolean areAllDocumentsSelected() {
        return adapter != null && adapter.areAllItemSelected();
    }

    @Override
    public void onSegregationComplete(LinkedHashMap<String, List<Message>> segregatedData) {
        // Logs each group key with its message count. The LinkedHashMap order is the order the
        // adapter receives.
        for (Map.Entry<String, List<Message>> dateEntry : segregatedData.entrySet()) {
            Logger.e(dateEntry.getKey() + " : " + dateEntry.getValue().size());
        }
        // A fresh adapter replaces the previous one on every callback, and the listener it gets is
        // the one setListener last stored.
        adapter = new SharedDocumentAdapter(segregatedData, activity);
        adapter.setDocumentSelectionListener(sharedMultimediaSelectionListener);
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);
        // The layout manager is also replaced on each reload.
        sharedDocumentBinding.sharedImage.setLayoutManager(new LinearLayoutManager(activity));
        // Every reload replaces the previous StickyHeaderDecoration on the same RecyclerView.
        if (stickyHeaderDecoration != null) {
            sharedDocumentBinding.sharedImage.removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = decor;
        sharedDocumentBinding.sharedImage.addItemDecoration(decor);
        sharedDocumentBinding.sharedImage.setAdapter(adapter);
    }

    /**
     * Opening is delegated to ChatUtils with the underlying message; the file path is only logged.
     */
    public void onSharedDocumentClick(SharedDocumentModel sharedDocument) {
        Logger.e("Document clicked : " + sharedDocument.getFilePath());
        ChatUtils.handleMediaClick(sharedDocument.getMessage(), activity);
    }

    /**
     * Only stored here. It reaches an adapter only when the next onSegregationComplete builds one,
     * so a listener set after a build misses that adapter.
     */
    public void setListener(SharedMultimediaSelectionListener sharedMultimediaSelectionListener) {
        this.sharedMultimediaSelectionListener = sharedMultimediaSelectionListener;
    }

    public void clearSelectedDocuments() {
        if (adapter != null) {
            adapter.clearSelectedDocuments();
        }
    }

    public void forwardSelectedDocuments() {
        if (adapter != null) {
            adapter.forwardSelectedMessages();
        }
    }

    /**
     * The adapter deletes first, then the list is reloaded from storage so the deleted messages
     * drop out. The final notify goes to whatever adapter the field holds at that point.
     */
    public void deleteSelectedDocuments() {
        if (adapter != null) {
            adapter.deleteSelectedMessages();
        }
        segregateTimestamps();
        adapter.notifyDataSetChanged();
    }
}
