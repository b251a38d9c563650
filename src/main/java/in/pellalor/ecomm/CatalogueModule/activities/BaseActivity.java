package in.pellalor.ecomm.CatalogueModule.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import in.pellalor.ecomm.CartModule.CartManager;
import in.pellalor.ecomm.CartModule.activities.CartActivity;
import in.pellalor.ecomm.CatalogueModule.helper.ActionBarBadgeButton;

/**
 * Base of the screens with a cart action: the cart icon shows the number of items in the cart
 * and opens the cart. The badge is redrawn whenever CartManager stores a new count.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int CART_MENU_ITEM_ID = Menu.FIRST + 100;

    private ActionBarBadgeButton mCartBadgeButton;
    private String mScreenName;

    private final BroadcastReceiver mCartCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCartCountReceiver,
                new IntentFilter(CartManager.CART_COUNT_UPDATED_EVENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count may have changed while another screen was in front.
        updateCartBadge();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCartCountReceiver);
        super.onDestroy();
    }

    /**
     * Adds the cart action to the menu, showing the stored cart item count on its badge.
     * screenName names this screen to the cart screen it opens.
     */
    public void setUpCartIcon(Menu menu, String screenName) {
        mScreenName = screenName;
        MenuItem cartItem = menu.findItem(CART_MENU_ITEM_ID);
        if (cartItem == null) {
            cartItem = menu.add(Menu.NONE, CART_MENU_ITEM_ID, Menu.NONE, "Cart");
        }
        cartItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mCartBadgeButton = new ActionBarBadgeButton(this);
        mCartBadgeButton.setContentDescription(cartItem.getTitle());
        mCartBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });
        cartItem.setActionView(mCartBadgeButton);
        updateCartBadge();
    }

    private void updateCartBadge() {
        if (mCartBadgeButton != null) {
            mCartBadgeButton.setBadgeCount(new CartManager().getItemCount(this));
        }
    }

    /**
     * Opens the cart screen, passing this screen's name as "intent_category_name".
     */
    private void openCart() {
        startActivity(new Intent(this, CartActivity.class).putExtra("intent_category_name", mScreenName));
    }

    /**
     * The toolbar's up arrow goes back, as the back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
