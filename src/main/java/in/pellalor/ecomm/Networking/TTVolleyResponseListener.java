/*
 * Turns Volley callbacks into onSuccess and onError calls for JSON replies wrapped in a status
 * envelope. Both Volley callbacks call onCompletion before routing. onResponse picks a branch from
 * the "status" field, and onErrorResponse picks a message from the Volley error.
 */
package in.pellalor.ecomm.Networking;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.net.UnknownHostException;

import org.json.JSONObject;

public abstract class TTVolleyResponseListener<T> extends VolleyResponseListener<T, JSONObject> {

    public static final String ERROR_KEY = "error";
    public static final String ERROR_MESSAGE_KEY = "message";
    public static final String FAILED_STATUS = "fail";
    public static final String OBJECT_TYPE = "object";
    public static final String RESPONSE_KEY = "response";
    public static final String STATUS_KEY = "status";
    private static final String STATUS_OK = "OK";
    public static final String STRING_TYPE = "string";
    public static final String SUCCESS_STATUS = "success";
    public static final String TYPE_KEY = "type";
    public static final String UNKNOWN_STATUS = "false";
    public static final String ARRAY_TYPE = "array";

    /**
     * Hook for "fail" replies. It returns true by default, and an override returning false stops
     * onError from being called.
     */
    public boolean handleSpecialServerError(TTError error) {
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onCompletion();
        // A non-empty Volley message takes priority. Next comes a connectivity message for an
        // UnknownHostException cause, then a generic message. A null error still produces a
        // TTError, wrapping null.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            onError(new TTError(error, error.getMessage()));
        } else if (error != null && error.getCause() instanceof UnknownHostException) {
            error.printStackTrace();
            onError(new TTError(error, "Please check your internet connection and retry."));
        } else {
            if (error != null) {
                error.printStackTrace();
            }
            onError(new TTError(error, "Some error occurred, Please try again later."));
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        onCompletion();
        String status = response.optString(STATUS_KEY, "");
        // A "success" status needs type array, object or string, ignoring case. The check below
        // uses case-sensitive equals, so only exact "string" delivers the whole object. Other
        // accepted types deliver the "response" field, or null if it is absent.
        if (status.equalsIgnoreCase(SUCCESS_STATUS)) {
            String type = response.optString(TYPE_KEY, "");
            if (!(type.equalsIgnoreCase(ARRAY_TYPE)) && !(type.equalsIgnoreCase(OBJECT_TYPE)) && !(type
                    .equalsIgnoreCase(STRING_TYPE))) {
                onError(new TTError(null, "Unknown Response Type"));
            } else {
                if (type.equals(STRING_TYPE)) {
                    onSuccess((T) response);
                } else {
                    onSuccess((T) response.opt(RESPONSE_KEY));
                }
            }
        } else if (status.equalsIgnoreCase(STATUS_OK)) {
            // An "OK" status delivers the whole reply unchanged, with no type check.
            onSuccess((T) response);
        } else if (status.equalsIgnoreCase(UNKNOWN_STATUS)) {
            // A "false" status carries the message and the numeric "error" code, which defaults to
            // 0.
            onError(new TTError(null, response.optString(ERROR_MESSAGE_KEY, ""),
                    response.optInt(ERROR_KEY, 0)));
        } else if (status.equalsIgnoreCase(FAILED_STATUS)) {
            // optJSONObject gives null when "response" is missing or is not an object.
            JSONObject resp = response.optJSONObject(RESPONSE_KEY);
            TTError error = new TTError(null, response.optString(ERROR_MESSAGE_KEY, ""),
                    response.optInt(ERROR_KEY, 0), resp);
            if (handleSpecialServerError(error))
                onError(error);
        } else {
            onError(new TTError(null, "Unknown Response Status"));
        }
    }

}
