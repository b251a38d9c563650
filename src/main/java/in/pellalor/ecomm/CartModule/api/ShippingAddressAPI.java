/*
 * Client for the address book and delivery checks. Each static method assembles a parameter map,
 * builds a URL from a versioned base plus a path, and sends it through the FGRestClient instance
 * for the activity with GET, POST, PUT or DELETE as the operation needs. Results come back through
 * anonymous FGResponseListener objects that either forward the raw JSONObject or first turn it
 * into ShippingAddress, Region or Title objects, or into a single availability flag. Only
 * getAllAddresses and checkForAvailability pass a completion callback on to the caller. Address
 * lists are parsed only after an UpdateAddressListTask has run on the raw array, and the class
 * keeps no mutable state.
 */
package in.pellalor.ecomm.CartModule.api;

import android.app.Activity;

import in.pellalor.ecomm.CartModule.model.object.Region;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CartModule.model.object.Title;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingAddressAPI {
    /**
     * Ends with a slash, so every path constant below starts without one; the address list, for
     * example, is the versioned base + "/" + "customers/current/addresses/".
     */
    private static final String ADDRESS_BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion()+"/";
    private static final String REQUEST_TAG_GET_ADDRESSES = "/address/get_addresses";
    private static final String REQUEST_TAG_PINCODE = "/cart/address/pincode";
    private static final String REQUEST_TAG_EDIT_ADDRESS = "/address/edit_single_address";
    private static final String REQUEST_TAG_ADD_ADDRESS = "/address/add_single_address";
    private static final String REQUEST_TAG_DELETE_ADDRESS = "/address/delete_single_address";
    private static final String REQUEST_TAG_GET_REGIONS = "/address/get_regions";
    private static final String REQUEST_TAG_GET_TITLES = "/address/get_titles";
    private static final String REQUEST_TAG_MAKE_DEFAULT = "/cart/address/make_default";
    private static final String REQUEST_TAG_CHECK_AVAILABILITY = "/cart/address/check_for_availability";

    /**
     * Collection path for adding and listing addresses; with an address id appended it is the
     * target of edit and delete.
     */
    private static final String GET_ADDRESS =  "customers/current/addresses/";
    private static final String GET_PINCODE_DETAILS = "cart/getpincodemapping";
    private static final String GET_REGIONS = "region/";
    private static final String GET_TITLES = "titles";
    /**
     * Needs the address id appended, as makeAddressDefault does.
     */
    private static final String MAKE_DEFAULT = "customers/current/addresses/default/";
    private static final String CHECK_AVAILABILITY = "cart/isavailable";

    public static final String KEY_ADDRESS = "addresses";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_NAME = "name";
    public static final String KEY_REGION = "region";
    public static final String KEY_CODE = "code";
    public static final String KEY_REGION_ISOCODE = "region_isocode";
    public static final String KEY_REGION_ISOCODE_SHORT = "isocodeShort";
    public static final String KEY_REGION_COUNTRY_ISOCODE = "isocode";
    public static final String KEY_FORMATTED_ADDRESS = "formattedAddress";
    public static final String KEY_POSTAL_CODE = "postalCode";
    public static final String KEY_ADDRESS_ID ="id";
    public static final String KEY_SMALL_PIN_CODE = "pincode";
    public static final String KEY_TOWN = "town";
    public static final String KEY_COUNTRY_ISO = "countryIso";
    public static final String KEY_PIN_CODE = "pinCode";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_ADDRESS_LINE1 = "line1";
    public static final String KEY_ADDRESS_LINE2 = "line2";
    public static final String KEY_ADDRESS_LINE3 = "line3";
    public static final String KEY_CELL_PHONE = "cellphone";
    /**
     * Add and edit requests send the phone number under this key, not under KEY_CELL_PHONE.
     */
    private static final String KEY_MOBILE_NUMBER = "phone";
    public static final String KEY_COUNTRY_ISOCODE = "country_isocode";
    public static final String KEY_TITLES = "titles";
    public static final String KEY_TITLE = "title";
    /**
     * Read by isAvailable from each entry of the availability response; the key text must match
     * the response exactly as written here.
     */
    public static final String KEY_IS_AVAILABILITY = "isAvailbility";
    public static final String KEY_ORDER_ENTRY_SERVICE_DATALIST = "OrderEntryServiceDataList";
    public static final String KEY_IS_PRODUCT_SERVICEABLE = "isProductServiceable";
    public static final String KEY_IS_EMPTY_STOCK_IN_WAREHOUSE = "isEmptyStockInWarehouse";



    public interface TitlesResponseListener{
        public void onSuccess(ArrayList<Title> titles);
        public void onError(VolleyResponseListener.TTError error);
    }

    public interface AddressResponseListener{
        public void onSuccess(ShippingAddress shippingAddress);
        public void onError(VolleyResponseListener.TTError error);
    }

    public interface RegionsResponseListener{
        public void onSuccess(ArrayList<Region> regions);
        public void onError(VolleyResponseListener.TTError error);
    }

    public interface AddressListAPIListener {
        public void onSuccess(ArrayList<ShippingAddress> shippingAddresses);
        public void onError(VolleyResponseListener.TTError error);
        public void onComplete();
    }

    /**
     * Used only by checkForAvailability, whose onSuccess carries the combined result of
     * isAvailable.
     */
    public interface BooleanResponseListener{
        public void onSuccess(boolean result);
        public void onError(VolleyResponseListener.TTError error);
        public void onComplete();
    }

    /**
     * Carries the raw response and has no completion callback. Callers of delete, pincode lookup
     * and make-default therefore get no final signal after either outcome.
     */
    public interface ResponseListener{
        public void onSuccess(JSONObject response);
        public void onError(VolleyResponseListener.TTError error);
    }

    /**
     * POSTs a new address to the collection path and, on success, parses the returned JSON into a
     * ShippingAddress. All ten field values are plain strings, so a swapped argument compiles
     * without complaint and sends the wrong value under a key.
     */
    public static void addAddress(Activity activity,  final String firstName,
                               final String lastName,  final String addressLine1,final String addressLine2,
                               final String addressLine3, final String cellNO, final String city,  final String pinCode,
                               final String region_isocode,  final String country_isocode, final AddressResponseListener responseListener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_FIRST_NAME,firstName);
        params.put(KEY_LAST_NAME,lastName);
        params.put(KEY_ADDRESS_LINE1, addressLine1);
        // Null optional lines are sent as empty values so that line2 and line3 are always present.
        // The other fields, line1 included, go in exactly as passed, null or not.
        if(addressLine2 != null) {
            params.put(KEY_ADDRESS_LINE2, addressLine2);
        } else {
            params.put(KEY_ADDRESS_LINE2, "");
        }
        if(addressLine3 != null) {
            params.put(KEY_ADDRESS_LINE3, addressLine3);
        } else {
            params.put(KEY_ADDRESS_LINE3, "");
        }
        params.put(KEY_MOBILE_NUMBER, cellNO);
        // The city goes under town and the pin code under postalCode, while region and country use
        // their underscore keys.
        params.put(KEY_TOWN, city);
        params.put(KEY_POSTAL_CODE, pinCode);
        params.put(KEY_REGION_ISOCODE, region_isocode);
        params.put(KEY_COUNTRY_ISOCODE, country_isocode);
        FGRestClient.getInstance(activity).postDontCache(ADDRESS_BASE_ENDPOINT + GET_ADDRESS, params, REQUEST_TAG_ADD_ADDRESS, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                responseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                responseListener.onSuccess(ShippingAddress.initializeFromJson(response));
            }
        });
    }
    /**
     * Sends a DELETE to the collection path with the id appended and an empty parameter map; id 42
     * targets ".../customers/current/addresses/42".
     */
    public static void deleteAddress(Activity activity, String addressId, final ResponseListener responseListener){
        FGRestClient.getInstance(activity).deleteDontCache(ADDRESS_BASE_ENDPOINT + GET_ADDRESS + addressId, new HashMap<String, String>(), REQUEST_TAG_DELETE_ADDRESS, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                responseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                responseListener.onSuccess(response);
            }
        });
    }

    /**
     * Sends the pin code under the lower-case key pincode, unlike the pinCode key used by
     * checkForAvailability, and returns the result unparsed.
     */
    public static void getPinCodeDetails(Activity activity, String pinCode, final ResponseListener pincodeResponseListener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_SMALL_PIN_CODE, pinCode);
        FGRestClient.getInstance(activity).getDontCache(ADDRESS_BASE_ENDPOINT + GET_PINCODE_DETAILS, params, REQUEST_TAG_PINCODE, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                pincodeResponseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                pincodeResponseListener.onSuccess(response);
            }
        });
    }
    /**
     * The country iso code is appended to "region/", so IN requests ".../region/IN". The region
     * array from the response becomes a list of Region objects.
     */
    public static void getRegions(Activity activity, String country_isocode, final RegionsResponseListener responseListener){
        FGRestClient.getInstance(activity).getDontCache(ADDRESS_BASE_ENDPOINT + GET_REGIONS + country_isocode, new HashMap<String, String>(), REQUEST_TAG_GET_REGIONS, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                responseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A missing "region" key gives null here, which parseRegions reads as no regions.
                JSONArray regionArray = response.optJSONArray(KEY_REGION);
                responseListener.onSuccess(parseRegions(regionArray));
            }
        });
    }

    /**
     * Adds one Region per array slot, in server order and with no filtering, so when the array
     * exists the list is the same length as the array.
     */
    private static ArrayList<Region> parseRegions(JSONArray regionArray) {
        ArrayList<Region> regionArrayList = new ArrayList<>();
        Region region;
        JSONObject currentRegionJson;
        for(int i = 0 ; regionArray != null && i < regionArray.length(); i++ ){
            currentRegionJson = regionArray.optJSONObject(i);
            region = Region.initialiseFromJson(currentRegionJson);
            regionArrayList.add(region);
        }
        return regionArrayList;
    }

    /**
     * Fetches the title options with an empty parameter map and parses the titles array from the
     * response.
     */
    public static void getTitles(Activity activity, final TitlesResponseListener responseListener){
        FGRestClient.getInstance(activity).getDontCache(ADDRESS_BASE_ENDPOINT + GET_TITLES, new HashMap<String, String>(), REQUEST_TAG_GET_TITLES, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                responseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray titleArray = response.optJSONArray(KEY_TITLES);
                responseListener.onSuccess(parseTitles(titleArray));
            }
        });
    }

    /**
     * Builds one Title per array element, kept in server order.
     */
    private static ArrayList<Title> parseTitles(JSONArray titleArray) {
        ArrayList<Title> titleArrayList = new ArrayList<>();
        Title title;
        JSONObject currentTitleJson;
        for(int i = 0 ; i < titleArray.length(); i++ ){
            currentTitleJson = titleArray.optJSONObject(i);
            title = Title.initialiseFromJson(currentTitleJson);
            titleArrayList.add(title);
        }
        return titleArrayList;
    }

    /**
     * Takes the same fields and applies the same null handling as addAddress, but sends a PUT to
     * the address's own path. The listener gets the updated address parsed from the response.
     */
    public static void editAddress(Activity activity, String addressId, String firstName, String lastName,
                                   String addressLine1, String addressLine2, String addressLine3, String cellNo,
                                   String city, String pincode, String region_isocode, String country_isocode, final AddressResponseListener addressResponseListener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_FIRST_NAME,firstName);
        params.put(KEY_LAST_NAME,lastName);
        params.put(KEY_ADDRESS_LINE1, addressLine1);
        if(addressLine2 != null) {
            params.put(KEY_ADDRESS_LINE2, addressLine2);
        } else {
            params.put(KEY_ADDRESS_LINE2, "");
        }
        if(addressLine3 != null) {
            params.put(KEY_ADDRESS_LINE3, addressLine3);
        } else {
            params.put(KEY_ADDRESS_LINE3, "");
        }
        params.put(KEY_MOBILE_NUMBER, cellNo);
        params.put(KEY_TOWN, city);
        params.put(KEY_POSTAL_CODE, pincode);
        params.put(KEY_REGION_ISOCODE, region_isocode);
        params.put(KEY_COUNTRY_ISOCODE, country_isocode);
        FGRestClient.getInstance(activity).putDontCache(ADDRESS_BASE_ENDPOINT + GET_ADDRESS + addressId, params, REQUEST_TAG_EDIT_ADDRESS, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                addressResponseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                addressResponseListener.onSuccess(ShippingAddress.initializeFromJson(response));
            }
        });
    }

    /**
     * Loads every saved address in two stages. The addresses array from the response is first
     * handed to an UpdateAddressListTask, and only in that task's onPostExecute is it parsed and
     * delivered. The listener's onSuccess therefore follows the task's work, not the network
     * callback directly.
     */
    public static void getAllAddresses(final Activity activity, final AddressListAPIListener addressListAPIListener) {
        FGRestClient.getInstance(activity).getDontCache(ADDRESS_BASE_ENDPOINT + GET_ADDRESS, new HashMap<String, String>(), REQUEST_TAG_GET_ADDRESSES, new FGResponseListener<JSONObject>() {
            @Override
            public void onCompletion() {
                addressListAPIListener.onComplete();
            }

            @Override
            public void onError(TTError error) {
                addressListAPIListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Final so the anonymous task subclass below can capture it; it is null when the
                // response has no addresses key.
                final JSONArray jsonArray = response.optJSONArray(KEY_ADDRESS);
                new UpdateAddressListTask(activity) {
                    @Override
                    public void onPostExecute(Void aVoid) {
                        // Parsing happens here, after the task has run, and uses the same array
                        // that was passed to execute.
                        addressListAPIListener.onSuccess(parseShippingAddresses(jsonArray));
                    }
                }.execute(jsonArray);
            }
        });
    }

    /**
     * A missing "addresses" key reaches here as null, which gives an empty list.
     */
    private static ArrayList<ShippingAddress> parseShippingAddresses(JSONArray response){
        ArrayList<ShippingAddress> shippingAddressArrayList = new ArrayList<>();
        ShippingAddress currentShippingAddress;
        JSONObject currentAddressJson;
        for(int i = 0 ; response != null && i < response.length(); i++ ){
            currentAddressJson = response.optJSONObject(i);
            currentShippingAddress = ShippingAddress.initializeFromJson(currentAddressJson);
            shippingAddressArrayList.add(currentShippingAddress);
        }
        return shippingAddressArrayList;
    }

    /**
     * Sends a PUT with an empty map, so the id in the path alone selects the address; id 42 gives
     * ".../customers/current/addresses/default/42".
     */
    public static void makeAddressDefault(Activity activity, String addressId, final ResponseListener responseListener) {
        FGRestClient.getInstance(activity).putDontCache(ADDRESS_BASE_ENDPOINT + MAKE_DEFAULT + addressId, new HashMap<String, String>(), REQUEST_TAG_MAKE_DEFAULT, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                responseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                responseListener.onSuccess(response);
            }
        });

    }

    /**
     * Posts the pin code under pinCode and reduces the response to a single flag through
     * isAvailable.
     */
    public static void checkForAvailability(Activity activity, String pincode, final BooleanResponseListener responseListener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_PIN_CODE, pincode);
        FGRestClient.getInstance(activity).postDontCache(ADDRESS_BASE_ENDPOINT + CHECK_AVAILABILITY, params, REQUEST_TAG_CHECK_AVAILABILITY, new FGResponseListener<JSONObject>() {
            @Override
            public void onCompletion() {
                responseListener.onComplete();
            }

            @Override
            public void onError(TTError error) {
                responseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A response object with no keys counts as a failure. This listener's own onError
                // is called, so the caller gets an error instead of an availability result.
                if(response.length() > 0) {
                    responseListener.onSuccess(isAvailable(response));
                } else {
                    onError(new VolleyResponseListener.TTError(""));
                }
            }
        });
    }

    /**
     * Returns true only when every entry in OrderEntryServiceDataList is serviceable, not empty in
     * warehouse stock, and available. Because optBoolean reads a missing key as false, an entry
     * that lacks the serviceable or availability key counts as unavailable. For example, entries
     * {serviceable true, emptyStock false, avail true} then {serviceable true, emptyStock true}
     * return false at the second entry.
     */
    private static boolean isAvailable(JSONObject jsonObject){
        // Stays false; it is returned only from the early exits inside the loop.
        boolean isAvailable = false;
        boolean isAvailability;
        boolean isProductServiceable;
        boolean isEmptyStockInWarehouse;
        JSONArray orderEntryArray = jsonObject.optJSONArray(KEY_ORDER_ENTRY_SERVICE_DATALIST);
        // Swapping in an empty array makes the loop run zero times, so a response without the list
        // yields true.
        if(orderEntryArray == null) {orderEntryArray = new JSONArray();}
        for(int i = 0; i < orderEntryArray.length(); i++){
            isAvailability = orderEntryArray.optJSONObject(i).optBoolean(KEY_IS_AVAILABILITY);
            isProductServiceable = orderEntryArray.optJSONObject(i).optBoolean(KEY_IS_PRODUCT_SERVICEABLE);
            isEmptyStockInWarehouse = orderEntryArray.optJSONObject(i).optBoolean(KEY_IS_EMPTY_STOCK_IN_WAREHOUSE);
            // Checked before availability; either failing test ends the scan at once with false,
            // and later entries are never read.
            if(!isProductServiceable || isEmptyStockInWarehouse){
                return isAvailable;
            }
            if(!isAvailability){
                return isAvailable;
            }
        }
        return true;
    }

}
