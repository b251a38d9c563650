/*
 * Shows a banner picture for one category, chosen from bundled drawables by the category's title.
 * newInstance stores the category as a serializable argument and onCreate reads it back.
 * onCreateView then looks up the drawable and has Picasso load it into the banner view, so the
 * category must be set before the view is built.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;

public class CategoryImageFragment extends Fragment {

    private static final String CATEGORY_KEY = "in.pellalor.catalogue.ui.fragment.CategoryImageFragment" +
            ".category";


    private Category category;
    private ImageView bannerImage;

    public CategoryImageFragment() {
        // Required empty public constructor
    }


    public static CategoryImageFragment newInstance(Category category) {
        CategoryImageFragment fragment = new CategoryImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_KEY, category);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Matches the trimmed title, ignoring case, against six fixed names. Any other title,
     * including a blank one, falls back to the personal_care drawable, so the result is always one
     * of the bundled resource ids.
     */
    public int getCategoryImage() {
        int resourceId = 0;
        String categoryName = category.getTitle().trim();
        if (categoryName.equalsIgnoreCase("Phones & Tablets")) {
            resourceId = R.drawable.mobile_phones;
        }
        else if (categoryName.equalsIgnoreCase("Laptops & Computers")) {
            resourceId = R.drawable.computers;
        }
        else if (categoryName.equalsIgnoreCase("Home Entertainment")) {
            resourceId = R.drawable.home_entertainment;
        }
        else if (categoryName.equalsIgnoreCase("Photography")) {
            resourceId = R.drawable.camera;
        }
        else if (categoryName.equalsIgnoreCase("Home Appliances")) {
            resourceId = R.drawable.home_appliances_new;
        }
        else if (categoryName.equalsIgnoreCase("Small Appliances")) {
            resourceId = R.drawable.small_appliances;
        }
        else {
            resourceId = R.drawable.personal_care;
        }

        return resourceId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; category must be set here before onCreateView calls
        // getCategoryImage.
        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable(CATEGORY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category_image, container, false);
        bannerImage = (ImageView) view.findViewById(R.id.category_banner);
        int resId = getCategoryImage();

        // Picasso loads a local resource id here, so no network request is made.
        Picasso.with(getActivity()).load(resId).into(bannerImage);

        return view;
    }
}
