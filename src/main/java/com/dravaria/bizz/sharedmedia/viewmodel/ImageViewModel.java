/*
 * Shows the user's audio, video and image messages in a three-column grid with sticky headers.
 * segregateTimestamps queries the three types, keeps messages whose media is available and sends
 * them to a MessageSegregator. Its onSegregationComplete callback builds a new SharedMediaAdapter
 * and grid layout on the bound RecyclerView. Selection, forward and delete requests are passed to
 * the latest adapter, and the guarded ones do nothing before the first callback.
 */
package com.dravaria.bizz.sharedmedia.viewmodel;

import android.app.Activity;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.model.Message;
import com.talvotra.utils.MediaAvailability;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.FragmentSharedImageBinding;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.sharedmedia.MessageSegregator;
import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;
import com.dravaria.bizz.sharedmedia.model.SharedImageModel;
import com.dravaria.bizz.sharedmedia.view.SharedMediaAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageViewModel implements MessageSegregator.SegregationListener {

    /**
     * A null value is queried as an empty string.
     */
    private final String userJid;
    private SharedMediaAdapter adapter;
    private FragmentSharedImageBinding sharedImageBinding;
    private Activity activity;
    private SharedMultimediaSelectionListener sharedMultimediaSelectionListener;

    public ImageViewModel(Activity activity, String userJid, FragmentSharedImageBinding fragmentSharedImageBinding) {
        this.activity = activity;
        this.userJid = userJid;
        this.sharedImageBinding = fragmentSharedImageBinding;

        initializeView();
    }

    private void initializeView() {
        segregateTimestamps();
    }

    /**
     * Messages are concatenated audio first, then video, then image, before filtering. The
     * segregator's grouping then decides the order shown.
     */
    private void segregateTimestamps() {
        List<Message> messages = new ArrayList<>();
        CfMessagingClient cfMessagingClient = new CfMessagingClient();
        messages.addAll(cfMessagingClient.getMessageForType(userJid != null ? userJid : "", "audio"));
        messages.addAll(cfMessagingClient.getMessageForType(userJid != null ? userJid : "", "video"));
        messages.addAll(cfMessagingClient.getMessageForType(userJid != null ? userJid : "", "image"));
        MediaAvailability mediaAvailability = new MediaAvailability();
        ArrayList<Message> availableAudiosList = new ArrayList<>();
        for (Message message : messages) {
            if (mediaAvailability.isMediaAvailable(message)) {
                availableAudiosList.add(message);
            }
        }

        // This instance receives the grouped result in onSegregationComplete.
        MessageSegregator messageSegregator = new MessageSegregator(this);
        messageSegregator.segregate(availableAudiosList);
    }

    @Override
    public void onSegregationComplete(LinkedHashMap<String, List<Message>> segregatedData) {
        for (Map.Entry<String, List<Message>> dateEntry : segregatedData.entrySet()) {
            Logger.e(dateEntry.getKey() + " : " + dateEntry.getValue().size());
        }

        adapter = new SharedMediaAdapter(activity, segregatedData);
        adapter.setSelectionListener(sharedMultimediaSelectionListener);
        // Three columns per row. The sticky headers come from this layout manager rather than an
        // item decoration, so there is nothing to remove between reloads.
        StickyHeaderGridLayoutManager manager = new StickyHeaderGridLayoutManager(3);
        // The dimension resource is converted to pixels and truncated to int. A header overlaps
        // the row beneath it by that margin.
        manager.setHeaderBottomOverlapMargin((int) activity.getResources().getDimension(R.dimen._minus5sdp));
        sharedImageBinding.sharedImage.setLayoutManager(manager);
        sharedImageBinding.sharedImage.setAdapter(adapter);
    }

    /**
     * Opening is delegated to ChatUtils with the underlying message.
     */
    public void onSharedImageClick(SharedImageModel sharedImageModel) {
        Logger.d("Shared image clicked :" + sharedImageModel.getSharedImage());
        ChatUtils.handleMediaClick(sharedImageModel.getMessage(), activity);
    }

    public void toggleBulkSelection() {
        if (adapter != null) {
            adapter.toggleBulkSelection();
        }
    }

    /**
     * Stored only; each later adapter built in onSegregationComplete gets it.
     */
    public void setListener(SharedMultimediaSelectionListener sharedMultimediaSelectionListener) {
        this.sharedMultimediaSelectionListener = sharedMultimediaSelectionListener;
    }

    /**
     * False until an adapter has been built.
     */
    public boolean areAllMediaSelected() {
        return adapter != null && adapter.areAllItemSelected();
    }

    public void clearSelectedMedia() {
        if (adapter != null) {
            adapter.clearSelectedMedia();
        }
    }

    public void forwardSelectedImages() {
        if (adapter != null) {
            adapter.forwardSelectedMessages();
        }
    }

    /**
     * The adapter deletes first, then storage is queried again so removed messages disappear.
     * Notify then targets the adapter held at that moment.
     */
    public void deleteSelectedImages() {
        if (adapter != null) {
            adapter.deleteSelectedMessages();
        }
        segregateTimestamps();
        adapter.notifyDataSetChanged();
    }
}
