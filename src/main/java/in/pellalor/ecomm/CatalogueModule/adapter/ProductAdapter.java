/*
 * Pages through products by product code in a ViewPager. Each page is a SingleProductFragment
 * built from one code and the shared category name. Because getItemPosition returns POSITION_NONE,
 * every fragment is rebuilt after notifyDataSetChanged.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.pellalor.ecomm.CatalogueModule.fragment.SingleProductFragment;

import java.util.ArrayList;

public class ProductAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mProductsCode;
    private String categoryName;
    public ProductAdapter(FragmentManager fm, ArrayList<String> productsCode,String categoryName) {
        super(fm);

        // The adapter keeps the caller's list itself, so changes to it show up after a notify.
        mProductsCode = productsCode;
        this.categoryName = categoryName;


    }
    @Override
    public int getCount() {
        return mProductsCode.size();
    }
    @Override
    public Fragment getItem(int position) {

        return SingleProductFragment.newInstance(mProductsCode.get(position),categoryName);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
