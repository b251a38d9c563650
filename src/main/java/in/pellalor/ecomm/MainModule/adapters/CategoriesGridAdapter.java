/*
 * Feeds a grid of category tiles, each showing a title and an icon, and reports taps through a
 * listener. updateCategories always appends a synthetic "View all categories" entry to the list it
 * is given, and getView treats the last position as that entry. For that tile it draws a fixed
 * icon. Other tiles load a remote icon through Picasso, or else pick a bundled drawable by
 * matching the exact category title.
 */
package in.pellalor.ecomm.MainModule.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class CategoriesGridAdapter extends BaseAdapter {


    /**
     * Context used for inflation, drawables, Picasso and fonts.
     */
    Context mContext;
    LayoutInflater inflater;
    /**
     * Must be set with setListener before any tile is tapped, because onClick calls it without a
     * null check.
     */
    CategoryItemClickListener listener;
    /**
     * Starts empty, so getCount is 0 until updateCategories runs. After that it holds the caller's
     * own list, including the appended entry.
     */
    ArrayList<Category> categories;

    public CategoriesGridAdapter(Context context) {
        this.mContext = context;
        categories = new ArrayList<>();
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CategoryHolder holder = null;

        // Recycled tiles keep their holder in the view tag, so inflation and holder creation
        // happen only for new views.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_grid_category, null);
            holder = new CategoryHolder();
            view.setTag(holder);
        } else {
            holder = (CategoryHolder) view.getTag();
        }

        // The child views are looked up again on every call, even when the holder comes from a
        // recycled view.
        holder.categoryTitle = (TextView) view.findViewById(R.id.grid_text);
        holder.categoryIcon = (ImageView) view.findViewById(R.id.grid_image);

        final Category category = categories.get(position);
        // A recycled row may still wait for another category's icon; that load must not land here.
        Picasso.with(mContext).cancelRequest(holder.categoryIcon);

        // For example, after updateCategories gets 6 server categories, the list holds 7 and
        // position 6 is the appended entry. That tile shows its plain title and the fixed "view
        // all" drawable, and no remote load is started.
        if (position == (categories.size() - 1)) {
            holder.categoryTitle.setText(category.getTitle());
            holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_view_all_category));
        } else {
            // Server titles may hold HTML entities or markup, so they are parsed for display. The
            // switch below compares the raw, unparsed title instead.
            holder.categoryTitle.setText(Html.fromHtml(category.getTitle()));

            if (!TextUtils.isEmpty(category.getIcon())) {
                Picasso.with(mContext).load(category.getIcon()).placeholder(R.drawable.ic_empty_image).into(holder.categoryIcon);
            } else {
                // A case matches only on the exact raw title, including case and the "&"
                // character.
                switch (category.getTitle()) {
                    case "Phones & Tablets":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_phone_tablets));
                        break;
                    case "Laptops & Computers":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_laptops_computers));
                        break;
                    case "Home Entertainment":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_home_entertainmets));
                        break;
                    case "Photography":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_photography));
                        break;
                    case "Home Appliances":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_home_appliances));
                        break;
                    case "Small Appliances":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_small_appliances));
                        break;
                    case "Personal Care":
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_personal_care));
                        break;
                    // Unknown titles get the same empty-image drawable that remote loads use as a
                    // placeholder.
                    default:
                        holder.categoryIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.ic_empty_image));
                        break;
                }
            }
        }

        // The font is applied on every bind, so recycled tiles keep the same look.
        FontManager.getInstance().setFont(mContext, holder.categoryTitle, FontFamily.OPEN_SANS_SEMI_BOLD);

        // A new listener is set on every bind, so a recycled tile reports the category of its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.categorySelected(category);
            }
        });

        // Return the completed view to render on screen
        return view;
    }

    public void setListener(CategoryItemClickListener listener) {
        this.listener = listener;
    }

    public interface CategoryItemClickListener {
        void categorySelected(Category category);
    }

    /**
     * Adds the extra entry to the caller's list itself, not a copy, and then adopts that list. For
     * example, passing a 4-item list leaves that same list with 5 items. The old list is cleared
     * before it is replaced.
     */
    public void updateCategories(ArrayList<Category> categories) {
        Category category = new Category();
        category.setTitle("View all categories");
        this.categories.clear();
        categories.add(category);
        this.categories = categories;

        notifyDataSetChanged();
    }

    public class CategoryHolder {
        TextView categoryTitle;
        ImageView categoryIcon;
    }
}
