/*
 * Callback contract through which a received SMS body text is delivered.
 */
package com.developer.mansour.oneminute.receivers;

public interface SmsListener {
    public void messageReceived(String messageText);
}
