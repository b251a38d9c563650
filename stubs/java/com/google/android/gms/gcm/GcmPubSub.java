// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), not the real SDK:
// topic subscriptions are checked and recorded in memory per registration token (no network).
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GcmPubSub {
    private static GcmPubSub sInstance;

    private final Context mAppContext;
    private final Map<String, Set<String>> mTopicsByToken = new HashMap<>();

    private GcmPubSub(Context appContext) {
        mAppContext = appContext;
    }

    /** One instance per application (a new Application, as in a new test, starts afresh). */
    public static synchronized GcmPubSub getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != app) {
            sInstance = new GcmPubSub(app);
        }
        return sInstance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]+")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = mTopicsByToken.get(registrationToken);
        if (topics == null) {
            topics = new TreeSet<>();
            mTopicsByToken.put(registrationToken, topics);
        }
        topics.add(topic);
    }

    /** Test hook: the topics subscribed for a token, e.g. "/topics/global". */
    public synchronized Set<String> getSubscribedTopicsForTest(String registrationToken) {
        Set<String> topics = mTopicsByToken.get(registrationToken);
        return topics == null ? new TreeSet<String>() : new TreeSet<>(topics);
    }
}
