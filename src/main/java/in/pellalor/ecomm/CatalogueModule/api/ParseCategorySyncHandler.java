package in.pellalor.ecomm.CatalogueModule.api;

import android.content.Context;
import android.os.AsyncTask;

import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flattens the nested category JSON into a nested-set list, storing left, right and depth values
 * for each category, and saves that list.
 */
public  class ParseCategorySyncHandler extends AsyncTask<JSONObject,Void,ArrayList<Category>> {

    Context mContext;
    public ParseCategorySyncHandler(Context context)
    {
        mContext =context;
    }

    /**
     * Returns this node's right value. Each child's left value is one more than the right value of
     * the previous sibling, or of the parent's starting value. For example, a root with two leaves
     * gets root (0,6), leaf A (2,3) and leaf B (4,5).
     */
    private int parseServerResponse(JSONObject object, ArrayList<Category> categories, int left, int right, int depth) {
        Category category = Category.initialiseFromJson(object);
        category.setLeft(left);
        category.setDepth(depth);
        JSONArray array = object.optJSONArray(CategoryAPI.CATEGORY_SUBCATEGORIES_KEY);
        if (array!=null && array.length() > 0) {
            int newLeft = right;
            for (int i = 0; i < array.length(); i++) {
                right = parseServerResponse(array.optJSONObject(i), categories, newLeft+1, newLeft+2,depth + 1);
                newLeft = right;
            }
            // The parent's right value is one more than the last child's right value. A leaf keeps
            // the right value it was given as an argument.
            right = newLeft + 1;
        }
        category.setRight(right);
        // Children are added before their parent, so the list is in post-order.
        categories.add(category);

        return right;
    }

    @Override
    protected ArrayList<Category> doInBackground(JSONObject... params) {
        ArrayList<Category> categories = new ArrayList<Category>();
        if (params.length > 0) {
            JSONObject object = params[0];
            if(object!=null){
                parseServerResponse(object, categories, 0, 1,0);
            }
        }
        CategoryModel categoryModel = new CategoryModel(mContext);
        // This runs even when there is no input, so an empty response writes an empty list through
        // updateCategories.
        categoryModel.updateCategories(categories);
        return categories;
    }
}
