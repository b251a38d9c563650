/*
 * Turns a home-page JSON object into a HomePage off the main thread, then reports the result
 * through one of two abstract callbacks that subclasses supply.
 */
package in.pellalor.ecomm.CatalogueModule.api;

import android.content.Context;
import android.os.AsyncTask;

import in.pellalor.ecomm.CatalogueModule.model.object.HomePage;

import org.json.JSONObject;

public abstract class ParseHomeDataHandler extends AsyncTask<JSONObject, Void, HomePage> {

    Context mContext;

    public ParseHomeDataHandler(Context context) {
        mContext = context;
    }

    @Override
    protected HomePage doInBackground(JSONObject... params) {

        // Empty params or a null object leave this default HomePage in place, which counts as
        // success.
        HomePage homePage = new HomePage();
        if (params.length > 0) {
            JSONObject object = params[0];
            if (object != null) {
                homePage = HomePage.initialiseFromJson(object);

            }
        }

        return homePage;
    }
    @Override
    protected void onPostExecute(HomePage object) {
        // Only a null from HomePage.initialiseFromJson leads to onPostExecuteFailed.
        if(object==null)
        onPostExecuteFailed();
        else
        onPostExecuteSuccessful(object);
    }

    public abstract void onPostExecuteSuccessful(HomePage o);

    public abstract void onPostExecuteFailed();
}
