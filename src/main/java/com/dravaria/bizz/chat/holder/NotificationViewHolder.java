/*
 * Wraps a row that shows a notification text: DateViewHolder's constructor runs first, then the
 * text_notification view is cached for getNotificationView.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class NotificationViewHolder extends DateViewHolder {

    private TextView notificationView;

    public NotificationViewHolder(View view) {
        super(view);
        notificationView = view.findViewById(R.id.text_notification);
    }

    public TextView getNotificationView() {
        return notificationView;
    }
}
