/*
 * Stand-in for Google Play services' PendingResult (play-services-base, not on the classpath):
 * the result of an API call that is still running, taken either by blocking (await) or by a
 * callback on the main looper (setResultCallback).
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    /**
     * Blocks until the result is there; not for the main thread.
     */
    public abstract R await();

    /**
     * Blocks at most the given time; then gives a result whose status is
     * Status.RESULT_TIMEOUT.
     */
    public abstract R await(long time, TimeUnit unit);

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
