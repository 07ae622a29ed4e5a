// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers analytics): events are not sent anywhere.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Dropped here; the real Answers records the event.
     */
    public void logCustom(CustomEvent event) {
    }
}
