/*
 * Handles SMS Retriever broadcasts: on a successful retrieval it takes the first run of four
 * digits from the message and passes it to the bound OtpListener, and on a timeout it shows a
 * toast. The listener is set and cleared with bindOtpListener and unbindOtpListener; while none is
 * bound, a found code is dropped. Broadcasts with other actions are ignored.
 */
package com.dravaria.bizz

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.dravaria.bizz.helper.Logger

import java.util.regex.Pattern

class OtpReceiver : BroadcastReceiver() {

    private var otpListener: OtpListener? = null

    /**
     * Binds the OTP Listener to retrieve the Message from broadcast of SMS Receiver
     * @param otpListener Listener to retrieve the Message from broadcast of SMS Receiver
     */
    fun bindOtpListener(otpListener: OtpListener) {
        this.otpListener = otpListener
    }

    /**
     * Clears up the OTP Listener
     */
    fun unbindOtpListener() {
        otpListener = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when {
            // A null intent, or missing extras below, throws instead of being ignored.
            intent == null -> throw NullPointerException()
            SmsRetriever.SMS_RETRIEVED_ACTION == intent.action -> {
                Logger.d("Otp message received")
                val extras = intent.extras ?: throw NullPointerException()
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
                // Status codes other than SUCCESS and TIMEOUT are ignored; the cast above throws
                // if the status extra is not a Status.
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                        // find takes the first four consecutive digits anywhere in the message, so
                        // "Code 123456" yields "1234".
                        val pattern = Pattern.compile("(\\d{4})")
                        val matcher = pattern.matcher(message)
                        if (matcher.find()) {
                            val otpReceived = matcher.group(1)
                            if (!TextUtils.isEmpty(otpReceived)) {
                                otpListener?.onOtpReceived(otpReceived)
                            }
                        }
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        // Waiting for SMS timed out
                        if (context == null) {
                            throw NullPointerException()
                        }
                        Toast.makeText(
                                context, context.getString(R.string.error_otp_read_timeout), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    interface OtpListener {
        /**
         * Called when the OTP broadcast receiver receives intent
         * @param receivedOtp Received OTP from broadcast
         */
        fun onOtpReceived(receivedOtp: String)
    }

    companion object {
        /**
         * onReceive compares against SmsRetriever.SMS_RETRIEVED_ACTION rather than this constant.
         */
        val ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
    }
}
