/*
 * Turns one product into a row of detail tabs for a view pager. productUpdate derives the ordered
 * tab list from the product's data and then refreshes the pager. getItem, getCount and
 * getPageTitle read that same list. Both constructors leave the list empty, so the pager shows no
 * pages until productUpdate has been called. Because getItemPosition always answers POSITION_NONE,
 * each refresh rebuilds every page fragment from the current product rather than reusing the old
 * ones.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.pellalor.ecomm.CatalogueModule.Enums.ProductDetailsEnum;
import in.pellalor.ecomm.CatalogueModule.fragment.EMIOptionsFragment;
import in.pellalor.ecomm.CatalogueModule.fragment.ProductDeliveryOptionsFragment;
import in.pellalor.ecomm.CatalogueModule.fragment.ProductSpecificationsFragment;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;

import java.util.ArrayList;

public class ProductDetailsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Ordered tabs for the current product; this one list drives the page count, titles, fragments
     * and the EMI and terms position lookups.
     */
    private ArrayList<ProductDetailsEnum> productDetailsEnums;
    private Product mProduct ;

    public ProductDetailsPagerAdapter(FragmentManager fm) {
        super(fm);
        mProduct = new Product();
        productDetailsEnums = new ArrayList<>();
    }

    public ProductDetailsPagerAdapter(FragmentManager fm, Product product) {
        super(fm);
        mProduct = product;
        productDetailsEnums = new ArrayList<>();
    }

    /**
     * A null product clears mProduct, which yields an empty tab list and so zero pages.
     */
    public void productUpdate(Product product) {
        mProduct = null;
        if (product != null){
            mProduct = product;
        }
        productDetailsEnums = getProductDetailsEnumList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged drop all existing fragments, so
        // a new product never shows stale pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // Stays null when the tab list is empty; a non-empty list implies a non-null mProduct,
        // since a null product yields no tabs.
        Fragment fragment = null;
        if (!productDetailsEnums.isEmpty()) {
            ProductDetailsEnum pde = productDetailsEnums.get(i);
            switch (pde) {
                case SPECIFICATIONS:
                    fragment = ProductSpecificationsFragment.newInstance(mProduct, false);
                    break;
                case EMI:
                    EMIOptionsFragment emiOptionsFragment = new EMIOptionsFragment();
                    // The product goes into the EMI fragment's arguments only when it has a
                    // non-empty code; otherwise the fragment gets no arguments at all.
                    if (mProduct.getCode()!=null && !mProduct.getCode().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", mProduct);
                        emiOptionsFragment.setArguments(bundle);
                    }

                    fragment = emiOptionsFragment;
                    break;
                case PAYMENT:
                    // Payment and terms both use the delivery options fragment and differ only in
                    // the integer passed with the product.
                    fragment = ProductDeliveryOptionsFragment.newInstance(mProduct, 2);
                    break;
                case TERMS:
                    fragment = ProductDeliveryOptionsFragment.newInstance(mProduct, 3);
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return productDetailsEnums.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return productDetailsEnums.size()>0? productDetailsEnums.get(i).getTabTitle():null;
    }

    /**
     * Builds tabs in a fixed order: specifications, EMI, payment, terms. For example, a product
     * with classifications, no EMI and non-empty delivery info gives [SPECIFICATIONS, PAYMENT,
     * TERMS], so the terms tab sits at index 2.
     */
    private ArrayList<ProductDetailsEnum> getProductDetailsEnumList() {
        ArrayList<ProductDetailsEnum> list = new ArrayList<>();
        if (mProduct == null)
            return list;
        if (mProduct.getClassifications() != null && !mProduct.getClassifications().isEmpty())
            list.add(ProductDetailsEnum.SPECIFICATIONS);
        if (mProduct.getEmiAvailable() != null && mProduct.getEmiAvailable())
            list.add(ProductDetailsEnum.EMI);
        // Payment is the only tab added for every non-null product.
        list.add(ProductDetailsEnum.PAYMENT);
        // Terms appears once, whether the product has delivery info, terms and conditions, or
        // both.
        if (mProduct.getProductDeliveryInfo() != null && mProduct.getProductDeliveryInfo().getDeliveryInfo() != null && !mProduct.getProductDeliveryInfo().getDeliveryInfo().isEmpty()) {
            list.add(ProductDetailsEnum.TERMS);
        } else if (mProduct.getProductDeliveryInfo() != null && mProduct.getProductDeliveryInfo().getTermsAndConditions() != null && !mProduct.getProductDeliveryInfo().getTermsAndConditions().isEmpty())
            list.add(ProductDetailsEnum.TERMS);

        return list;
    }

    /**
     * Returns 0 when there is no EMI tab, which is also the index of the first tab.
     */
    public int getEMIPosition() {
        for (int i = 0; i < productDetailsEnums.size(); i++) {
            if (productDetailsEnums.get(i) == ProductDetailsEnum.EMI) {
                return i;
            }
        }
        return 0;
    }

    public int getTermsAndConditionsPosition() {
        for (int i = 0; i < productDetailsEnums.size(); i++) {
            if (productDetailsEnums.get(i) == ProductDetailsEnum.TERMS) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the live list. productUpdate replaces the reference, so a list fetched earlier does
     * not see later updates.
     */
    public ArrayList<ProductDetailsEnum> getCurrentPagerEnumList() {
        return productDetailsEnums;
    }
}
