package in.pellalor.ecomm.CartModule.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.pellalor.ecomm.AnalyticsModule.AnalyticsProduct;
import in.pellalor.ecomm.CartModule.model.object.CartItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the cart and order screens.
 */
public class CartUtils {

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Turns a server date such as "2016-05-18T12:30:00+0530" into "18 May 2016"; returns "" when
     * the date is missing or cannot be read.
     */
    public static String parseServerDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * An entry as the checkout funnel events carry it, built as the billing screen builds its
     * step 3 products: code, name, line total and quantity.
     */
    public static AnalyticsProduct analyticsProduct(CartItem item) {
        return new AnalyticsProduct(item.getProduct().getCode(), item.getProduct().getName(),
                item.getTotalPrice().getValue(), "", "", item.getQuantity());
    }

    public static ArrayList<AnalyticsProduct> analyticsProducts(List<CartItem> items) {
        ArrayList<AnalyticsProduct> products = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            products.add(analyticsProduct(items.get(i)));
        }
        return products;
    }
}
