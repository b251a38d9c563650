/*
 * Backs a pinned-section search list with two fixed sections: section 0 holds plain search terms
 * as strings, and section 1 holds SearchProduct rows. Rows are addressed by IndexPath section and
 * row values, and each section's number also serves as its row view type. isRecentSearch, fixed at
 * construction, chooses the header titles. It also decides whether each row's trailing icon is an
 * enabled cross that deletes the entry or a disabled arrow. updateSearchList swaps both lists and
 * redraws, and every tap is reported to the SearchClickListener.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.SearchProduct;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.adapter.PinnedSectionListAdapter;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.utils.IndexPath;

import java.util.ArrayList;

public class SearchListAdapter extends PinnedSectionListAdapter {

    /**
     * Section indexes; they also index sectionHeaderList and are the values returned by
     * getRowViewType.
     */
    final int SIMPLE_SEARCH_SECTION = 0;
    final int PRODUCT_SEARCH_SECTION = 1;
    Context context;
    boolean isRecentSearch = false;
    LayoutInflater inflater;
    SearchClickListener listener;
    ArrayList<String> simpleSearchList;
    ArrayList<SearchProduct> productSearchList;
    ArrayList<String> sectionHeaderList;

    public SearchListAdapter(Context context, boolean isRecentSearch) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.isRecentSearch = isRecentSearch;
        simpleSearchList = new ArrayList<>();
        productSearchList = new ArrayList<>();
        // Must run after isRecentSearch is assigned above, because the header titles depend on it.
        sectionHeaderList = setUpSectionHeaders();
    }

    /**
     * Builds the header titles in section order: index 0 titles the term section and index 1 the
     * product section. The list's size of 2 becomes getNumberOfSections.
     */
    private ArrayList<String> setUpSectionHeaders() {

        ArrayList<String> sectionHeaders = new ArrayList<>();


        if (isRecentSearch) {
            sectionHeaders.add("Recent searches");
            sectionHeaders.add("Recent Product Searches");
        } else {
            sectionHeaders.add("Suggested Results");
            sectionHeaders.add("Popular Products");

        }

        return sectionHeaders;
    }

    @Override
    public int getCountForSection(int section) {

        if (section == SIMPLE_SEARCH_SECTION) {
            return simpleSearchList.size();
        } else if (section == PRODUCT_SEARCH_SECTION) {
            return productSearchList.size();
        }

        // Any section number other than 0 or 1 reports no rows.
        return 0;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {

        // A new header view is inflated on each call instead of reusing convertView, so visibility
        // set by a previous call never carries over.
        convertView = inflater.inflate(R.layout.section_header_search_list, parent, false);
        View sectionViewLayout = convertView.findViewById(R.id.section_view);
        TextView text = (TextView) convertView.findViewById(R.id.section_title);
        FontManager.getInstance().setFont(context,text, FontFamily.PT_SERIF_REGULAR);
        //check for no results available
        if (getCountForSection(section) == 0) {

            // Empty sections hide their header, with one exception. For example, in recent mode
            // with both lists empty, section 0 shows the no-recent-search message and section 1
            // stays hidden; outside recent mode both headers are hidden.
            if (section == SIMPLE_SEARCH_SECTION) {

                //Check if SIMPLE_SEARCH_SECTION has no value and PRODUCT_SECTION is empty, then show NoRecentSearch header view
                if (getCountForSection(PRODUCT_SEARCH_SECTION) == 0 && isRecentSearch) {

                    sectionViewLayout.setVisibility(View.VISIBLE);
                    text.setText(context.getString(R.string.no_recent_search));
                } else {

                    sectionViewLayout.setVisibility(View.GONE);
                }
            } else {

                sectionViewLayout.setVisibility(View.GONE);
            }

        } else {

            //For Results
            sectionViewLayout.setVisibility(View.VISIBLE);
            // Non-empty sections take their title from sectionHeaderList, e.g. "Suggested Results"
            // for section 0 outside recent mode.
            text.setText(sectionHeaderList.get(section));

        }
        return convertView;
    }

    @Override
    public Object getItem(IndexPath indexPath) {

        Object target;

        // Headers have no backing item, so null is returned. Every non-header row outside section
        // 0 is read from the product list.
        if (indexPath.isSectionHeader())
            target = null;
        else if (indexPath.getSectionValue() == SIMPLE_SEARCH_SECTION) {

            target = simpleSearchList.get(indexPath.getRowValue());
        } else {
            target = productSearchList.get(indexPath.getRowValue());
        }

        return target;
    }

    @Override
    public long getItemId(IndexPath indexPath) {
        return 0;
    }

    @Override
    public int getNumberOfSections() {

        return sectionHeaderList.size();
    }

    @Override
    public int getRowViewType(IndexPath indexPath) {

        // Returning the section gives row types 0 and 1, matching the count of 2 reported below.
        return indexPath.getSectionValue();
    }

    @Override
    public int getRowViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final IndexPath indexPath, final View convertView, ViewGroup parent) {

        View view;

        VHProductSearch productSearchHolder = null;
        VHSimpleSearch simpleSearchHolder = null;

        // When convertView is given, its tag holds the holder created with it, which saves the
        // findViewById lookups.
        if (indexPath.getSectionValue() == PRODUCT_SEARCH_SECTION) {
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_search_product, parent, false);
                productSearchHolder = new VHProductSearch(view);
                view.setTag(productSearchHolder);
            } else {
                view = convertView;
                productSearchHolder = (VHProductSearch) view.getTag();
            }

            final SearchProduct product = (SearchProduct) getItem(indexPath);

            if (!TextUtils.isEmpty(product.getImageUrl())) {
                // Picasso shows a placeholder while loading. TextUtils.isEmpty also covers a null
                // URL, which gets the fixed no-image drawable instead.
                Picasso.with(context).load(product.getImageUrl()).placeholder(R.drawable.ic_empty_image).into(productSearchHolder.productImage);
            } else {
                productSearchHolder.productImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_no_selection));
            }
            // In recent mode the icon is an enabled cross; otherwise it is a disabled arrow.
            // Because a disabled view does not deliver clicks, the delete listener set below fires
            // only in recent mode.
            if (isRecentSearch) {

                productSearchHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_cross_selector));
                productSearchHolder.image.setEnabled(true);

            } else {
                productSearchHolder.image.setImageResource(R.drawable.ic_rightarrow_default);
                productSearchHolder.image.setEnabled(false);
            }
            // Click event on cross button
            productSearchHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Listeners are set again on every call, so the captured product matches the
                    // row now shown rather than one from a recycled view.
                    listener.deleteRecentProductSearch(product);
                }
            });
            productSearchHolder.searchItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap anywhere on the row opens the product's details, separately from the
                    // cross button.
                    listener.openProductDetailsPage(product);
                }
            });

            productSearchHolder.productName.setText(product.getName());
            FontManager.getInstance().setFont(context,productSearchHolder.productName,FontFamily.OPEN_SANS_REGULAR);
        } else {
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_search_list, parent, false);
                simpleSearchHolder = new VHSimpleSearch(view);
                view.setTag(simpleSearchHolder);
            } else {
                view = convertView;
                simpleSearchHolder = (VHSimpleSearch) view.getTag();
            }

            // Section 0 rows are strings, so this cast matches what getItem returns for them.
            final String searchTxt = (String) getItem(indexPath);

            if (isRecentSearch) {

                simpleSearchHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_cross_selector));
                simpleSearchHolder.image.setEnabled(true);

            } else {
                simpleSearchHolder.image.setImageResource(R.drawable.ic_rightarrow_default);
                simpleSearchHolder.image.setEnabled(false);
            }
            // Click event on cross button
            simpleSearchHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.deleteRecentSearchTerm(searchTxt);
                }
            });

            simpleSearchHolder.searchItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a term opens the product list for it. The listener must be set
                    // before any row or enabled cross is tapped.
                    listener.openProductListPage(searchTxt);
                }
            });

            simpleSearchHolder.searchTerm.setText(searchTxt);
            FontManager.getInstance().setFont(context,simpleSearchHolder.searchTerm,FontFamily.OPEN_SANS_REGULAR);
        }



        return view;


    }

    public void setListener(SearchClickListener listener) {

        this.listener = listener;
    }


    /**
     * The fields are replaced with the caller's lists, which are kept as given; neither argument
     * may be null, since the section counts call size() on them.
     */
    public void updateSearchList(ArrayList<String> simpleSearchList, ArrayList<SearchProduct> productSearchList) {

        this.simpleSearchList = simpleSearchList;
        this.productSearchList = productSearchList;
        notifyDataSetChanged();
    }

    /**
     * This SearchClickListener can be used to trigger action on Search list item
     **/
    public interface SearchClickListener {


        void openProductDetailsPage(SearchProduct product);
        void openProductListPage(String searchTerm);
        void deleteRecentSearchTerm(String searchTerm);
        void deleteRecentProductSearch(SearchProduct product);
    }

    /**
     * Holds the views of a term row, so getView can skip lookups when convertView is reused.
     */
    static class VHSimpleSearch {
        private TextView searchTerm;
        private ImageView image;
        private View searchItemView;

        public VHSimpleSearch(View view) {

            searchTerm = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.arrow);
            searchItemView = view.findViewById(R.id.product_search_view);

        }

    }


    /**
     * Like VHSimpleSearch, with the addition of the product thumbnail that Picasso loads.
     */
    static class VHProductSearch {
        private TextView productName;
        private ImageView image;
        private ImageView productImage;
        private View searchItemView;

        public VHProductSearch(View view) {

            productName = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.arrow);
            productImage = (ImageView) view.findViewById(R.id.product_image);
            searchItemView = view.findViewById(R.id.product_search_view);

        }

    }


}
