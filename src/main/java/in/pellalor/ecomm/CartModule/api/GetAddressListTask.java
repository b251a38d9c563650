/*
 * Loads every saved shipping address through ShippingAddressModel on a background thread. It
 * reports the outcome through one of two abstract callbacks that a subclass implements. The
 * Context is passed as the first execute argument.
 */
package in.pellalor.ecomm.CartModule.api;

import android.content.Context;
import android.os.AsyncTask;

import in.pellalor.ecomm.CartModule.model.ShippingAddressModel;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;

import java.util.ArrayList;

/**
 * This task will be performed in a separate thread and will fetch list of all available addresses.
 */

public abstract class GetAddressListTask extends AsyncTask<Context, Void, ArrayList<ShippingAddress>> {

    public abstract void onPostExecuteSuccessful(ArrayList<ShippingAddress> addresses);

    public abstract void onPostExecuteFailed();

    @Override
    protected ArrayList<ShippingAddress> doInBackground(Context... params) {
        ArrayList<ShippingAddress> addresses = null;
        try {
            // Calling execute with no Context raises ArrayIndexOutOfBoundsException, a subclass of
            // IndexOutOfBoundsException, so that case is caught and reported as a failure.
            addresses = new ShippingAddressModel(params[0]).getAllAddresses();

        } catch (NullPointerException | IllegalStateException | IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return addresses;
    }

    @Override
    protected void onPostExecute(ArrayList<ShippingAddress> shippingAddresses) {
        // A null result, from a caught exception or from the model, becomes onPostExecuteFailed.
        // An empty but non-null list counts as success.
        if (shippingAddresses == null)
            onPostExecuteFailed();
        else
            onPostExecuteSuccessful(shippingAddresses);
    }
}
