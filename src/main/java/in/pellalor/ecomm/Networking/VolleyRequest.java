package in.pellalor.ecomm.Networking;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose reply is a JSON object. It keeps its url, headers, parameters, tag and listener,
 * so the same call can be sent again. POST and PUT send the parameters as a form body; for GET and
 * DELETE the client has already put them in the url. Nothing is cached unless setCacheEnabled(true)
 * is called.
 */
public class VolleyRequest extends Request<JSONObject> {

    /**
     * Volley gets the same object as its error listener through super(), so it receives both
     * outcomes.
     */
    private final VolleyResponseListener<?, JSONObject> mListener;
    private HashMap<String, String> mHeaders;
    private HashMap<String, String> mParams;
    private boolean mCacheEnabled;
    private long mHardCacheExpiryTimeLimit;
    private long mSoftCacheExpiryTimeLimit;

    public VolleyRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                         VolleyResponseListener<?, JSONObject> listener) {
        super(method, url, listener);
        mListener = listener;
        // The maps are copied, so later changes to the caller's maps do not alter a request that
        // has already been built.
        mHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
        mParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        // Volley caches requests by default, so caching is switched off here until it is asked
        // for.
        setCacheEnabled(false);
    }

    public VolleyResponseListener<?, JSONObject> getListener() {
        return mListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    /**
     * null clears all headers.
     */
    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
    }

    /**
     * Volley turns these into the form body of POST and PUT.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
        setShouldCache(cacheEnabled);
    }

    public boolean isCacheEnabled() {
        return mCacheEnabled;
    }

    /**
     * How long a cached reply may be used at all, in milliseconds from when it arrived.
     */
    public void setHardCacheExpiryTimeLimit(long milliseconds) {
        mHardCacheExpiryTimeLimit = milliseconds;
    }

    /**
     * How long a cached reply is used without asking the server again, in milliseconds; after
     * that it is delivered first and then refreshed from the network.
     */
    public void setSoftCacheExpiryTimeLimit(long milliseconds) {
        mSoftCacheExpiryTimeLimit = milliseconds;
    }

    /**
     * Requests with a body are told apart by their parameters too, since they share one url.
     */
    @Override
    public String getCacheKey() {
        // For example, a POST to /cart with b=2 and a=1 gives "1:/cart?{a=1, b=2}". The TreeMap
        // sorts the keys, so the same parameters in any order make the same key. For GET and
        // DELETE the parameters are already in the url.
        String key = getMethod() + ":" + getUrl();
        if (getMethod() != Method.GET && getMethod() != Method.DELETE && !mParams.isEmpty()) {
            key += "?" + new TreeMap<>(mParams).toString();
        }
        return key;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // With no charset in the headers, the body is read as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // An empty body (e.g. 200 or 201 with no content) is delivered as an empty object.
            JSONObject result = json.trim().length() == 0 ? new JSONObject() : new JSONObject(json);
            // A cache entry is attached only when caching was enabled. Otherwise Volley stores
            // nothing.
            return Response.success(result, mCacheEnabled ? makeCacheEntry(response) : null);
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * A server error is given the first message found in the reply body ("errors[0].message",
     * else "error_description"), so listeners can tell errors apart by message.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // This applies only to server errors that have no message yet and do have a body. Any
        // other error, or a body without a message, is returned unchanged.
        if (volleyError instanceof ServerError && volleyError.getMessage() == null
                && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            String message = readErrorMessage(volleyError.networkResponse.data);
            if (!TextUtils.isEmpty(message)) {
                return new MessageServerError(volleyError.networkResponse, message);
            }
        }
        return volleyError;
    }

    private Cache.Entry makeCacheEntry(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            // The server said not to cache, but this request asked for caching all the same.
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
        }
        // Both limits count from now. The soft limit is capped at the hard one: hard 60000 and
        // soft 300000 give both expiries at now + 60000. With both limits left at 0, the entry is
        // stale as soon as it is stored.
        long now = System.currentTimeMillis();
        entry.ttl = now + mHardCacheExpiryTimeLimit;
        entry.softTtl = now + Math.min(mSoftCacheExpiryTimeLimit, mHardCacheExpiryTimeLimit);
        return entry;
    }

    private static String readErrorMessage(byte[] data) {
        try {
            JSONObject body = new JSONObject(new String(data, "utf-8"));
            JSONArray errors = body.optJSONArray("errors");
            if (errors != null && errors.optJSONObject(0) != null) {
                // An empty or missing "errors[0].message" falls back to "error_description".
                String message = errors.optJSONObject(0).optString("message", "");
                if (message.length() > 0) {
                    return message;
                }
            }
            return body.optString("error_description", null);
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not JSON gives no message, so the original error is kept.
            return null;
        }
    }

    private static class MessageServerError extends ServerError {

        private static final long serialVersionUID = 1L;

        private final String mMessage;

        MessageServerError(NetworkResponse response, String message) {
            super(response);
            mMessage = message;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }
}
