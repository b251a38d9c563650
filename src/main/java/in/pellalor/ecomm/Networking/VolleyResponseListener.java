package in.pellalor.ecomm.Networking;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Base of the app's request listeners: Volley hands the raw response of type R or the error to
 * the subclass, which turns it into onSuccess(T) or onError(TTError).
 */
public abstract class VolleyResponseListener<T, R> implements Response.Listener<R>, Response.ErrorListener {

    /**
     * Called with the response converted by the subclass.
     */
    public abstract void onSuccess(T response);

    /**
     * Called in place of onSuccess when the request failed or its response could not be used.
     */
    public abstract void onError(TTError error);

    /**
     * Runs once a request has finished, before onSuccess or onError; does nothing unless
     * overridden.
     */
    public void onCompletion() {

    }

    /**
     * An error as the app shows it: a message for the user, plus the server's error type, the
     * HTTP status or server error code, the original Volley error and the server's reply where
     * they are known.
     */
    public class TTError {

        private VolleyError mVolleyError;
        private String mType;
        private String mMessage;
        /**
         * 0 when no code was given.
         */
        private int mCode;
        private JSONObject mResponse;

        public TTError(String message) {
            this(null, null, message, 0, null);
        }

        public TTError(VolleyError volleyError, String message) {
            this(volleyError, null, message, 0, null);
        }

        public TTError(VolleyError volleyError, String message, int code) {
            this(volleyError, null, message, code, null);
        }

        public TTError(VolleyError volleyError, String message, int code, JSONObject response) {
            this(volleyError, null, message, code, response);
        }

        public TTError(VolleyError volleyError, String type, String message, int code) {
            this(volleyError, type, message, code, null);
        }

        private TTError(VolleyError volleyError, String type, String message, int code, JSONObject response) {
            mVolleyError = volleyError;
            mType = type;
            mMessage = message;
            mCode = code;
            mResponse = response;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getType() {
            return mType;
        }

        public int getCode() {
            return mCode;
        }

        public VolleyError getVolleyError() {
            return mVolleyError;
        }

        public JSONObject getResponse() {
            return mResponse;
        }
    }
}
