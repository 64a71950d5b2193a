/*
 * Caches the widgets of one shared-location chat row: the outer send and receive containers, their
 * times, the send status icon, the two location images and a spacer. The constructor passes the
 * row view to SenderNameHolder and looks each widget up once by id. The getters return those
 * references, which stay null wherever the layout lacks an id.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class LocationViewHolder extends SenderNameHolder {

    /**
     * Kept as plain View, so any view type under these ids works; only viewRowItem must be a
     * LinearLayout for its inferred cast to succeed.
     */
    private View viewSender, viewReceiver;
    private TextView txtSendTime, txtRevTime;
    private ImageView imgSenderStatus;
    private LinearLayout viewRowItem;
    private ImageView imageSendLocation,imageReceiveLocation;
    private View space;

    public LocationViewHolder(View view) {
        super(view);
        viewSender = view.findViewById(R.id.view_chat_send_loc);
        viewReceiver = view.findViewById(R.id.view_chat_rev_loc);
        txtRevTime = view.findViewById(R.id.text_loc_rev_time);
        txtSendTime = view.findViewById(R.id.text_send_loc_time);
        imgSenderStatus = view.findViewById(R.id.image_loc_send_status);
        viewRowItem = view.findViewById(R.id.row_chat_location);
        imageSendLocation = view.findViewById(R.id.image_location_send);
        imageReceiveLocation = view.findViewById(R.id.image_loc_rev);
        space = view.findViewById(R.id.space);
    }

    public ImageView getImageSendLocation() {
        return imageSendLocation;
    }

    public ImageView getImageReceiveLocation() {
        return imageReceiveLocation;
    }

    public View getViewReceiver() {
        return viewReceiver;
    }

    public View getViewSender() {
        return viewSender;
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

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public View getSpace() {
        return space;
    }
}
