/*
 * Wraps two server calls: loading the home page and registering the device's push id. getHomeData
 * first replays the last saved home response from the default SharedPreferences, parsed off the
 * main thread by ParseHomeDataHandler. It then always fetches a fresh copy, saves its raw JSON
 * under KEY_HOME_PAGE_RESPONSE and parses it again, so a listener can hear onSuccess twice: first
 * cached, then live. sendRegistrationId builds a form of user email, push id, Android ID and OS
 * name, and forwards the raw reply to its listener.
 */
package in.pellalor.ecomm.CatalogueModule.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CatalogueModule.model.object.HomePage;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicAPI {

    /**
     * Read once when the class loads, so every endpoint built from it below is fixed for the life
     * of the process.
     */
    private static final String BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion();
    private static final String SEND_GCM_REGISTRATION_ID = BASE_ENDPOINT + "/customers/setGcmApnsId";
    private static final String REQUEST_TAG_GET_HOME_DATA = "get_home_page_banners";
    private static final String GET_HOME_DATA = "getHomePageBanners";
    private static final String HOME_BASE_ENDPOINT = BASE_ENDPOINT + "/mobileHome/";

    private static final String KEY_USER_EMAIL = "userEmail";
    private static final String KEY_GCM_APN_ID = "gcmApnsId";
    private static final String KEY_MOBILE_DEVICE_ID = "mobileDeviceId";
    private static final String KEY_OS_TYPE = "operatingSystemType";

    /**
     * Public names read outside this file; KEY_HOME_PAGE_RESPONSE is also used here, as the
     * preferences key holding the raw JSON of the last home response.
     */
    public static final String KEY_BANNER_ID = "bannerId",
            KEY_IS_REGISTERED = "isRegistered",
            KEY_BANNER_PRODUCT_CODE = "bannerProductCode",
            KEY_BANNER_CATEGORY_CODE = "bannerCatgoryCode",
            KEY_TITLE = "title" ,
            KEY_IMAGE_URL = "imageURL",
            KEY_CATEGORY_CODE_FOR_VIEW_ALL = "categoryCodeForViewAll",
            KEY_MAIN_BANNER_SCROLLABLE_LIST = "mainBannerScrollableList",
            KEY_PRODUCT_CONTAINERS = "productContainers",
            KEY_PRODUCT_DATA_LIST = "productDataList",
            KEY_HOME_PAGE_RESPONSE = "homepage_response";

    public static void getHomeData(Activity activity, final HomeResponseListener listener) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key and an empty string both skip the cached path; the network request below
        // runs in either case.
        if(!sharedPreferences.getString(KEY_HOME_PAGE_RESPONSE,"").isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(sharedPreferences.getString(KEY_HOME_PAGE_RESPONSE,""));

                (new ParseHomeDataHandler(activity) {
                    @Override
                    public void onPostExecuteSuccessful(HomePage o) {
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onPostExecuteFailed() {
                      listener.onParseFailed("Parsing Failed");
                    }
                }).execute(jsonObject);
            } catch (JSONException e) {
                // A stored string that is not valid JSON reports a parse failure, but the live
                // request below still goes out.
                e.printStackTrace();
                listener.onParseFailed("Parsing Failed");
            }
        }
        FGRestClient client = FGRestClient.getInstance(activity);
        // Sends the basic-auth headers with an empty parameter map.
        client.getDontCache(HOME_BASE_ENDPOINT + GET_HOME_DATA, client.getBasicAuthenticationHeaders(), new HashMap<String, String>(), REQUEST_TAG_GET_HOME_DATA, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_HOME_PAGE_RESPONSE,object.toString());
                // commit writes synchronously, so the saved copy is stored before parsing starts
                // and the next call can replay it.
                editor.commit();
                (new ParseHomeDataHandler(activity) {
                    @Override
                    public void onPostExecuteSuccessful(HomePage o) {
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onPostExecuteFailed() {
                        listener.onParseFailed("Parsing Failed");
                    }
                }).execute(object);
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                 // Network errors go straight through, possibly after a cached result has already
                 // been delivered.
                 listener.onError(e);
            }
        });
    }

    /**
     * onParseFailed covers both unreadable cached JSON and a null parse result; onError carries
     * only request errors.
     */
    public interface HomeResponseListener{
        void onSuccess(HomePage homePage);
        void onParseFailed(String msg);
        void onError(VolleyResponseListener.TTError e);
    }

    public static void sendRegistrationId(Activity activity, String regId, final FGResponseListener listener) {
        User userInstance = User.getInstance(activity);

        HashMap<String, String> params = new HashMap<String, String>();
        // Without a current user the email key is left out rather than sent as null.
        if (userInstance != null)
            params.put(KEY_USER_EMAIL, userInstance.getEmail());
        params.put(KEY_GCM_APN_ID, regId);
        // The Android ID is sent alongside the push id so the server gets a per-device value.
        params.put(KEY_MOBILE_DEVICE_ID, Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        params.put(KEY_OS_TYPE, "Android");

        FGRestClient client = FGRestClient.getInstance(activity);
        // The reply object is forwarded as is, with no parsing here.
        client.postDontCache(SEND_GCM_REGISTRATION_ID, params, "send_registartion_id", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }

}
