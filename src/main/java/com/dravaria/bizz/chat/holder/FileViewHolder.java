/*
 * Caches the widgets of one file-message row so binding code can reach them through getters
 * instead of repeated lookups. The constructor first passes the row view to SenderNameHolder, then
 * looks each widget up once by id on that same view. It looks up both the sending and the
 * receiving halves, so one holder carries widgets for either direction. Each getter returns the
 * cached reference unchanged, and any id missing from the inflated layout leaves its field null.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravaria.bizz.R;

/**
 * There are no setters, so the references fixed in the constructor stay for the holder's lifetime.
 */
public class FileViewHolder extends SenderNameHolder {

    private View viewSender;
    private View viewReceiver;
    private TextView txtSendTime, txtRevTime;
    private TextView txtSendName;
    private TextView txtRevName;
    private TextView txtRevFileName;
    private ImageView imgStatus;
    /**
     * These fields are typed ImageView, so the layout's view_download and view_retry views must be
     * ImageViews, or the constructor's inferred cast throws ClassCastException.
     */
    private ImageView viewDownload,viewRetry;
    private ImageView imgSendDoc;
    private ImageView imgRevDoc;
    private ProgressBar progressSend, progressRev;
    private LinearLayout viewRowItem;
    private ImageView cancelUpload;
    private ImageView cancelDownload;
    private View space;
    private ImageView sentCarbonFileDownload;

    /**
     * Runs one lookup per field. findViewById searches the row's whole subtree, so each id should
     * appear only once in the row layout for the lookup to land on the intended widget.
     */
    public FileViewHolder(View view) {
        super(view);
        viewSender = view.findViewById(R.id.view_send_file);
        viewReceiver = view.findViewById(R.id.view_rev_file);
        txtRevTime = view.findViewById(R.id.txt_rev_file_time);
        txtRevName = view.findViewById(R.id.txt_rev_contact_name);
        txtRevFileName = view.findViewById(R.id.txt_rev_file_name);
        // The send-side name field is bound to the send file name id, so getTxtSendName returns
        // that text view.
        txtSendName = view.findViewById(R.id.txt_send_file_name);
        txtSendTime = view.findViewById(R.id.txt_send_file_time);
        imgStatus = view.findViewById(R.id.file_send_status);
        imgSendDoc = view.findViewById(R.id.img_send_doc);
        imgRevDoc = view.findViewById(R.id.img_rev_doc);
        viewDownload = view.findViewById(R.id.view_download);
        viewRetry = view.findViewById(R.id.view_retry);
        progressSend = view.findViewById(R.id.file_send_progress);
        progressRev = view.findViewById(R.id.file_rev_progress);
        viewRowItem = view.findViewById(R.id.row_chat_file);
        cancelUpload = view.findViewById(R.id.file_upload_cancel);
        cancelDownload = view.findViewById(R.id.file_download_cancel);
        space = view.findViewById(R.id.space);
        sentCarbonFileDownload = view.findViewById(R.id.view_sent_file_carbon_download);
    }

    public ProgressBar getProgressSend() {
        return progressSend;
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    public View getViewSender() {
        return viewSender;
    }

    public View getViewReceiver() {
        return viewReceiver;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtSendName() {
        return txtSendName;
    }

    public TextView getTxtRevFileName() {
        return txtRevFileName;
    }

    public TextView getTxtRevName() {
        return txtRevName;
    }

    public ImageView getImgSendDoc() {
        return imgSendDoc;
    }

    public ImageView getImgRevDoc() {
        return imgRevDoc;
    }

    public ImageView getImgStatus() {
        return imgStatus;
    }

    public ImageView getViewDownload() {
        return viewDownload;
    }

    public ImageView getViewRetry() {
        return viewRetry;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

    public View getSpace() {
        return space;
    }

    public ImageView getSentCarbonFileDownload() {
        return sentCarbonFileDownload;
    }
}
