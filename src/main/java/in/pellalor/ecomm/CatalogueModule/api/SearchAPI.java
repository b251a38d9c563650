/*
 * Keeps two most-recent-first lists of past searches, one of product objects and one of typed
 * terms, as Gson JSON strings in a private SharedPreferences store, and fetches search suggestions
 * from the server. Each add or delete method reads the stored list through its matching getter,
 * edits that copy, serializes the whole list back under the same key and commits it. The getters
 * and writers share nothing but that stored string. getSuggestions sends the query through
 * FGRestClient and, on success, splits one JSON response into plain term suggestions and product
 * suggestions before handing both to the caller's listener.
 */
package in.pellalor.ecomm.CatalogueModule.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.pellalor.ecomm.CatalogueModule.model.object.SearchProduct;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAPI {

    /**
     * Resolved once when the class loads, so the suggestion URL is this base followed by
     * GET_SUGGESTIONS.
     */
    private static final String BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion() + "/products/";
    private static final String GET_SUGGESTIONS = "suggest";
    private static final String REQUEST_TAG_GET_SUGGESTIONS = "get_suggestions_list";
    private static final String DEFAULT_SAVED_PRODUCT_SEARCH_STORE_VALUE = "savedProductSearches";
    private static final String DEFAULT_SAVED_RANDOM_SEARCH_STORE_VALUE = "savedRandomSearches";
    /**
     * Cap shared by both saved lists; the add methods drop the last, oldest, entry to stay within
     * it.
     */
    private static final int MAX_PREVIOUS_SEARCHES = 5;
    /**
     * Name of the preferences file that holds both lists; clearAllRecentSearches empties every key
     * in it.
     */
    public static final String DEFAULT_PREFERENCES_STORE = "in.pellalor.cart.AccountConstants.default.preference.store";

    public static final String KEY_IMAGES = "images";
    private static final String KEY_SUGGESTIONS = "suggestions";
    private static final String KEY_PRODUCTS = "products";
    /**
     * Used both as the query parameter name sent with the request and as the field read from each
     * suggestion object.
     */
    private static final String KEY_VALUE = "term";
    private static final String KEY_TERM = "term";

    private static final String KEY_MAX_COUNT = "max";

    /**
     * Moves a product to the front of the saved list, matching by code. A product already present
     * is taken out and reinserted at index 0 with no eviction, while a new one on a full list
     * pushes out the last entry. With [A,B,C,D,E], adding F gives [F,A,B,C,D] and adding C gives
     * [C,A,B,D,E].
     */
    public static void addPreviousProductSearch(Context context, SearchProduct searchProduct) {

        ArrayList<SearchProduct> previousSearches = getProductPreviousSearches(context);
        boolean removed = false;
        for (int i = 0; i < previousSearches.size(); i++) {
            if (previousSearches.get(i).getCode().equals(searchProduct.getCode())) {
                previousSearches.remove(i);
                removed = true;
                break;
            }
        }

        if (previousSearches.size() >= MAX_PREVIOUS_SEARCHES && !removed) {
            previousSearches.remove(previousSearches.size()-1);
        }
        if (searchProduct != null) {
            previousSearches.add(0, searchProduct);
        }

        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(previousSearches);
        editor.putString(DEFAULT_SAVED_PRODUCT_SEARCH_STORE_VALUE, json);

        // commit writes synchronously on the calling thread, so the next read sees the new list.
        editor.commit();

    }

    /**
     * Same most-recent-first update for typed terms, but the match ignores case, so adding "TV"
     * over a stored "tv" puts "TV" at the front in its new casing.
     */
    public static void addPreviousRandomSearch(Context context, String searchTerm) {

        ArrayList<String> previousSearches = getRandomPreviousSearches(context);

        boolean removed = false;
        for (int i = 0; i < previousSearches.size(); i++) {
            if (previousSearches.get(i).equalsIgnoreCase(searchTerm)) {
                previousSearches.remove(i);
                removed = true;
                break;
            }
        }

        // The oldest entry makes room only for a term that is added.
        if (previousSearches.size() >= MAX_PREVIOUS_SEARCHES && !removed && !searchTerm.isEmpty()) {
            previousSearches.remove(previousSearches.size()-1);
        }
        // An empty term is never stored.
        if (!searchTerm.isEmpty()) {
            previousSearches.add(0, searchTerm);
        }

        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(previousSearches);
        editor.putString(DEFAULT_SAVED_RANDOM_SEARCH_STORE_VALUE, json);
        editor.commit();

    }

    /**
     * Clears every key in the shared store, not only the two search lists, since both sit in the
     * same preferences file.
     */
    public static void clearAllRecentSearches(Context context) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Removes saved products whose code equals the given one and writes the rest back.
     */
    public static void deleteProductSearch(Context context, SearchProduct searchProduct) {

        ArrayList<SearchProduct> previousSearches = getProductPreviousSearches(context);

        for (int i = 0; i < previousSearches.size(); i++) {
            if (previousSearches.get(i).getCode().equals(searchProduct.getCode())) {
                previousSearches.remove(i);
            }
        }

        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(previousSearches);
        editor.putString(DEFAULT_SAVED_PRODUCT_SEARCH_STORE_VALUE, json);

        editor.commit();

    }

    /**
     * Unlike addPreviousRandomSearch, List.remove(Object) matches with equals, so case must match
     * exactly, and only the first equal entry is removed.
     */
    public static void deleteSearchTerm(Context context, String searchTerm) {
        ArrayList<String> previousSearches = getRandomPreviousSearches(context);

        previousSearches.remove(searchTerm);

        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(previousSearches);
        editor.putString(DEFAULT_SAVED_RANDOM_SEARCH_STORE_VALUE, json);
        editor.commit();

    }

    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_PREFERENCES_STORE, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new list that is empty when the context is null or nothing is stored. Gson returns
     * null for the default "", and the check below covers that, so callers never get null.
     */
    public static ArrayList<SearchProduct> getProductPreviousSearches(Context context) {

        ArrayList<SearchProduct> products = new ArrayList<>();
        if (context != null) {
            SharedPreferences preferences = getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = preferences.getString(DEFAULT_SAVED_PRODUCT_SEARCH_STORE_VALUE, "");
            Type type = new TypeToken<List<SearchProduct>>() {
            }.getType();
            ArrayList<SearchProduct> productArrayList = gson.fromJson(json, type);
            if (productArrayList != null && productArrayList.size() > 0) {
                products.addAll(productArrayList);
            }
        }

        return products;

    }

    public static ArrayList<String> getRandomPreviousSearches(Context context) {
        ArrayList<String> searches = new ArrayList<>();
        if (context != null) {
            SharedPreferences preferences = getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = preferences.getString(DEFAULT_SAVED_RANDOM_SEARCH_STORE_VALUE, "");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            ArrayList<String> searchesStringArrayList = gson.fromJson(json, type);
            if (searchesStringArrayList != null && searchesStringArrayList.size() > 0) {
                searches.addAll(searchesStringArrayList);
            }
        }

        return searches;
    }

    /**
     * Sends term and maxCount as query parameters to the suggest endpoint without caching, tagged
     * with REQUEST_TAG_GET_SUGGESTIONS. Each listener callback is forwarded unchanged, and on
     * success both suggestion lists are built from the same response object.
     */
    public static void getSuggestions(@NonNull Activity activity, @NonNull String term, int maxCount, @NonNull final SearchListListener listListener) {

        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put(KEY_VALUE, term);
        parameterMap.put(KEY_MAX_COUNT, String.valueOf(maxCount));

        FGRestClient.getInstance(activity)
                .getDontCache(BASE_ENDPOINT + GET_SUGGESTIONS, parameterMap, REQUEST_TAG_GET_SUGGESTIONS,
                        new FGResponseListener<JSONObject>() {
                            @Override
                            public void onCompletion() {
                                listListener.onComplete();
                            }

                            @Override
                            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                                listListener.onError(error);

                            }

                            @Override
                            public void onSuccess(JSONObject object) {
                                listListener.onSuccess(parseSimpleSuggestions(object), parseProductSuggestions(object));
                            }
                        });
    }

    /**
     * Expects "products" to be an array whose first element is itself an array of product objects,
     * and reads only that inner array. At most 5 products are built whatever max was sent, so 8
     * returned products give 5, and a missing or differently shaped field gives an empty list.
     */
    private static ArrayList<SearchProduct> parseProductSuggestions(JSONObject response) {
        JSONArray productsNewFormat = response.optJSONArray(KEY_PRODUCTS);
        ArrayList<SearchProduct> productList = new ArrayList<>();

        JSONArray products = productsNewFormat != null ? productsNewFormat.optJSONArray(0) : null;

        if (products != null) {
            int count;

            if (products.length() < 5) {
                count = products.length();
            }
            else {
                count = 5;
            }

            for (int i = 0; i < count; i++) {
                productList.add(SearchProduct.initialiseFromJson(products.optJSONObject(i)));
            }
        }

        return productList;
    }

    /**
     * Reads the "term" field of the first 5 entries of "suggestions" at most and keeps the
     * non-empty ones. If one of those five has an empty term, the result holds 4 even when more
     * entries exist.
     */
    private static ArrayList<String> parseSimpleSuggestions(JSONObject response) {
        ArrayList<String> suggestions = new ArrayList<>();
        JSONArray suggestionsArray = response.optJSONArray(KEY_SUGGESTIONS);

        if (suggestionsArray != null) {
            int count;

            if (suggestionsArray.length() < 5) {
                count = suggestionsArray.length();
            }
            else {
                count = 5;
            }

            for (int i = 0; i < count; i++) {
                JSONObject object = suggestionsArray.optJSONObject(i);

                if (!TextUtils.isEmpty(object.optString(KEY_VALUE))) {
                    suggestions.add(object.optString(KEY_VALUE));
                }
            }
        }

        return suggestions;
    }


    /**
     * Callback for getSuggestions; the two lists passed to onSuccess are never null, though either
     * may be empty.
     */
    public interface SearchListListener {
        void onSuccess(@NonNull ArrayList<String> simpleSuggestions, @NonNull ArrayList<SearchProduct> productSuggestions);

        void onError(VolleyResponseListener.TTError error);

        void onComplete();
    }
}
