package in.pellalor.ecomm.Networking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Sends JSON requests through one Volley queue over an OkHttp stack. Every request gets the
 * default headers, overlaid by the headers of the call; parameters go in the query string for GET
 * and DELETE and in a form body for POST and PUT. Cookies are kept per domain for the life of the
 * client.
 */
public abstract class VolleyRestClient {

    private static final String DEFAULT_CACHE_FOLDER = "volley";
    /**
     * The cap is 10 × 1024 × 1024 = 10,485,760 bytes of cached replies on disk.
     */
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private final Context mContext;
    private final String mCacheFolder;
    private final CookieManager mCookieManager;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private String mAppVersion;

    public VolleyRestClient(Context context) {
        this(context, null);
    }

    /**
     * @param cacheFolder name of the folder inside the app's cache directory that holds cached
     *                    replies; null uses the default folder
     */
    public VolleyRestClient(Context context, String cacheFolder) {
        // The client outlives any one screen, so it keeps the application context only.
        Context applicationContext = context.getApplicationContext();
        mContext = applicationContext != null ? applicationContext : context;
        mCacheFolder = cacheFolder != null ? cacheFolder : DEFAULT_CACHE_FOLDER;
        // A null store gives CookieManager its own in-memory store, so cookies are lost with the
        // client. ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that
        // sent them.
        mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Sets how a cached request (get or post) is kept in the cache.
     */
    public abstract void setCachePolicy(VolleyRequest request);

    public abstract void appendAuthenticationData(HashMap<String, String> params);

    public abstract void appendMandatoryParameters(HashMap<String, String> params);

    public abstract HashMap<String, String> getDefaultHeaders();

    /**
     * This is only called while the queue is built. A subclass may return a stack over its own
     * client, and the cookie handler is then set on that client.
     */
    public OkHttpStack getHttpStack() {
        return new OkHttpStack(new OkHttpClient());
    }

    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy();
    }

    protected void addRequestToQueue(VolleyRequest request) {
        getRequestQueue().add(request);
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Synchronized so that two threads cannot each build and start a queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            OkHttpStack stack = getHttpStack();
            // The handler is set before the queue starts, so every request shares the store that
            // doesCookieExistForDomain and clearCookies use.
            stack.getClient().setCookieHandler(mCookieManager);
            File cacheDir = new File(mContext.getCacheDir(), mCacheFolder);
            mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, DISK_CACHE_SIZE), new BasicNetwork(stack));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Images go through the same queue, so they share its disk cache and cookies.
     */
    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapMemoryCache());
        }
        return mImageLoader;
    }

    /**
     * The versionName of the installed app, or an empty string when it cannot be read.
     */
    public String getAppVersion() {
        if (mAppVersion == null) {
            String version = null;
            try {
                version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A failed lookup is kept as an empty string, so it is not tried again.
            mAppVersion = version != null ? version : "";
        }
        return mAppVersion;
    }

    public boolean doesCookieExistForDomain(String domain) {
        List<HttpCookie> cookies = mCookieManager.getCookieStore().get(URI.create("https://" + domain + "/"));
        return !cookies.isEmpty();
    }

    public void clearCookies() {
        mCookieManager.getCookieStore().removeAll();
    }

    public void get(String url, Map<String, String> headers, Map<String, String> params, String tag,
                    VolleyResponseListener<?, JSONObject> listener) {
        sendRequest(Request.Method.GET, url, headers, params, tag, listener, true);
    }

    public void post(String url, Map<String, String> headers, Map<String, String> params, String tag,
                     VolleyResponseListener<?, JSONObject> listener) {
        sendRequest(Request.Method.POST, url, headers, params, tag, listener, true);
    }

    public void getDontCache(String url, Map<String, String> headers, Map<String, String> params, String tag,
                             VolleyResponseListener<?, JSONObject> listener) {
        sendRequest(Request.Method.GET, url, headers, params, tag, listener, false);
    }

    public void postDontCache(String url, Map<String, String> headers, Map<String, String> params, String tag,
                              VolleyResponseListener<?, JSONObject> listener) {
        sendRequest(Request.Method.POST, url, headers, params, tag, listener, false);
    }

    public void putDontCache(String url, Map<String, String> headers, Map<String, String> params, String tag,
                             VolleyResponseListener<?, JSONObject> listener) {
        sendRequest(Request.Method.PUT, url, headers, params, tag, listener, false);
    }

    public void deleteDontCache(String url, Map<String, String> headers, Map<String, String> params, String tag,
                                VolleyResponseListener<?, JSONObject> listener) {
        sendRequest(Request.Method.DELETE, url, headers, params, tag, listener, false);
    }

    private void sendRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                             String tag, VolleyResponseListener<?, JSONObject> listener, boolean cache) {
        // Defaults go in first, so a header passed with the call replaces a default header of the
        // same name.
        HashMap<String, String> requestHeaders = new HashMap<>();
        HashMap<String, String> defaultHeaders = getDefaultHeaders();
        if (defaultHeaders != null) {
            requestHeaders.putAll(defaultHeaders);
        }
        // Headers given with the call win over the defaults, e.g. a Basic Authorization header.
        if (headers != null) {
            requestHeaders.putAll(headers);
        }

        // The caller's map is copied, so the appended parameters never change it. Authentication
        // data is appended last.
        HashMap<String, String> requestParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        appendMandatoryParameters(requestParams);
        appendAuthenticationData(requestParams);

        String requestUrl = url;
        // Only GET and DELETE carry the parameters in the url.
        if (method == Request.Method.GET || method == Request.Method.DELETE) {
            requestUrl = appendQueryParameters(url, requestParams);
        }

        VolleyRequest request = new VolleyRequest(method, requestUrl, requestHeaders, requestParams, listener);
        request.setTag(tag);
        request.setRetryPolicy(getRetryPolicy());
        // Cached requests take the subclass's policy; all others have caching turned off.
        if (cache) {
            setCachePolicy(request);
        } else {
            request.setCacheEnabled(false);
        }
        addRequestToQueue(request);
    }

    /**
     * Parameters already in the url's query are not added again, so a request that is sent again
     * with its own url and parameters keeps the same url.
     */
    private static String appendQueryParameters(String url, Map<String, String> params) {
        // With no parameters the url is returned as given, without being parsed.
        if (params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // Keys are sorted, so the same parameters always build the same url, e.g. {b=2, a=1} gives
        // "?a=1&b=2". A TreeMap throws NullPointerException on a null key.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (uri.getQueryParameter(param.getKey()) == null) {
                // A null value is sent as an empty one, e.g. "a=".
                builder.appendQueryParameter(param.getKey(), param.getValue() != null ? param.getValue() : "");
            }
        }
        return builder.build().toString();
    }

    /**
     * Keeps decoded images in memory, up to an eighth of the memory the app may use.
     */
    private static class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapMemoryCache() {
            // maxMemory is in bytes, so the cap is in KB. For example, 256 MB gives 262144 KB / 8
            // = 32768 KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are in KB to match the cap's unit.
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
