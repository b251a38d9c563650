/*
 * Base for checkout screens that pass a Cart between them in the CART_OBJECT intent extra:
 * onCreate reads it from the starting intent, and setUpIntentExtra puts it on the next screen's
 * intent and starts that screen for a result.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

public abstract class CheckoutActivity extends AppCompatActivity {
    protected Cart mCart;

    /**
     * A null intent leaves mCart as it was; an intent without the extra sets it to null.
     */
    public void handleIntentExtra(final Intent data) {
        if (data != null) {
            mCart = (Cart) data.getSerializableExtra(CartConstants.CART_OBJECT);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntentExtra(getIntent());
    }

    /**
     * Puts the current mCart, even when null, on the intent, then starts it with the given request
     * code.
     */
    public void setUpIntentExtra(Intent i, int requestCode) {
        i.putExtra(CartConstants.CART_OBJECT, mCart);
        startActivityForResult(i, requestCode);
    }

    /** Shows the error's message, or the common one when it has none, while the screen is up. */
    protected void showError(VolleyResponseListener.TTError error) {
        if (!isFinishing()) {
            Dialogs.showWarningAlertWithPositiveBtn(this, !TextUtils.isEmpty(error.getMessage())
                    ? error.getMessage() : getString(R.string.common_error_msg));
        }
    }

    private void cartUpdated() {

    }
}
