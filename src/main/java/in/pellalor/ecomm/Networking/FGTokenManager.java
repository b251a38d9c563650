/*
 * Stores OAuth-style tokens in a private SharedPreferences file and requests new ones through
 * FGRestClient. generateGuestToken and makeRefreshTokenCall post to the token endpoint. On success
 * they pass the JSON reply to parseTokens, which writes the bearer string, refresh token and
 * expiry time before the caller's listener runs. getBestToken reads that state back and falls back
 * to the fixed Basic header when no unexpired bearer token is stored. refreshToken makes the
 * home-page request first when no cookie exists for the domain. clearTokens removes all three
 * stored values and the client's cookies.
 */
package in.pellalor.ecomm.Networking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class FGTokenManager {

    private static final String KEY_CLIENT_CREDENTIALS = "client_credentials";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_CLIENT_SECRET = "client_secret";
    private static final String KEY_GRANT_TYPE = "grant_type";
    public static final String REFRESH_TOKEN_TAG = "refresh-token-api";
    private static final String HOME_DATA_TAG = "home-data-tag";
    private static final String KEY_MOBILE_ANDROID = "mobile_android";
    private static final String KEY_SECRET = "YOUR_CLIENT_SECRET";
    /**
     * Being static final, this URL is built once, when the class is initialized, from whatever
     * getBaseUrl returns at that moment.
     */
    public final static String USER_AUTH_TOKEN = FGRestClient.getBaseUrl() + "/oauth/token";
    private static String BEARER_TOKEN_KEY = "FGTokenManager.bearerKey";
    private static String REFRESH_TOKEN_KEY = "FGTokenManager.refreshKey";
    private static String REFRESH_TIME_KEY = "FGTokenManager.refreshTimeKey";
    private static String TOKEN_PREFERENCES = "FGTokenManager.preferences";

    /**
     * After these removals hasBearerToken is false and getRefreshTokenKey returns "", so
     * getBestToken falls back to the default header. commit writes synchronously before the
     * cookies are cleared.
     */
    public static void clearTokens(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(BEARER_TOKEN_KEY);
        editor.remove(REFRESH_TOKEN_KEY);
        editor.remove(REFRESH_TIME_KEY);
        editor.commit();
        FGRestClient.getInstance(context).clearCookies();
    }

    /**
     * Client-credentials grant. The reply is parsed and stored before listener.onSuccess runs, so
     * the listener can already read the new token through getBestToken. On error nothing is
     * stored.
     */
    public static void generateGuestToken(final Activity activity, final FGResponseListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_CLIENT_ID, KEY_MOBILE_ANDROID);
        params.put(KEY_CLIENT_SECRET, KEY_SECRET);
        params.put(KEY_GRANT_TYPE, KEY_CLIENT_CREDENTIALS);

        FGRestClient restClient = FGRestClient.getInstance(activity);
        restClient.postDontCache(USER_AUTH_TOKEN, restClient.getBasicAuthenticationHeaders(), params, "guest-token", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                FGTokenManager.parseTokens(activity, response);
                listener.onSuccess(response);
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                listener.onError(error);
            }
        });
    }

    public static String getBearerToken(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(BEARER_TOKEN_KEY, "");
    }

    /**
     * A stored bearer is returned only while the current time is still before the stored expiry.
     * If no expiry was ever stored, hasExpired reads 0 and the default header is returned.
     */
    public static String getBestToken(Context context) {
        if (hasBearerToken(context) && !hasExpired(context)) {
            return getBearerToken(context);
        } else {
            return getDefaultToken();
        }
    }

    public static String getDefaultToken() {
        return "Basic bW9iaWxlX2FuZHJvaWQ6c2VjcmV0";
    }

    /**
     * A null context yields null preferences rather than an exception here.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context != null ? context.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE) : null;
    }

    public static String getRefreshTokenKey(Context context) {
        return context != null ? getPreferences(context).getString(REFRESH_TOKEN_KEY, "") : "";
    }

    public static boolean hasBearerToken(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.contains(BEARER_TOKEN_KEY);
    }

    /**
     * The comparison is inclusive, so a token whose expiry equals the current millisecond already
     * counts as expired.
     */
    public static boolean hasExpired(Context context) {
        SharedPreferences pref = getPreferences(context);
        long refreshTime;
        refreshTime = pref.getLong(REFRESH_TIME_KEY, 0);
        final long currentTime = new Date().getTime();
        return currentTime >= refreshTime;
    }

    /**
     * An empty stored string counts as absent. hasBearerToken, by contrast, only checks whether
     * the key exists.
     */
    public static boolean hasRefreshToken(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(REFRESH_TOKEN_KEY, "").length() > 0;
    }

    /**
     * Sent with HOME_DATA_TAG, so shouldIgnoreTokenExpiry returns true for this request.
     * refreshToken uses it to obtain a cookie before refreshing.
     */
    public static void makeHomePageCall(Context context, final FGResponseListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        FGRestClient fgRestClient = FGRestClient.getInstance(context);
        String homeUrl = FGRestClient.getBaseUrlWithVersion() + "/mobileHome/getHomePageBanners";
        fgRestClient.getDontCache(homeUrl, fgRestClient.getBasicAuthenticationHeaders(), params, HOME_DATA_TAG, listener);
    }

    /**
     * Sends the stored refresh token, which is "" if none is stored, with a redirect_uri built
     * from the base URL. Success handling follows the same store-then-notify order as
     * generateGuestToken.
     */
    private static void makeRefreshTokenCall(final Context contxt, final FGResponseListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_CLIENT_ID, KEY_MOBILE_ANDROID);
        params.put(KEY_CLIENT_SECRET, KEY_SECRET);
        params.put(KEY_GRANT_TYPE, "refresh_token");
        params.put("refresh_token", getRefreshTokenKey(contxt));
        params.put("redirect_uri", FGRestClient.getBaseUrl() + "/oauth2_callback");

        FGRestClient restClient = FGRestClient.getInstance(contxt);
        restClient.postDontCache(USER_AUTH_TOKEN, restClient.getBasicAuthenticationHeaders(), params, REFRESH_TOKEN_TAG, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                parseTokens(contxt, response);
                listener.onSuccess(response);
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Nothing is stored unless token_type equals "bearer", ignoring case. The type is kept exactly
     * as sent: {"token_type":"Bearer","access_token":"abc","expires_in":3600} stores "Bearer abc"
     * and an expiry of now plus 3,600,000 ms.
     */
    public static void parseTokens(Context context, JSONObject rslt) {
        if (rslt.optString("token_type", "").equalsIgnoreCase("bearer")) {

            String accessToken = "", refreshToken = "";

            // Accept both snake_case and camelCase keys
            if (rslt.has("access_token"))
                accessToken = rslt.optString("access_token", "");
            else
                accessToken = rslt.optString("accessToken", "");
            // Parse bearer token
            if (accessToken.length() > 0) {
                FGTokenManager.setBearerToken(context, rslt.optString("token_type", "")
                        + " " + accessToken);
            }

            // Parse refresh token
            // The snake_case key wins when both forms are present; an empty value leaves the old
            // refresh token in place.
            if (rslt.has("refresh_token"))
                refreshToken = rslt.optString("refresh_token", "");
            else
                refreshToken = rslt.optString("refreshToken", "");
            if (refreshToken.length() > 0) {
                FGTokenManager.setRefreshToken(context, refreshToken);
            }

            // The expiry is rewritten for every bearer reply, and both branches replace the -1. A
            // reply without either key gives 0, which stores the current time, so hasExpired is
            // true at once.
            long expiresIn = -1;
            if (rslt.has("expires_in"))
                expiresIn = rslt.optLong("expires_in", 0);
            else
                expiresIn = rslt.optLong("expiresIn", 0);
            FGTokenManager.setExpiryDate(context, expiresIn);
        }
    }

    /**
     * The refresh call is made only after the home-page call succeeds. If that call fails, the
     * error goes straight to the listener and no refresh is attempted.
     */
    public static void refreshToken(final Context contxt, final FGResponseListener<JSONObject> listener) {
        // If does not have cookie, then hit any HTTP req
        if (!FGRestClient.getInstance(contxt).doesCookieExistForDomain(FGRestClient.getDomain())) {
            FGTokenManager.makeHomePageCall(contxt, new FGResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    makeRefreshTokenCall(contxt, listener);
                }

                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                    listener.onError(error);
                }
            });

        } else {
            // Else make refresh api call
            makeRefreshTokenCall(contxt, listener);
        }

    }

    private static void setBearerToken(Context context, String bearer) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(BEARER_TOKEN_KEY, bearer);
        editor.commit();
    }

    /**
     * For example, expiresIn 3600 at time T stores T + 3,600,000.
     */
    private static void setExpiryDate(Context context, long expiresIn) {
        Date today = new Date();
        // expiresIn is in seconds, so it is converted to milliseconds before it is added.
        long refreshTime = today.getTime() + expiresIn * 1000;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(REFRESH_TIME_KEY, refreshTime);
        editor.commit();
    }

    private static void setRefreshToken(Context context, String refresh) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(REFRESH_TOKEN_KEY, refresh);
        editor.commit();
    }

    /**
     * Only String tags equal to HOME_DATA_TAG or REFRESH_TOKEN_TAG return true. Null tags,
     * non-String tags and the "guest-token" tag return false.
     */
    public static boolean shouldIgnoreTokenExpiry(VolleyRequest volleyRequest) {
        boolean shouldIgnore = false;
        if (volleyRequest.getTag() != null && volleyRequest.getTag() instanceof String) {
            String tag = (String) volleyRequest.getTag();

            if (tag.equals(HOME_DATA_TAG) || tag.equals(REFRESH_TOKEN_TAG)) {
                shouldIgnore = true;
            }
        }

        return shouldIgnore;
    }
}
