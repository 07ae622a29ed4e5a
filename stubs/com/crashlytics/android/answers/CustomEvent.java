// Stand-in for com.crashlytics.android.answers.CustomEvent (Fabric Answers analytics): a named event with attributes, never sent.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    /**
     * The attribute is dropped; the real event keeps it.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
