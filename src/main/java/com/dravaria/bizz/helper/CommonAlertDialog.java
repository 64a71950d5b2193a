/*
 * Builds AlertDialogs so a screen can show yes/no alerts and option lists and get every answer
 * through one listener. The answer callback carries only the dialog type and the button result, so
 * the caller stores a DialogAction before showing a dialog and reads it back in onDialogClosed to
 * know what was confirmed. The listener is optional; with none set, answers are dropped.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Confirmation and option dialogs shared by a screen. The screen keeps one instance, stores what
 * the next dialog is about with {@link #setDialogAction(DialogAction)}, and gets the user's
 * answer back through {@link CommonDialogClosedListener}.
 */
public class CommonAlertDialog {

    /**
     * Kind of alert dialog.
     */
    public enum DIALOG_TYPE {
        /** A dialog with a positive and a negative button; the positive one is left out when it has no text. */
        DIALOG_DUAL
    }

    /**
     * What the dialog on screen asks about, read back when the answer arrives.
     */
    public enum DialogAction {
        CLEAR_CONVERSATION, DELETE_CHAT, UNBLOCK, GALLERY, CAMERA, STATUS_BUSY
    }

    /**
     * Receives the user's answer.
     */
    public interface CommonDialogClosedListener {

        /**
         * An alert dialog was closed.
         *
         * @param dialogType type of the dialog
         * @param isSuccess  true if the positive button was pressed
         */
        void onDialogClosed(DIALOG_TYPE dialogType, boolean isSuccess);

        /**
         * An option of a list dialog was picked.
         *
         * @param position index of the option
         */
        void listOptionSelected(int position);
    }

    private final Context context;
    /**
     * Null until setOnDialogCloseListener is called; every callback checks it first.
     */
    private CommonDialogClosedListener listener;
    /**
     * Never read by the dialogs themselves; it only carries the caller's context from showing to
     * answering and keeps its value until set again.
     */
    private DialogAction dialogAction;

    public CommonAlertDialog(Context context) {
        this.context = context;
    }

    public void setOnDialogCloseListener(CommonDialogClosedListener listener) {
        this.listener = listener;
    }

    public DialogAction getDialogAction() {
        return dialogAction;
    }

    public void setDialogAction(DialogAction dialogAction) {
        this.dialogAction = dialogAction;
    }

    /**
     * Shows an alert. The negative button, and closing the dialog without a button, answer
     * false; the positive button answers true. An empty positive text gives a one-button alert.
     *
     * @param message      text of the alert
     * @param positiveText text of the positive button, or "" for none
     * @param negativeText text of the negative button
     * @param dialogType   type given back with the answer
     */
    public void showAlertDialog(String message, String positiveText, String negativeText, DIALOG_TYPE dialogType) {
        // Back press or a touch outside cancels the dialog, which reports false just like the
        // negative button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(negativeText, (dialog, which) -> notifyClosed(dialogType, false))
                .setOnCancelListener(dialog -> notifyClosed(dialogType, false));
        // TextUtils.isEmpty treats null as empty too, so a null positive text also leaves that
        // button out.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> notifyClosed(dialogType, true));
        }
        builder.show();
    }

    /**
     * Shows a list of options; the index of the picked one goes to listOptionSelected.
     *
     * @param title title of the list, or "" for none
     * @param items options
     */
    public void showListDialog(String title, String[] items) {
        // which is the index into items of the tapped option.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, (dialog, which) -> {
            if (listener != null) {
                listener.listOptionSelected(which);
            }
        });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private void notifyClosed(DIALOG_TYPE dialogType, boolean isSuccess) {
        if (listener != null) {
            listener.onDialogClosed(dialogType, isSuccess);
        }
    }
}
