/*
 * Shows a date header above a chat row, inflated lazily from a ViewStub the first time a date is
 * shown. A message time is parsed as a long, formatted by ChatTimeOperations and displayed. A
 * formatted date containing "1970" is not shown. Hiding before the first inflation does nothing.
 */
package com.dravaria.bizz.chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talvotra.model.Message;
import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.ChatTimeOperations;

public class DateViewHolder extends RecyclerView.ViewHolder {

    private ViewStub dateViewStub;
    /**
     * Stays null until the stub is inflated, and that null is how the code tells whether inflation
     * has happened.
     */
    private TextView dateView;

    public DateViewHolder(View itemView) {
        super(itemView);
        dateViewStub = itemView.findViewById(R.id.date_view);
    }

    public void hideDateView() {
        // Before any date has been shown there is no view to hide.
        if (dateView == null) {
            return;
        }
        dateView.setVisibility(View.GONE);
    }

    public void showDateView(Message incomingPrivate) {
        ChatTimeOperations chatTimeOperations = new ChatTimeOperations();
        // getMsgTime must hold a decimal long; the string is passed to Long.parseLong as is.
        String chatTime = chatTimeOperations.getChatDateTime(Long.parseLong(incomingPrivate.getMsgTime()));
        // When the date is skipped, nothing is changed, so an already inflated header keeps its
        // previous text and visibility.
        if (!chatTime.contains("1970")) {
                showDateView(chatTime);
        }
    }

    private void showDateView(String headerDate) {
        if (dateView == null) {
            // A ViewStub can be inflated only once, so the null check keeps the inflation to the
            // first call.
            renderDateView();
        }
        dateView.setVisibility(View.VISIBLE);
        dateView.setText(headerDate);
    }

    private void renderDateView() {
        View inflatedView = dateViewStub.inflate();
        dateView = inflatedView.findViewById(R.id.text_chat_date);
    }

}
