/*
 * Configures the shared Volley client for the app's JSON API: caching, the OkHttp stack, default
 * headers, retry policy and base URLs. Requests pass through addRequestToQueue. If a request still
 * carries the default token after it has expired, the token is refreshed before the request is
 * sent. Otherwise the request is handed to its FGResponseListener through setVolleyRequest, so a
 * later 401 can be retried. The four-argument call methods forward to inherited overloads with
 * null in their second position.
 */
package in.pellalor.ecomm.Networking;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;

import in.app.build.config.generated.BuildConfig;
import in.pellalor.ecomm.Networking.ssl.NukeSSLCerts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FGRestClient extends VolleyRestClient {

    private static FGRestClient mInstance = null;

    public FGRestClient(Context applicationContext) {
        super(applicationContext);
    }

    public FGRestClient(Context applicationContext, String cacheFolder) {
        super(applicationContext, cacheFolder);
    }

    /**
     * A synchronized lazy singleton: only the context from the first call is used, and later
     * arguments are ignored.
     */
    public synchronized static FGRestClient getInstance(Context applicationContext) {
        if (mInstance == null)
            mInstance = new FGRestClient(applicationContext);
        return mInstance;
    }

    @Override
    public void setCachePolicy(VolleyRequest request) {
        // Hard expiry is 3 × 3600 × 1000 = 10,800,000 ms, or three hours; soft expiry is 0.
        request.setHardCacheExpiryTimeLimit(3 * 3600 * 1000);
        request.setSoftCacheExpiryTimeLimit(0);
        request.setCacheEnabled(true);
    }

    /**
     * No authentication data or mandatory parameters are added here; the token goes out in the
     * Authorization header from getDefaultHeaders.
     */
    @Override
    public void appendAuthenticationData(HashMap<String, String> params) {

    }

    @Override
    public void appendMandatoryParameters(HashMap<String, String> params) {

    }

    @Override
    public OkHttpStack getHttpStack() {
        return new OkHttpStack(NukeSSLCerts.getOkHttpClient());
    }

    @Override
    public HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // The token is read again on every call, so headers built after a refresh carry the new
        // value.
        String bestToken = FGTokenManager.getBestToken(getApplicationContext());
        headers.put("Authorization", bestToken);
        headers.put("User-Agent", "android");
        headers.put("version", getAppVersion());
        return headers;
    }

    @Override
    protected void addRequestToQueue(VolleyRequest request) {
        final Context context = getApplicationContext();

        // When a refresh is due, the request waits. After the refresh succeeds, its headers are
        // rebuilt to pick up the new token and it is queued. If the refresh fails, the request's
        // own error listener, if any, gets the refresh error, and the request is never sent.
        if (shouldRefreshToken(context, request)) {
            FGTokenManager.refreshToken(context, new FGResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    request.setHeaders(getDefaultHeaders());
                    getRequestQueue().add(request);
                }

                @Override
                public void onError(TTError error) {
                    if (request.getErrorListener() != null) {
                        request.getErrorListener().onErrorResponse(error.getVolleyError());
                    }
                }
            });
        } else {
            // Gives the listener the request and context it needs to retry after a 401.
            if(request.getListener() instanceof FGResponseListener) {
                ((FGResponseListener)request.getListener()).setVolleyRequest(context, request);
            }
            getRequestQueue().add(request);
        }
    }

    private boolean shouldRefreshToken(Context context, VolleyRequest request) {
        boolean shouldRefresh = false;
        try {
            // A refresh is needed only when expiry is not ignored for this request, its
            // Authorization header equals the default token ignoring case, that token has expired
            // and a refresh token is stored. If reading the headers throws AuthFailureError, the
            // result is false and the request goes out unchanged.
            if (!FGTokenManager.shouldIgnoreTokenExpiry(request) && request.getHeaders().containsKey("Authorization")) {
                String header = request.getHeaders().get("Authorization");
                if (header.equalsIgnoreCase(FGTokenManager.getDefaultToken()) && FGTokenManager.hasExpired(context) && FGTokenManager.hasRefreshToken(context)) {
                    shouldRefresh = true;
                }
            }
        } catch (AuthFailureError error) {
            error.printStackTrace();
        }
        return shouldRefresh;
    }

    public HashMap<String, String> getBasicAuthenticationHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", FGTokenManager.getDefaultToken());
        return headers;
    }

    @Override
    public DefaultRetryPolicy getRetryPolicy() {
        // The DefaultRetryPolicy arguments are a 60000 ms timeout, 0 retries and a backoff
        // multiplier of 1.0, so each request gets a single attempt.
        return new DefaultRetryPolicy(60000, 0, 1.0f);
    }

    public void get(String url, Map<String, String> parameters, String tag, final VolleyResponseListener<?, JSONObject> listener) {
        get(url, null, parameters, tag, listener);
    }

    public void post(String url, Map<String, String> parameters, String tag, final VolleyResponseListener<?, JSONObject> listener) {
        post(url, null, parameters, tag, listener);
    }

    public void getDontCache(String url, Map<String, String> parameters, String tag, final VolleyResponseListener<?, JSONObject> listener) {
        getDontCache(url, null, parameters, tag, listener);
    }

    public void postDontCache(String url, Map<String, String> parameters, String tag, final VolleyResponseListener<?, JSONObject> listener) {
        postDontCache(url, null, parameters, tag, listener);
    }

    public void putDontCache(String url, Map<String, String> parameters, String tag, final VolleyResponseListener<?, JSONObject> listener) {
        putDontCache(url, null, parameters, tag, listener);
    }

    public void deleteDontCache(String url, Map<String, String> parameters, String tag, final VolleyResponseListener<?, JSONObject> listener) {
        deleteDontCache(url, null, parameters, tag, listener);

    }

    public static String getBaseUrl() {
        return BuildConfig.REST_API_URL;
    }

    public static String getBaseUrlWithVersion() {
        return BuildConfig.API_V1_1_URL;
    }

    public static String getDomain() {
        // Returns the base URL's authority, meaning the host plus any port or user info, without
        // the scheme or path.
        return Uri.parse(getBaseUrl()).getAuthority();
    }
}
