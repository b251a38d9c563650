// Stand-in for Google Play services (com.google.android.gms.common.api), not the real SDK:
// wraps a result that is already known; the callback gets it posted on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * time and units are ignored; the real call times out.
     */
    public void setResultCallback(final ResultCallback<? super R> callback, long time, TimeUnit units) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
