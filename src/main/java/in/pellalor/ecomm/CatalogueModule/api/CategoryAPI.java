/*
 * Fetches the category tree and hands the caller its top-level categories. On success,
 * ParseCategorySyncHandler parses the JSON on a background thread and stores the whole tree
 * through CategoryModel.updateCategories. Only then, back on the main thread, is the top-level
 * list read from CategoryModel and passed to onSuccess. Request errors go to onError unchanged.
 */
package in.pellalor.ecomm.CatalogueModule.api;

import android.app.Activity;

import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CategoryAPI {

    /**
     * Field names read from each category object in the response; subCategory holds the array of
     * nested child categories that the parser walks recursively.
     */
    public static final String CATEGORY_TITLE_KEY = "title",
            CATEGORY_CODE_KEY = "code",
            CATEGORY_SUBCATEGORIES_KEY = "subCategory",
            CATEGORY_ICON_KEY = "icon";

    private static final String GET_CATEGORY_DETAILS = "getDynamicCatagories";
    private static final String CATEGORY_BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion() + "/mobileHome/";


    public static void getCategoryDetails(final Activity activity, final CategoryAPIListener listener) {
        FGRestClient client = FGRestClient.getInstance(activity);
        client.getDontCache(CATEGORY_BASE_ENDPOINT + GET_CATEGORY_DETAILS, new HashMap<String, String>(), "getDynamicCatagories", new FGResponseListener<JSONObject>() {

            @Override
            public void onCompletion() {
            }

            @Override
            public void onSuccess(JSONObject object) {
                new ParseCategorySyncHandler(activity) {

                    @Override
                    protected void onPostExecute(ArrayList<Category> categoryArrayList) {
                        ArrayList<Category> list = new CategoryModel(activity).getTopLevelCategoryList();
                        listener.onSuccess(list);
                    }
                }.execute(object);
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                listener.onError(e);
            }
        });
    }

    public interface CategoryAPIListener {
        void onSuccess(ArrayList<Category> categoryArrayList);

        void onError(VolleyResponseListener.TTError e);

    }
}
