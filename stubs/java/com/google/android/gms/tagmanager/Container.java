// Stand-in for Google Tag Manager (com.google.android.gms.tagmanager), not the real SDK:
// a container read from the app's res/raw default: its text, parsed as JSON when it is JSON,
// and the custom function-call tag and macro callbacks the app registers on it.
package com.google.android.gms.tagmanager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Container {

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    private final String mContainerId;
    private final String mText;
    private final JSONObject mJson;
    private final Map<String, FunctionCallTagCallback> mTagCallbacks = new HashMap<>();
    private final Map<String, FunctionCallMacroCallback> mMacroCallbacks = new HashMap<>();

    Container(String containerId, String text) {
        mContainerId = containerId;
        mText = text;
        JSONObject json = null;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            // Not JSON: only the text is kept.
        }
        mJson = json;
    }

    public String getContainerId() {
        return mContainerId;
    }

    /**
     * Stored only; nothing here fires tags, whereas the real container calls this when the tag
     * fires.
     */
    public synchronized void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        mTagCallbacks.put(customTagName, callback);
    }

    public synchronized void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
        mMacroCallbacks.put(customMacroName, callback);
    }
}
