/*
 * Row holder for the documents list. It looks up the row's views once and handles the row's
 * clicks. Both click listeners read mMessage at the moment of the click, so the adapter must set
 * it while binding. The selection lives in the adapter's set; this holder edits that set directly,
 * then asks the adapter to redraw and to report the new count.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.model.Message;
import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.ChatUtils;

/**
 * Row of the shared documents list. A long press starts selecting; while anything is selected a
 * tap toggles the row, otherwise it opens the document.
 */
public class SharedDocumentHolder extends RecyclerView.ViewHolder {

    ImageView documentIcon;
    View documentIconContainer;
    TextView documentName;
    TextView fileSize;
    TextView sharedTime;
    ImageView ivSelected;
    /**
     * Message shown in the row, set by the adapter while binding.
     */
    Message mMessage;

    public SharedDocumentHolder(View itemView, SharedDocumentAdapter adapter) {
        super(itemView);
        documentIcon = itemView.findViewById(R.id.iv_document_icon);
        documentIconContainer = itemView.findViewById(R.id.fl_document_icon_container);
        documentName = itemView.findViewById(R.id.tv_document_name);
        fileSize = itemView.findViewById(R.id.tv_document_size);
        sharedTime = itemView.findViewById(R.id.tv_document_shared_time);
        ivSelected = itemView.findViewById(R.id.iv_document_selected);
        itemView.setOnClickListener(v -> {
            // A tap opens the document only while nothing is selected anywhere in the list, not
            // just in this row.
            if (adapter.getSelectedDocuments().isEmpty()) {
                ChatUtils.handleMediaClick(mMessage, v.getContext());
            } else {
                toggleSelection(adapter);
            }
        });
        itemView.setOnLongClickListener(v -> {
            toggleSelection(adapter);
            return true;
        });
    }

    private void toggleSelection(SharedDocumentAdapter adapter) {
        // remove returns false when the message was not selected, so this one call either
        // deselects or selects.
        if (!adapter.getSelectedDocuments().remove(mMessage)) {
            adapter.getSelectedDocuments().add(mMessage);
        }
        // Every row is rebound, not just this one, so all ticks match the set.
        adapter.notifyDataSetChanged();
        adapter.notifySelectionListener();
    }
}
