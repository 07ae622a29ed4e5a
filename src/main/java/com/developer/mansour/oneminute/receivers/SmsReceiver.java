/*
 * Reads the PDUs of an incoming SMS broadcast, rebuilds each message and hands its body text to
 * the one listener registered through bindListener, with one call per PDU.
 */
package com.developer.mansour.oneminute.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.developer.mansour.oneminute.utils.AppPreferences;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Static, so all receiver instances share one listener; binding again replaces it, and binding
     * null stops forwarding.
     */
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Messages are forwarded only while the user is not logged in; once logged in, the
        // broadcast is ignored.
        if (AppPreferences.isLogin(context)) {
            return;
        }

        // Retrieves a map of extended data from the intent.
        Bundle bundle = intent.getExtras();
        Object[] pdus = (Object[]) bundle.get("pdus");

        final SmsMessage[] messages = new SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++) {

            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            messages[i].getDisplayOriginatingAddress();
            String message = messages[i].getMessageBody();

            //Pass on the text to our listener.
            if (mListener != null) {
                mListener.messageReceived(message);
            }

        }


    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

}
