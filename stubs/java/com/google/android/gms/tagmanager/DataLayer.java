// Stand-in for Google Tag Manager (com.google.android.gms.tagmanager), not the real SDK:
// keeps every push in memory, in order, nothing is sent anywhere; tests read them back.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    public static final String EVENT_KEY = "event";

    private final List<Map<String, Object>> mPushes = new ArrayList<>();

    DataLayer() {
    }

    public void push(Map<String, Object> update) {
        // Unlike the real DataLayer, which merges each push into one model read through get, this
        // stub only keeps a copy.
        Map<String, Object> copy = Collections.unmodifiableMap(new HashMap<>(update));
        synchronized (mPushes) {
            mPushes.add(copy);
        }
    }

    public void push(String key, Object value) {
        push(mapOf(key, value));
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<>(update);
        map.put(EVENT_KEY, eventName);
        push(map);
    }

    /** Test hook: every map pushed so far, oldest first (pushEvent maps carry "event"). */
    public List<Map<String, Object>> getPushedMapsForTest() {
        synchronized (mPushes) {
            return new ArrayList<>(mPushes);
        }
    }

    /** Keys and values alternate; keys must be strings. */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public static List<Object> listOf(Object... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }
}
