// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), not the real SDK:
// a Service that takes a message Intent (extras = data plus "from"), hands it to
// onMessageReceived on a worker thread, then stops itself. deliver(...) starts it with a message.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class GcmListenerService extends Service {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_FROM = "from";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GcmListenerService");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Sends a data message from sender "from" to the given listener service of the app. */
    public static void deliver(Context context, Class<? extends GcmListenerService> service, String from,
            Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE).setClass(context, service);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startService(intent.putExtra(EXTRA_FROM, from));
    }

    /** Test hook: waits until every message handed to a worker so far has been handled. */
    public static boolean awaitMessagesForTest(long timeout, TimeUnit unit) {
        try {
            WORKER.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(timeout, unit);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString(EXTRA_FROM);
        data.remove(EXTRA_FROM);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
