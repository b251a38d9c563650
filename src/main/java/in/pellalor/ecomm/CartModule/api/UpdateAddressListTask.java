package in.pellalor.ecomm.CartModule.api;

import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import in.pellalor.ecomm.CartModule.model.ShippingAddressModel;

import org.json.JSONArray;

/**
 * Replaces the locally stored address list with the given array on a background thread; an empty
 * array, or none, clears it. Callers override onPostExecute to continue on the UI thread.
 */
public class UpdateAddressListTask extends AsyncTask<JSONArray, Void, Void> {

    private Context mContext;

    public UpdateAddressListTask(Context context) {
        // The application context is kept, so the task holds no activity while it runs.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(JSONArray... params) {
        // With no argument, or a null one, an empty array is stored, which clears the list.
        JSONArray addresses = params.length > 0 && params[0] != null ? params[0] : new JSONArray();
        try {
            new ShippingAddressModel(mContext).updateAddresses(addresses);
        } catch (SQLException | IllegalStateException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
