/*
 * Supplies one CategoryImageFragment per category to a ViewPager, built from the category at that
 * position, and uses each category's title as the page title. The list is kept by reference, so
 * its size at each getCount call sets the page count.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.pellalor.ecomm.CatalogueModule.fragment.CategoryImageFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.Category;

import java.util.ArrayList;

public class CategoryImagePagerAdapter extends FragmentPagerAdapter {

	ArrayList<Category> categoryArrayList;

	public CategoryImagePagerAdapter(FragmentManager fm, ArrayList<Category> categoryArrayList) {
		super(fm);
		this.categoryArrayList = categoryArrayList;
	}

	@Override
	public int getCount() {
		return categoryArrayList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return CategoryImageFragment.newInstance(categoryArrayList.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categoryArrayList.get(position).getTitle();
	}
}
