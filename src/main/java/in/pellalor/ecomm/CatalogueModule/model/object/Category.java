/*
 * Represents a navigation or catalogue category, built either by Gson from a JSON object or by
 * hand from a title, optionally with a code. Hand-built entries get a local drawable resource id
 * chosen from the title, while JSON entries carry an icon string instead. The left, right and
 * depth fields have no annotation, so Gson fills them from keys of the same name when the payload
 * has them and leaves them 0 otherwise.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import in.com.futuregroup.ezone.android.R;

import java.io.Serializable;

import org.json.JSONObject;

public class Category implements Serializable{
    @SerializedName("code")
    private String code;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    /**
     * getCategoryFromTitle sets this from the title and leaves it 0 when no title matches, so 0
     * means no local icon was chosen.
     */
    private  int drawableIconResId;
    private  int left;
    private int right;
    private int depth;

    /**
     * Uses the title as the code as well. The icon is picked by case-insensitive comparison, so
     * "HOME" and "home" both get the home icon, and the first matching branch wins. A null title
     * throws NullPointerException at the first comparison.
     */
    public static Category getCategoryFromTitle(String title) {
        Category category = new Category();
        category.setTitle(title);
        category.setCode(title);
        if(title.equalsIgnoreCase("Home")){
            category.setDrawableIconResId(R.drawable.ic_home_default);
        }else if(title.equalsIgnoreCase("New Arrival")){
            category.setDrawableIconResId(R.drawable.ic_new_arrival_default);
        }else if(title.equalsIgnoreCase("Deals")){
            category.setDrawableIconResId(R.drawable.ic_deal_default);
        }else if(title.equalsIgnoreCase("view all category")){
            category.setDrawableIconResId(R.drawable.ic_view_all_category);
        }else if(title.equalsIgnoreCase("Privacy Policy")){
            category.setDrawableIconResId(R.drawable.ic_privecy_policy);
        }else if(title.equalsIgnoreCase("About Ezone")){
            category.setDrawableIconResId(R.drawable.ic_about_ezone);
        }else if(title.equalsIgnoreCase("Terms & Conditions")){
            category.setDrawableIconResId(R.drawable.ic_terms_conditions);
        }else if(title.equalsIgnoreCase("FAQ")){
            category.setDrawableIconResId(R.drawable.ic_faq);
        }else if(title.equalsIgnoreCase("Contact Us")){
            category.setDrawableIconResId(R.drawable.ic_contact_us);
        }
        else if(title.equalsIgnoreCase("Share")){
            category.setDrawableIconResId(R.drawable.ic_share);
        } else if (title.equalsIgnoreCase("Logout")){
            category.setDrawableIconResId(R.drawable.ic_logout);
        }
        return category;
    }

    /**
     * Sets only code and title, so the icon resource id stays 0 and icon stays null.
     */
    public static Category getCategoryFromTitleCode(String code , String title) {
        Category category = new Category();
        category.setCode(code);
        category.setTitle(title);

        return category;
    }
    /**
     * A payload without a code key is still returned, after its raw JSON is logged under the tag
     * null_category.
     */
    public static Category initialiseFromJson (JSONObject object){
        Gson gson = new Gson();
        Category category = gson.fromJson(object.toString(),Category.class);
        if(category.code==null)
            Log.d("null_category",object.toString());
        return category;
    }

    public String getCode() {
        return code;
    }

    public int getDepth() {
        return depth;
    }

    public int getDrawableIconResId() {
        return drawableIconResId;
    }

    public String getIcon() {
        return icon;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDrawableIconResId(int drawableIconResId) {
        this.drawableIconResId = drawableIconResId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves out drawableIconResId, so two categories that differ only in their local icon print
     * the same text.
     */
    @Override
    public String toString() {
        return "Category{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", left=" + left +
                ", right=" + right +
                ", depth=" + depth +
                '}';
    }
}
