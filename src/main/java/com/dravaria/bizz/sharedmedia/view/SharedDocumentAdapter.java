/*
 * Shows shared-document messages in a RecyclerView under sticky section headers and tracks which
 * ones the user has selected. The constructor flattens the section map, in map order, into one
 * list and records the section keys. Adapter positions index that flat list, while getHeaderId and
 * getHeaderForPosition walk the section sizes to find which section a position falls in. Selection
 * is a set of messages: each bulk change redraws rows and reports the new count to the listener,
 * and forward and delete act on that set.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.StickyHeaderLayoutBinding;
import com.dravaria.bizz.forwardmessage.ForwardMessageActivity;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;
import com.dravaria.bizz.sharedmedia.model.HeaderTitleModel;
import com.dravaria.bizz.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharedDocumentAdapter extends RecyclerView.Adapter<SharedDocumentHolder> implements StickyHeaderAdapter<SharedDocumentAdapter.HeaderHolder> {
    private LinkedHashMap<String, List<Message>> sharedDocumentsMap = new LinkedHashMap<>();
    private List<String> headers = new ArrayList<>();
    private List<Message> documentMessages = new ArrayList<>();
    /**
     * Bound rows check membership here to draw their selected look; membership follows Message's
     * own equality.
     */
    private HashSet<Message> selectedMedia = new HashSet<>();
    private SharedMultimediaSelectionListener mSelectionListener;
    private Activity activity;

    public SharedDocumentAdapter(LinkedHashMap<String, List<Message>> documents, Activity activity) {
        sharedDocumentsMap = documents;
        this.activity = activity;
        // With a null map, the headers and flat list stay empty and no rows show. The header
        // lookups read sharedDocumentsMap only inside loops over the empty header list.
        if(documents == null) return;
        // Headers and documentMessages are filled in the same order, which the position-to-section
        // walk relies on.
        for(Map.Entry<String, List<Message>> entry : documents.entrySet()) {
            headers.add(entry.getKey());
            documentMessages.addAll(entry.getValue());
        }
    }

    public void setDocumentSelectionListener(SharedMultimediaSelectionListener mSelectionListener) {
        this.mSelectionListener = mSelectionListener;
    }

    @Override
    public SharedDocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_shared_document, parent, false);

        return new SharedDocumentHolder(view, this);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        StickyHeaderLayoutBinding binding =
                StickyHeaderLayoutBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent,
                        false);

        return new HeaderHolder(binding);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        private StickyHeaderLayoutBinding header;

        HeaderHolder(StickyHeaderLayoutBinding itemView) {
            super(itemView.getRoot());
            this.header = itemView;
        }
    }

    @Override
    public void onBindViewHolder(SharedDocumentHolder holder, int position) {
        Message message = documentMessages.get(position);
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        String fileExtn = MediaUtils.getFileExtension(messageDetail.getMedia().getFileName());

        Date messageSharedDate = null;
        // If parsing fails, messageSharedDate keeps the current time from new Date(), so it is
        // never null below and the row shows that time.
        try{
            messageSharedDate = new Date();
            messageSharedDate.setTime((Long.parseLong(message.getMsgTime()) / 1000));
        }catch (NumberFormatException e){
            Logger.e("SharedDocumentModel : "+e.getMessage());
        }

        holder.mMessage = message;

        // Both branches set visibility, alpha and background, so a recycled row never keeps
        // another row's selection look. Alpha 150 of 255 dims the icon when selected.
        if(getSelectedDocuments().contains(message)) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.documentIcon.setImageAlpha(150);
            holder.documentIconContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_dark_gray_transperent));
        } else {
            holder.ivSelected.setVisibility(View.GONE);
            holder.documentIcon.setImageAlpha(255);
            holder.documentIconContainer.setBackgroundColor(Color.WHITE);
        }
        holder.documentIcon.setImageResource(MediaUtils.getIconForExtn(fileExtn));
        holder.documentName.setText(messageDetail.getMedia().getFileName());
        holder.fileSize.setText(getFileSize(messageDetail.getMedia().getFileSize()));
        if(messageSharedDate != null) holder.sharedTime.setText(DateTimeUtils.convertDateTime("dd MMM, hh:mma", messageSharedDate));
    }
    /**
     * Compares counts only, so it also returns true when both the list and the selection are
     * empty.
     */
    public boolean areAllItemSelected() {
        int itemCount = documentMessages == null ? 0 : documentMessages.size();
        return selectedMedia.size() == itemCount;
    }

    public void clearSelectedDocuments() {
        selectedMedia.clear();
        notifyDataSetChanged();
        notifySelectionListener();
    }
    /**
     *  Toggle the bulk selection of shared documents
     */
    public void toggleBulkDocumentSelection() {
        // The listener is told about the change on the select-all path and when everything
        // is cleared here.
        if(areAllItemSelected()) {
            selectedMedia.clear();
            notifySelectionListener();
        } else {
            selectAll();
        }
        // Every row is redrawn after either branch, so each bound row picks up the new selection
        // look.
        notifyDataSetChanged();
    }
    private void selectAll() {
        // Adding to a set means already selected messages are not counted twice.
        selectedMedia.addAll(documentMessages);
        notifySelectionListener();
    }
    @Override
    public int getItemCount() {
        return documentMessages.size();
    }

    @Override
    public long getHeaderId(int i) {
        int get = 0;
        // Sums section sizes in order until the running total passes i. Example: sections of 3 and
        // 2 items give totals 3 then 5, so positions 0–2 map to the first key and 3–4 to the
        // second. The key's hashCode serves as the header id, and a position past the end gets -1.
        for(int j = 0; j < headers.size(); j++) {
            get += sharedDocumentsMap.get(headers.get(j)).size();
            if(get > i) {
                return headers.get(j).hashCode();
            }
        }
        return -1L;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder headerHolder, int i) {
        HeaderTitleModel headerTitleModel = new HeaderTitleModel();
        headerTitleModel.setTitle(getHeaderForPosition(i));
        headerHolder.header.setModel(headerTitleModel);
        headerHolder.header.executePendingBindings();
    }

    /**
     * Same walk as getHeaderId, but it returns the key itself, or no title past the end.
     */
    private String getHeaderForPosition(int i) {
        int get = 0;
        for(int j = 0; j < headers.size(); j++) {
            get += sharedDocumentsMap.get(headers.get(j)).size();
            if(get > i) {
                return headers.get(j);
            }
        }
        return "";
    }

    @NonNull
    private String getFileSize(String fileSize) {
        String fileSizeInMb = "";
        if(!fileSize.isEmpty()){
            String fileSizeUnit = activity.getString(R.string.title_kb);
            int fileSizeInt = fileSize.equalsIgnoreCase(String.valueOf(0))? 0: Integer.parseInt(fileSize) / 1024;
            if(fileSizeInt >= 1024){
                fileSizeInt = fileSizeInt / 1024;
                fileSizeUnit = activity.getString(R.string.title_mb);
            }
            fileSizeInMb = Integer.toString(fileSizeInt) + fileSizeUnit;

        }
        return fileSizeInMb;
    }
    public void notifySelectionListener() {
        if(mSelectionListener != null) {
            mSelectionListener.onMediaSelected(selectedMedia.size());
        }
    }
    /**
     * Forward the set of selected messages in this adapter. Forwarded the messages will be send to
     * {@link ForwardMessageActivity} in a predefined format.
     */
    public void forwardSelectedMessages() {
        // Ids come from a HashSet, so their order need not match the list order. After starting
        // ForwardMessageActivity, the selection is cleared and the listener is told the count is
        // zero.
        ArrayList<String> mids = new ArrayList<>();
        for(Message m : selectedMedia) {
            mids.add(m.getMid());
        }
        activity.startActivity(new Intent(activity, ForwardMessageActivity.class)
                .putStringArrayListExtra("chatmessage", mids));
        selectedMedia.clear();
        notifyDataSetChanged();
        notifySelectionListener();
    }
    public void deleteSelectedMessages() {
        ArrayList<String> mids = new ArrayList<>();
        for(Message m : selectedMedia) {
            mids.add(m.getMid());
        }
        // Unlike forwarding, this clears the selection without redrawing rows or notifying the
        // listener, so a caller that needs either must do it itself.
        CfDatabaseManager.MESSAGE.deleteMessages(mids);
        selectedMedia.clear();
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change the adapter's
     * selection.
     */
    public HashSet<Message> getSelectedDocuments() {
        return selectedMedia;
    }
}
