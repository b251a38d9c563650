package in.pellalor.ecomm.CartModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Keeps the number of items in the cart, shown on the cart badge. Every change is stored and then
 * announced with the local broadcast CART_COUNT_UPDATED_EVENT, so the screens can redraw their
 * badge.
 */
public class CartManager {

    public static final String CART_COUNT_UPDATED_EVENT = "in.pellalor.ecomm.CartModule.CartManager.updated";
    private static final String PREFERENCES = "in.pellalor.ecomm.CartModule.CartManager.preferences";
    private static final String ITEM_COUNT_KEY = "CartManager.itemCount";

    public void setItemCount(Context context, int count) {
        // A null context is ignored: nothing is stored and no broadcast is sent.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(ITEM_COUNT_KEY, count);
        // commit writes synchronously, so a receiver that reads getItemCount after the broadcast
        // sees the new value.
        editor.commit();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CART_COUNT_UPDATED_EVENT));
    }

    public void clearItemCount(Context context) {
        // Clearing stores 0 and broadcasts like any other change.
        setItemCount(context, 0);
    }

    public int getItemCount(Context context) {
        // The count is 0 until it has been set.
        return getPreferences(context).getInt(ITEM_COUNT_KEY, 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
