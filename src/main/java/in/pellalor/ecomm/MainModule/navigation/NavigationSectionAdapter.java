/*
 * Supplies the rows and pinned headers of a sectioned navigation list. Three header strings from
 * resources become the section titles, and each title keys a list of Category rows in
 * sectionListMap. The first list holds two fixed entries, the second holds the top-level
 * categories loaded from CategoryModel, and the third holds fixed information entries plus a
 * logout entry added only while User.getInstance returns non-null. Every lookup by IndexPath goes
 * through headerList to find the section's list. updateSectionListMap rebuilds the lists so the
 * logout entry follows the current login state.
 */
package in.pellalor.ecomm.MainModule.navigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CatalogueModule.model.CategoryModel;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Utils.adapter.PinnedSectionListAdapter;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.utils.IndexPath;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationSectionAdapter extends PinnedSectionListAdapter {

    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ArrayList<String> headerList;
    /**
     * Keyed by header text, so the three header strings must differ; a repeated string would let a
     * later section's list replace an earlier one, and both sections would then show the same
     * rows.
     */
    HashMap<String, ArrayList<Category>> sectionListMap;
    /**
     * Top-level categories are read once when the adapter is built; updateSectionListMap reuses
     * this list rather than reloading it.
     */
    ArrayList<Category> categoryArrayList;

    public NavigationSectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = FGRestClient.getInstance(context).getImageLoader();
        setUpMenuList();
    }

    private void setUpMenuList() {
        // Order matters: getSectionList counts sections from headerList and copies
        // categoryArrayList into section 1, so both must be set before it runs.
        categoryArrayList = new CategoryModel(context).getTopLevelCategoryList();
        headerList = getHeaderList();
        sectionListMap = getSectionList();
    }

    private HashMap<String, ArrayList<Category>> getSectionList() {
        HashMap<String, ArrayList<Category>> map  = new HashMap<>();
        for (int i = 0; i< getNumberOfSections(); i++) {
            map.put(getHeaderList().get(i), getSingleSectionList(i));
        }
        return map;
    }

    private ArrayList<String> getHeaderList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.browse));
        list.add(context.getResources().getString(R.string.categories));
        list.add(context.getResources().getString(R.string.more));
        return list;
    }

    @Override
    public int getNumberOfSections() {
        return headerList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Finds the section's list through its header text. For example, with five top-level
        // categories section 1 returns 5, and section 2 returns 6, or 7 when a user is present.
        return sectionListMap.get(headerList.get(section)).size();
    }

    private ArrayList<Category> getSingleSectionList(int section) {
        ArrayList<Category> list= new ArrayList<>();
        // The section index decides the contents: 0 gets the two fixed entries, 1 copies the
        // top-level categories, and any other index gets the information entries.
        if (section == 0) {
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.home)));
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.deals)));
        } else if (section == 1) {
            for (int i = 0; i< categoryArrayList.size(); i++) {
                list.add(categoryArrayList.get(i));
            }
        } else {
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.about_ezone)));
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.faq)));
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.contact_us)));
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.terms_and_conditions)));
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.privacy_policy)));
            list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.share)));
            // The logout row reflects login state only when the lists are built, so a login or
            // logout needs updateSectionListMap to add or drop it.
            if (User.getInstance(context) != null) {
                list.add(Category.getCategoryFromTitle(context.getResources().getString(R.string.logout)));
            }
        }
        return list;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.section_header_navigation_list, parent, false);
        TextView headerTextView = (TextView) view.findViewById(R.id.section_title);
        View dividerView = view.findViewById(R.id.title_view);
        // Only the first section hides its divider line.
        if (section == 0) {
            dividerView.setVisibility(View.GONE);
        }
        FontManager.getInstance().setFont(context, headerTextView, FontFamily.PT_SERIF_REGULAR);
        headerTextView.setText(headerList.get(section));
        return view;
    }

    @Override
    public long getItemId(IndexPath indexPath) {
        // Every row reports id 0, and with a single view type all rows share one layout.
        return 0;
    }

    @Override
    public int getRowViewType(IndexPath indexPath) {
        return 0;
    }

    @Override
    public int getRowViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(IndexPath indexPath, View convertView, ViewGroup parent) {
        // Rows are also inflated fresh each time. The Category is stored as the view tag so code
        // holding the row view can read which entry it shows.
        View view = inflater.inflate(R.layout.list_item_navigation_row, parent, false);
        Category category = getItem(indexPath);
        view.setTag(category);

        TextView rowTextView = (TextView) view.findViewById(R.id.navigation_row_title);
        ImageView rowIconImageView = (ImageView) view.findViewById(R.id.navigation_row_icon);
        // Entries without an icon URL get a bundled drawable: a few category titles map to fixed
        // drawables, and any other title uses the Category's own drawable resource. The title must
        // be non-null here, since switching on a null String throws NullPointerException.
        if (category.getIcon() == null) {
            rowTextView.setText(category.getTitle());
            switch (category.getTitle()) {
                case "Phones & Tablets":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_phone_tablets));
                    break;
                case "Laptops & Computers":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_laptops_computers));
                    break;
                case "Home Entertainment":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_home_entertainmets));
                    break;
                case "Photography":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_photography));
                    break;
                case "Home Appliances":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_home_appliances));
                    break;
                case "Small Appliances":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_small_appliances));
                    break;
                case "Personal Care":
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_personal_care));
                    break;
                default:
                    rowIconImageView.setImageDrawable(ContextCompat.getDrawable(context, category.getDrawableIconResId()));
                    break;
            }
        } else {
            // For entries with an icon URL, HTML in the title is decoded to plain text, so "Phones
            // &amp; Tablets" shows as "Phones & Tablets", and newlines become spaces. Picasso
            // shows ic_empty_image until the icon loads.
            rowTextView.setText(Html.fromHtml(category.getTitle()).toString().replaceAll("\\n", " "));
            Picasso.with(context).load(category.getIcon()).placeholder(R.drawable.ic_empty_image).into(rowIconImageView);
        }
        FontManager.getInstance().setFont(context, rowTextView, FontFamily.OPEN_SANS_REGULAR);
        return view;
    }

    @Override
    public Category getItem(IndexPath indexPath) {
        // Header positions have no Category and return null. Otherwise the row index reads from
        // the section's list, and an index past its end throws IndexOutOfBoundsException.
        if (indexPath.isSectionHeader()) {
            return null;
        }
        return sectionListMap.get(headerList.get(indexPath.getSectionValue())).get(indexPath.getRowValue());
    }

    public void updateSectionListMap() {
        // Rebuilds every section from the current user state, then tells the list to redraw;
        // headerList and categoryArrayList stay as they were.
        this.sectionListMap = getSectionList();
        notifyDataSetChanged();
    }
}
