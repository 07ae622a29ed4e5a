package com.developer.mansour.oneminute.events;

/**
 * EventBus event telling that the driver's verification status changed; verified is "1" when
 * verified and "2" while awaiting admin review, as in AppData.
 */
public class VerificationStatusChanged {

    private final String verified;

    /**
     * Carries the raw String; compare with "1" or "2", not as a number.
     */
    public VerificationStatusChanged(String verified) {
        this.verified = verified;
    }

    public String getVerified() {
        return verified;
    }
}
