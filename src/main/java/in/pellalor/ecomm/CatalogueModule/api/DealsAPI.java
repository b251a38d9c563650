/*
 * Requests one fixed page of deals from the products endpoint and passes the raw JSON reply, or
 * the request error, to the caller's listener unchanged.
 */
package in.pellalor.ecomm.CatalogueModule.api;

import android.app.Activity;

import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DealsAPI {

    /**
     * The VALUE_ constants are the fixed form values; each pairs with the KEY_ constant of the
     * same suffix in getDealsList.
     */
    private static final String DEALS_BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion() + "/products/";
    public static final String VALUE_LANG = "en";
    public static final String VALUE_KEY = "android";
    public static final String VALUE_CURR = "INR";
    /**
     * Page 0 with a page size of 20 is always sent, so this method cannot ask for any later page.
     */
    public static final String VALUE_CURRENT_PAGE = "0";
    public static final String VALUE_PAGE_SIZE = "20";
    public static final String VALUE_QUERY = "::allCategories:dealsstore";

    public static final String KEY_LANG = "lang";
    public static final String KEY_KEY = "key";
    public static final String KEY_CURR = "curr";
    public static final String KEY_CURRENT_PAGE = "currentPage";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_QUERY = "query";


    public static void getDealsList(Activity activity, final FGResponseListener listener) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put(KEY_CURR, VALUE_CURR);
        params.put(KEY_CURRENT_PAGE, VALUE_CURRENT_PAGE);
        params.put(KEY_KEY, VALUE_KEY);
        params.put(KEY_LANG, VALUE_LANG);
        params.put(KEY_PAGE_SIZE, VALUE_PAGE_SIZE);
        params.put(KEY_QUERY, VALUE_QUERY);
        FGRestClient client = FGRestClient.getInstance(activity);
        // Sent as a POST form to the bare products endpoint; the response is not parsed here.
        client.postDontCache(DEALS_BASE_ENDPOINT, params, "deals_list", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }
}
