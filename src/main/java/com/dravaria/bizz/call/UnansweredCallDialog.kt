/*
 * Offers the caller of an unanswered call three choices and reports the outcome through the one
 * callbacks object given to setCallbacks. Each button first closes the dialog silently, so the
 * framework's later onDismiss reports nothing, and only then calls its own callback. Only a
 * dismissal that comes from neither a button nor dismissSilently reaches onDismiss(false). While
 * no callbacks are set, every report is skipped.
 */
package com.dravaria.bizz.call

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravaria.bizz.R

/**
 * Shown when an outgoing call was not answered: the caller can call again, leave a voice message
 * in the chat, or give up.
 */
class UnansweredCallDialog : DialogFragment() {

    interface UnansweredCallDialogCallbacks {
        /**
         * The dialog went away without a choice.
         *
         * @param isCancelled true when the user chose Cancel, false when the dialog was left with
         * back or a tap outside it
         */
        fun onDismiss(isCancelled: Boolean)

        fun onRedial()

        fun onSendAudioMessage()
    }

    /**
     * A plain field, not saved with the fragment's state, so it holds only what setCallbacks gave
     * this instance.
     */
    private var callbacks: UnansweredCallDialogCallbacks? = null
    /** Set when the dialog is closed by a choice or by code, so no dismiss is reported. */
    private var isSilent = false

    fun setCallbacks(callbacks: UnansweredCallDialogCallbacks) {
        this.callbacks = callbacks
    }

    /**
     * Closes the dialog without telling the callbacks; does nothing when it is not shown.
     */
    fun dismissSilently() {
        // Set before dismissing, because the framework calls onDismiss during the dismissal and
        // that call must already see it.
        isSilent = true
        if (isAdded) {
            // Allows state loss so that a dismissal after the activity saved its state does not
            // throw.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_unanswered_call, container, false)
        view.findViewById<View>(R.id.tv_unanswered_call_redial).setOnClickListener {
            dismissSilently()
            callbacks?.onRedial()
        }
        view.findViewById<View>(R.id.tv_unanswered_call_send_audio).setOnClickListener {
            dismissSilently()
            callbacks?.onSendAudioMessage()
        }
        view.findViewById<View>(R.id.tv_unanswered_call_cancel).setOnClickListener {
            dismissSilently()
            callbacks?.onDismiss(true)
        }
        return view
    }

    /**
     * Reached on every dismissal, including those the buttons start, which is why isSilent decides
     * whether anything is reported.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (!isSilent) {
            callbacks?.onDismiss(false)
        }
    }
}
