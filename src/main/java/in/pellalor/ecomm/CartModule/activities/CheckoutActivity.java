package in.pellalor.ecomm.CartModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.utils.CartConstants;

/**
 * Base for checkout screens that pass the cart along: it reads it from the launching intent and
 * forwards it to the next screen.
 */
public abstract class CheckoutActivity extends AppCompatActivity {
    protected Cart mCart;

    public void handleIntentExtra(final Intent data) {
        if (data != null) {
            // mCart stays null when the intent has no cart extra.
            mCart = (Cart) data.getSerializableExtra(CartConstants.CART_OBJECT);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntentExtra(getIntent());
    }

    /**
     * Attaches the current cart and starts the activity for a result with the given request code.
     */
    public void setUpIntentExtra(Intent i, int requestCode) {
        i.putExtra(CartConstants.CART_OBJECT, mCart);
        startActivityForResult(i, requestCode);
    }

    private void cartUpdated() {

    }
}
