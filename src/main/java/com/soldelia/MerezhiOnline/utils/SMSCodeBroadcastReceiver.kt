/*
 * Receives SMS Retriever broadcasts and turns them into calls on a listener set through
 * initSMSCodeListener. On success it extracts a numeric code from the message and passes it on; on
 * timeout it signals onTimeout. If no listener has been set yet, the safe calls drop the result.
 */
package com.soldelia.MerezhiOnline.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SMSCodeBroadcastReceiver : BroadcastReceiver() {

    private var receiver: SMSCodeListener? = null

    interface SMSCodeListener {
        fun onCodeReceived(code: String)
        fun onTimeout()
    }

    fun initSMSCodeListener(receiver: SMSCodeListener) {
        this.receiver = receiver
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // Only SUCCESS and TIMEOUT are handled; any other status code is ignored.
            when ((extras?.get(SmsRetriever.EXTRA_STATUS) as Status).statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    // Keeps only the first line and strips every non-digit, e.g. "123456 is your
                    // code\nXYZ" gives "123456".
                    receiver?.onCodeReceived(message.substringBefore("\n").replace("\\D".toRegex(), ""))
                }
                CommonStatusCodes.TIMEOUT -> receiver?.onTimeout()
            }
        }
    }
}
