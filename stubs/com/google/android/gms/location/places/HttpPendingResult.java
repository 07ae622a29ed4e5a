/*
 * Part of the stand-in for Google Play services' old Places API: the PendingResult of a Places
 * call, which runs the HTTP request on a background thread as soon as it is made.
 */
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class HttpPendingResult<R extends Result> extends PendingResult<R> {

    interface Call<R> {
        /** Runs the request; a request the server answers with an error gives a failed result. */
        R run() throws IOException, JSONException;

        /** The result carrying only a failure status. */
        R failed(Status status);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "places-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Call<R> mCall;
    private final CountDownLatch mDone = new CountDownLatch(1);
    private R mResult;
    private ResultCallback<? super R> mCallback;

    HttpPendingResult(Call<R> call) {
        mCall = call;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                finish(runCall());
            }
        });
    }

    private R runCall() {
        try {
            return mCall.run();
        } catch (IOException e) {
            return mCall.failed(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString()));
        } catch (JSONException e) {
            return mCall.failed(new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString()));
        }
    }

    private void finish(R result) {
        ResultCallback<? super R> callback;
        synchronized (this) {
            mResult = result;
            callback = mCallback;
            mCallback = null;
        }
        mDone.countDown();
        if (callback != null) {
            deliver(callback, result);
        }
    }

    @Override
    public R await() {
        // Play services throws IllegalStateException when await is called on the main thread, or a
        // second time once the result has been consumed. This stub has neither check: it blocks
        // whatever thread calls it and returns the same result again.
        try {
            mDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return mCall.failed(Status.RESULT_INTERRUPTED);
        }
        return result();
    }

    @Override
    public R await(long time, TimeUnit unit) {
        try {
            if (!mDone.await(time, unit)) {
                return mCall.failed(Status.RESULT_TIMEOUT);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return mCall.failed(Status.RESULT_INTERRUPTED);
        }
        return result();
    }

    /**
     * The callback runs on the main looper, once the result is there.
     */
    @Override
    public void setResultCallback(ResultCallback<? super R> callback) {
        // Play services throws IllegalStateException once await has consumed the result. Here the
        // result is still posted, and it is posted again on each later call.
        R result;
        synchronized (this) {
            result = mResult;
            if (result == null) {
                mCallback = callback;
                return;
            }
        }
        deliver(callback, result);
    }

    private synchronized R result() {
        return mResult;
    }

    private static <R extends Result> void deliver(final ResultCallback<? super R> callback, final R result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
