/*
 * Supplies one SingleCategoryFragment per category to a ViewPager, with category titles as page
 * titles. It can also find the page index of a category by matching its code while ignoring case.
 * NO_ID is returned when the list is null or no code matches.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.pellalor.ecomm.CatalogueModule.fragment.SingleCategoryFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;

import java.util.ArrayList;

public class CategoryListViewPagerAdapter extends FragmentPagerAdapter {

	ArrayList<Category> categoryArrayList;

	public CategoryListViewPagerAdapter(FragmentManager fm, ArrayList<Category> categoryArrayList) {
		super(fm);
		this.categoryArrayList = categoryArrayList;
	}

	@Override
	public int getCount() {
		return categoryArrayList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return SingleCategoryFragment.newInstance(categoryArrayList.get(position));
	}

	public static final int NO_ID = -1;

	/**
	 * Returns the position of the category with the same code, or NO_ID if none matches.
	 */
	public int getItemPositionForCode(Category category) {
		int position = NO_ID;
		if (categoryArrayList != null) {
			for (int i = 0; i < categoryArrayList.size(); i++) {
				// The first match wins. For codes ["TV", "AC"], a category with code "ac" gives 1,
				// and "fan" gives NO_ID. Each list entry's code must be non-null.
				if (categoryArrayList.get(i).getCode().equalsIgnoreCase(category.getCode())) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categoryArrayList.get(position).getTitle();
	}
}
