/*
 * Base Volley listener for JSON responses that turns failures into TTError callbacks and drives
 * token refresh. A listener must receive its Context and request through setVolleyRequest before a
 * failure. A 401 builds an FGTokenResponseListener from those two values, and once the refresh
 * succeeds that nested listener resends the original request with its method, URL, parameters, tag
 * and listener. When the refresh itself fails, or the server rejects the refresh token, the
 * session is ended through showTokenExpireDialog.
 */
package in.pellalor.ecomm.Networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FGResponseListener<T> extends VolleyResponseListener<T, JSONObject> {

    public static final String BROADCAST_ACTION = "broad_cast_action";
    public static final String INTENT_LOGOUT = "intent_logout";
    public static final String ERROR_KEY = "errors";
    public static final String TYPE_KEY = "type";
    public static final String ERROR_MESSAGE_KEY = "message";

    protected VolleyRequest mRequest;
    protected Context mContext;

    public void setVolleyRequest(Context context, VolleyRequest request) {
        mContext = context;
        mRequest = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        // onCompletion runs before the success or error callback on every path. The cast to T is
        // unchecked, so the JSONObject reaches onSuccess as it is.
        onCompletion();
        onSuccess((T) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onCompletion();
        // The checks run in this order: unknown host, then a 401, then a 400 whose message starts
        // with the invalid refresh token text. Anything else is parsed as a server error body.
        if(error != null && error.getCause() instanceof UnknownHostException) {
            error.printStackTrace();
            onError(new TTError(error, "Please check your internet connection and retry."));
        } else if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 401){
            // Starts a token refresh instead of reporting an error; onError is not called on this
            // path.
            refreshToken();
        } else if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 400 && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().startsWith("Invalid refresh token")) {
            showTokenExpireDialog(mContext, true);
        } else {
            try {
                // Expects a UTF-8 body shaped like {"errors":[{"type":...,"message":...}]} and
                // reports the first entry together with the HTTP status. A null error or response,
                // or a missing or empty errors array, leads to a NullPointerException, and a body
                // that is not JSON leads to a JSONException; both end in the catch with the
                // generic message.
                String json = new String(error.networkResponse.data, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                JSONArray errorArray = jsonObject.optJSONArray(ERROR_KEY);
                JSONObject errorObject = errorArray.optJSONObject(0);
                if(error.networkResponse != null) {
                    onError(new TTError(error, errorObject.optString(TYPE_KEY), errorObject.optString(ERROR_MESSAGE_KEY), error.networkResponse.statusCode));
                } else {
                    onError(new TTError(error, errorObject.optString(TYPE_KEY), errorObject.optString(ERROR_MESSAGE_KEY), 0));
                }
            } catch (NullPointerException | JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
                onError(new TTError(error,
                        "Some error occurred, please try again later."));
            }
        }

    }

    private void refreshToken() {
        FGTokenManager.refreshToken(mContext, new FGTokenResponseListener(mContext, mRequest));
    }

    // Clears stored tokens and preferences, then ends the app process once the toast has shown.
    protected void showTokenExpireDialog(Context context, boolean logoutUser) {
        // A null context does nothing. Tokens and preferences are cleared at once; only the
        // process kill waits 3500 ms, and it is posted to the main looper so it runs there
        // whichever thread calls this.
        if (context != null) {
            Toast.makeText(context, "Your session is expired, please login again.", Toast.LENGTH_LONG).show();

            if (context != null){
                FGTokenManager.clearTokens(context);
                SharedPreferences.Editor editor = context.getSharedPreferences("", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 3500);
            }
        }
    }

    /**
     * Receives the result of a token refresh on behalf of one failed request; the constructor sets
     * the same two fields that setVolleyRequest sets.
     */
    public static class FGTokenResponseListener extends FGResponseListener<JSONObject> {
        public FGTokenResponseListener (Context context, VolleyRequest request) {
            mRequest = request;
            mContext = context;
        }

        @Override
        public void onSuccess(JSONObject response) {
            //Continue with previous send the request
            if (mRequest != null && mRequest.getTag() != FGTokenManager.REFRESH_TOKEN_TAG) {
                // A missing request, or one tagged as the refresh call itself, ends the session
                // instead of retrying. The resend goes through the non-caching calls, and a method
                // other than GET, POST, PUT or DELETE sends nothing.
                try {
                    FGRestClient client = FGRestClient.getInstance(mContext);
                    String url = mRequest.getUrl();
                    String tag = (String) mRequest.getTag();
                    FGResponseListener listener = (FGResponseListener) mRequest.getListener();
                    int method = mRequest.getMethod();
                    HashMap<String, String> params = (HashMap<String, String>) mRequest.getParams();
                    switch (method) {
                        case Request.Method.GET:
                            client.getDontCache(url, params, tag, listener);
                            break;
                        case Request.Method.POST:
                            client.postDontCache(url, params, tag, listener);
                            break;
                        case Request.Method.PUT:
                            client.putDontCache(url, params, tag, listener);
                            break;
                        case Request.Method.DELETE:
                            client.deleteDontCache(url, params, tag, listener);
                            break;
                    }
                } catch (AuthFailureError | IllegalStateException error) {
                    showTokenExpireDialog(mContext, false);
                }
            } else {
                showTokenExpireDialog(mContext, false);
            }
        }

        @Override
        public void onError(TTError error) {
            // The original request's error listener learns of the failure before the session is
            // ended.
            if(mRequest != null && mRequest.getErrorListener() != null) {
                mRequest.getErrorListener().onErrorResponse(error.getVolleyError());
            }
            showTokenExpireDialog(mContext, true);
        }
    }
}
