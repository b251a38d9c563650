/*
 * Wraps the catalogue and wishlist REST calls behind static methods, all sent through the shared
 * FGRestClient obtained from the calling Activity. Each method builds a string-to-string parameter
 * map, picks an endpoint URL and a request tag, then passes an anonymous FGResponseListener. That
 * listener forwards the client's callbacks to a caller-supplied listener. Product list, product
 * detail and wishlist responses are first turned into ProductListResponse or Product objects; the
 * other calls pass the raw JSONObject through. Endpoint URLs are static finals built from the
 * versioned base URL when the class is initialised. The many KEY_ constants name JSON fields and
 * request parameters.
 */
package in.pellalor.ecomm.CatalogueModule.api;

import android.app.Activity;
import android.util.Log;

import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListQuery;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListResponse;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener.TTError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAPI {
    /**
     * JSON field names for product, price, stock, EMI and image data. Within this class only
     * productDataList, query, currentPage and pageSize are read or sent; the rest are public for
     * reference elsewhere.
     */
    public static final String KEY_VOUCHER_DATA_LIST = "voucherDataList";
    public static final String KEY_PRODUCTSDATA = "productDataList";
    public static final String KEY_PRODUCTS = "products";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_QUERY = "query";
    public static final String KEY_CSP = "csp";
    public static final String KEY_URL = "url";

    /**
     * Several constants share one string value: name, code, description, images and format each
     * appear more than once. Editing one of them does not change its twin.
     */
    public static final String KEY_PRODUCT_NAME = "name";
    public static final String KEY_PRODUCT_CODE = "code";
    public static final String KEY_PRODUCT_STOCK_LEVEL_STATUS = "stockLevelStatus";
    public static final String KEY_PRODUCT_STOCK_LEVEL_STATUS_CODE = "codeLowerCase";
    public static final String KEY_PRODUCT_RATING = "averageRating";
    public static final String KEY_PRODUCT_STOCK = "stock";
    public static final String KEY_PRODUCT_STOCK_LEVEL = "stockLevel";
    public static final String KEY_PRODUCT_IS_AVAILABLE_FOR_PINCODE = "isAvailableForPinCode";
    public static final String KEY_PRODUCT_DESCRIPTION = "description";
    public static final String KEY_PRODUCT_IMAGES = "images";
    public static final String KEY_PRODUCT_STATUS_CODE = "statusCode";
    public static final String KEY_PRODUCTS_COULD_FIRE_MESSAGE = "couldFireMessages";
    public static final String KEY_PRODUCTS_TERMS_AND_CONDITIONS = "codTermsAndConditions";
    public static final String KEY_PRODUCTS_PAYMENT_OPTION = "paymentOption";
    public static final String KEY_PRODUCTS_BANK_NAME = "bankName";
    public static final String KEY_PRODUCTS_TENURE = "tenure";
    public static final String KEY_PRODUCTS_BANK_CODE = "bankCode";
    public static final String KEY_PRODUCTS_EMI_PRICE = "emiPrice";
    public static final String KEY_PRODUCTS_LOAN_AMOUNT = "loanAmount";
    public static final String KEY_PRODUCTS_INTEREST_RATE = "interestRate";
    public static final String KEY_PRODUCTS_MONTHLY_EMI = "monthlyEMI";
    public static final String KEY_PRODUCTS_INTEREST_PAID_TO_BANK = "interestPaidToBank";
    public static final String KEY_PRODUCTS_TOTAL_COST = "totalCost";
    public static final String KEY_PRODUCTS_PAYMENT_INFO_HTML = "paymentInfoHtml";
    public static final String KEY_PRODUCTS_QUALIFIER = "qualifier";
    public static final String KEY_PRODUCTS_RANGE = "range";
    public static final String KEY_PRODUCTS_STYLE = "style";
    public static final String KEY_PRODUCTS_SUMMARY = "summary";
    public static final String KEY_PRODUCTS_CLASSIFICATION = "classifications";
    public static final String KEY_PRODUCTS_DESCRIPTION = "description";
    public static final String KEY_FORMATTED_PRICE = "formattedValue";
    public static final String KEY_MRP = "mrp";

    public static final String KEY_IMAGES = "images";
    public static final String KEY_IMAGE_URL = "url";
    public static final String KEY_IMAGE_FORMAT = "format";
    public static final String KEY_ALT_TEXT = "altText";
    public static final String KEY_IMAGES_TYPE = "imageType";
    public static final String KEY_FORMAT = "format";
    public static final String KEY_CURRENT_PAGE = "currentPage";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_EXPECTED_DELIVERY_START_DATE = "expectedDeliveryStartDate";
    public static final String KEY_DELIVERY_START_DAY = "deliveryStartDay";
    public static final String KEY_EXPECTED_DELIVERY_END_DATE = "expectedDeliveryEndDate";
    public static final String KEY_DELIVERY_END_DAY = "deliveryEndDay";
    public static final String KEY_PRICE_CURRENCYISO = "currencyIso";
    public static final String KEY_PRICE_PRICETYPE = "priceType";
    public static final String KEY_PRICE_VALUE = "value";
    public static final String KEY_ITEM_SIZE = "size";
    /**
     * Holds the same value as the private KEY_PIN_CODE below, which is the one addCart actually
     * sends. The two are separate fields.
     */
    public static final String KEY_PINCODE = "pinCode";
    public static final String KEY_IS_SERVICEABLE = "isServiceable";
    public static final String KEY_IS_EMI_AVAILABLE = "isEMIAvailable";

    public static final String KEY_OUT_OF_STOCK = "outofstock";

    public static final String KEY_PRODUCTS_DELIVERY_INFO = "freeShippingTermsAndConditions";

    public static final String KEY_PRODUCTS_FIRED_MESSAGE = "firedMessages";
    public static final String KEY_PROMOTION_TEXT = "promotionText";
    public static final String KEY_PROMOTION_VALUE = "promotionValue";
    public static final String KEY_YOU_SAVE = "YouSave";
    public static final String KEY_PROMOTIONAL_STICKER = "promotionalSticker";

    public static final String KEY_PRODUCTS_CATEGORIES = "categories";
    public static final String KEY_PRODUCTS_MAX_ITEM = "maxItemCount";
    public static final String KEY_PRODUCTS_BASE_OPTIONS = "baseOptions";
    public static final String KEY_PRODUCTS_NUMBER_OF_REVIEWS = "numberOfReviews";
    public static final String KEY_PRODUCTS_GTIN = "gtin";
    public static final String KEY_PRODUCTS_SERVICE_MODE = "serviceMode";
    public static final String KEY_PRODUCTS_ENFORCE_PAYMETHOD = "enforcePaymethod";
    public static final String KEY_PRODUCTS_NOTIFICATION_PRICE = "notificationPrice";
    public static final String KEY_PRODUCTS_NOTIFY_TYPE = "notificationType";
    public static final String KEY_PRODUCTS_PRICE = "price";
    public static final String KEY_PRODUCTS_IS_COMING_SOON = "isComingSoon";
    public static final String KEY_PRODUCTS_POTENTIAL_PROMOTIONS = "potentialPromotions";
    public static final String KEY_PRODUCTS_PRICE_DATA = "priceData";
    public static final String KEY_PRODUCTS_EMI_DETAILS = "emiDetails";
    public static final String KEY_PRODUCTS_WISHLISTISORNOT = "productPresentInWishlist";

    /**
     * Used by notifyMe and priceNotifyMe. The last two are values sent under notificationType to
     * tell the two notification kinds apart on the shared endpoint.
     */
    public static final String KEY_PRODUCTS_EMAIL = "emailId";
    public static final String KEY_PRODUCTS_PRODUCT_CODE = "productCode";
    public static final String KEY_PRODUCTS_NOTIFY_ME = "NOTIFY_ME";
    public static final String KEY_PRODUCTS_NOTIFY_ME_PRICE = "NOTIFY_MY_PRICE";

    public static final String KEY_PRODUCTS_VALUE = "value";
    public static final String KEY_PRODUCTS_IS_MANUFACTURER_WARRANTY_AVAILABLE = "isManufacturerWarrantyAvailable";
    public static final String KEY_PRODUCTS_IS_COD_AVAILABLE = "isCODAvailable";
    public static final String KEY_PRODUCTS_NAME = "name";
    public static final String KEY_PRODUCTS_QUANTITY_IN_CART = "quantityInCart";
    public static final String KEY_PRODUCTS_FEATURES = "features";
    public static final String KEY_PRODUCTS_IS_BLOCKED_FOR_SALE = "isBlockedForSale";
    public static final String KEY_PRODUCTS_COMPARABLE = "comparable";
    public static final String KEY_PRODUCTS_CODE = "code";
    public static final String KEY_PRODUCTS_PURCHASABLE = "purchasable";
    public static final String KEY_PRODUCTS_AVAILABLE_FOR_PICKUP = "availableForPickup";
    public static final String KEY_PRODUCTS_PRODUCT_DELIVERY_INFO = "productDeliveryInfo";

    public static final String KEY_PRODUCTS_FEATURE_VALUES = "featureValues";
    public static final String KEY_PRODUCTS_SELECTED_EMI_BANK_CODE = "selectedEmiBankCode";
    public static final String KEY_PRODUCTS_SHOW_PROMOTION = "showPromotion";
    public static final String KEY_PRODUCTS_BASE_PRODUCT = "baseProduct";
    public static final String KEY_PRODUCTS_OPTIONS = "options";
    public static final String KEY_PRODUCTS_VARIANT_OPTIONS = "variantOptions";
    public static final String KEY_PRODUCTS_VARIANT_OPTION_QUALIFIERS = "variantOptionQualifiers";
    public static final String KEY_PRODUCTS_VARIANT_TYPE = "variantType";
    public static final String KEY_PRODUCTS_PARTNER_NAME = "partnerName";
    public static final String KEY_PRODUCTS_PARTNER_PRICE = "partnerPrice";
    public static final String KEY_PRODUCTS_PARTNER_MRP_PRICE = "partnerMrpPrice";
    public static final String KEY_PRODUCTS_SELECTED = "selected";

    public static final String KEY_PRODUCTS_PAY_BACK_POINTS = "payBackPoints";
    public static final String KEY_PRODUCTS_PROMOTIONS_CODE = "code";
    public static final String KEY_PRODUCTS_PROMOTIONS_TYPE = "promotionType";
    public static final String KEY_PRODUCTS_PROMOTIONS_END_DATE = "endDate";
    /**
     * Request tags passed to FGRestClient alongside each call. They are labels, not URL paths,
     * even where the value looks like a path.
     */
    public static final String REQUEST_TAG_GET_PRODUCTS = "get_product_list";
    private static final String REQUEST_TAG_GET_PRODUCT_DETAILS = "product/details";

    private static final String KEY_QTY = "qty";
    /**
     * Despite the KEY_ prefix, this is the request tag for addCart, not a parameter name.
     */
    private static final String KEY_TAG = "addCart";
    private static final String KEY_PIN_CODE = "pinCode";
    private static final String KEY_CODE_LIST_STRING = "codeListString";
    /**
     * Query string appended after the product code in pullProductDetails. It fixes currency,
     * language and the full list of detail sections requested in one call.
     */
    private static final String PRODUCT_DETAILS_LAST_ENDPOINT = "?curr=INR&lang=en&options=BASIC,PDP,DELIVERY_MODE_AVAILABILITY,SUMMARY,CATEGORIES,CLASSIFICATION,DESCRIPTION,GALLERY,PRICE,PROMOTIONS,REVIEW,STOCK,VARIANT_FULL";
    
	/**
	 * Evaluated once at class initialisation, so every URL built from it keeps the base URL
	 * returned at that moment. A later change in FGRestClient's base URL is not picked up by these
	 * fields.
	 */
	private static final String BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion();
	private static final String GET_PRODUCTS = BASE_ENDPOINT + "/products/";
    /**
     * A single endpoint serves both stock and price notifications; the notificationType parameter
     * selects the behaviour.
     */
    public static final String KEY_GET_PRODUCT_NOTIFY_ME_PRICE = BASE_ENDPOINT + "/products/notifyCustomer";
    /**
     * Ends with "?productCode=", so addWishlist appends the raw code directly, for example "P100"
     * gives "<base>/cart/add-to-wishlist?productCode=P100". No encoding is applied here.
     */
    public static final String KEY_ADD_WISHLIST = BASE_ENDPOINT + "/cart/add-to-wishlist?productCode=";
    public static final String KEY_REMOVE_WISHLIST = BASE_ENDPOINT + "/wishList/remove-wishlist/";
    public static final String KEY_GET_WISHLIST = BASE_ENDPOINT + "/wishList/fetchWishlistData";

    /**
     * Sends an empty parameter map because the product code travels in the URL. The raw JSON
     * response is handed to the listener unchanged, and only onError and onSuccess are forwarded.
     */
    public static void addWishlist(final Activity activity, String productCode, final FGResponseListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        FGRestClient.getInstance(activity).postDontCache(ProductAPI.KEY_ADD_WISHLIST + productCode, params, "add_wishlist", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }

    /**
     * Callback for addCart. Unlike the plain FGResponseListener calls, it also receives
     * onComplete, which addCart forwards from the client's onCompletion.
     */
    public interface CartAddListener {
        void onComplete();
        void onSuccess(JSONObject response);
        void onError(TTError error);
    }
    /**
     * Built separately from BASE_ENDPOINT, but from the same getBaseUrlWithVersion call, so the
     * two prefixes match.
     */
    private static final String BASE_ENDPOINT_ADD_CART = FGRestClient.getBaseUrlWithVersion() + "/cart/multipleEntry";



    /**
     * Sends the query text and paging values as strings, for example page 2 with 20 items per page
     * gives currentPage "2" and pageSize "20". Parsing is done by ProductListResponse before the
     * listener sees the result.
     */
    public static void getProductList(final Activity activity , ProductListQuery query, final ProductListListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_QUERY, query.getQuery());
        params.put(KEY_CURRENT_PAGE, String.valueOf(query.getCurrentPage()));
        params.put(KEY_PAGE_SIZE, String.valueOf(query.getItemsPerPage()));
        // Logs the query and paging values at debug level on every call.
        Log.d("testing-infinite",query.getQuery()+"  "+query.getCurrentPage()+"  "+query.getItemsPerPage());

        // Forwards all three callbacks, so callers can rely on onComplete from this path, for
        // example to clear a loading state.
        FGRestClient.getInstance(activity).getDontCache(GET_PRODUCTS, params, REQUEST_TAG_GET_PRODUCTS, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response is parsed on the client's callback before reaching the listener.
                // Whatever ProductListResponse.initialiseFromJson builds from an unexpected shape
                // is what the caller receives.
                ProductListResponse response = ProductListResponse.initialiseFromJson(object);
                listener.onSuccess(response);
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onCompletion() {
                listener.onComplete();
            }
        });
    }

    /**
     * Callback for getProductList: a parsed page of results, an error, or completion.
     */
    public interface ProductListListener {
        void onComplete();
        void onSuccess(ProductListResponse response);
        void onError(TTError error);
    }
    /**
     * The product codes arrive already joined into one string (codeListString) and are sent with
     * the pin code and quantity as separate form parameters. The order of puts into the HashMap
     * has no effect on the request.
     */
    public static void addCart(final Activity activity,String codeListString,String pinCode, String qty, final CartAddListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PIN_CODE, pinCode);
        params.put(KEY_QTY, qty);
        params.put(KEY_CODE_LIST_STRING, codeListString);
        // Uses KEY_TAG ("addCart") as the request tag and forwards success, error and completion
        // to the CartAddListener.
        FGRestClient.getInstance(activity).postDontCache(BASE_ENDPOINT_ADD_CART, params, KEY_TAG, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                listener.onError(error);
            }

            @Override
            public void onCompletion() {
                listener.onComplete();
            }
        });
    }
    /**
     * Fetches the wishlist and converts the productDataList array into Product objects via
     * parseProductResponse. This method forwards only onSuccess and onError, so
     * ProductArrayListener.onComplete is not called from here.
     */
    public static void getWishlist(final Activity activity , final ProductArrayListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        FGRestClient.getInstance(activity).getDontCache(KEY_GET_WISHLIST, params, "get_wishlist", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // An empty object or a missing productDataList array yields an empty list rather
                // than an error, so callers should treat an empty list as "no wishlist items".
                ArrayList<Product> products = parseProductResponse(object);
                listener.onSuccess(products);
            }
            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Registers a stock notification: email, product code and notificationType NOTIFY_ME go to the
     * shared notify endpoint. The raw response is returned untouched.
     */
    public static void notifyMe(final Activity activity , String emailId, String productCode,  final FGResponseListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_PRODUCTS_EMAIL, emailId);
        params.put(KEY_PRODUCTS_PRODUCT_CODE, productCode);
        params.put(KEY_PRODUCTS_NOTIFY_TYPE, KEY_PRODUCTS_NOTIFY_ME);
        FGRestClient.getInstance(activity).postDontCache(KEY_GET_PRODUCT_NOTIFY_ME_PRICE, params, "notify_me", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }

    /**
     * Builds one Product per array element, in array order. For example, an array of three objects
     * gives a list of three products.
     */
    private static ArrayList<Product> parseProductResponse(JSONObject object) {
        JSONArray jsonArray = object.optJSONArray(KEY_PRODUCTSDATA);
        ArrayList<Product> products = new ArrayList<Product>();
        // Guards against an empty response and against a missing or non-array productDataList, in
        // both cases leaving the list empty.
        if(object.length() != 0 && jsonArray != null) {
            for(int loop=0; loop<jsonArray.length(); loop++) {
                // optJSONObject gives null for an element that is not a JSON object. That null is
                // passed straight to Product.initialiseFromJson, so its handling of null decides
                // the outcome.
                Product product = Product.initialiseFromJson(jsonArray.optJSONObject(loop));
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Callback for calls that yield a list of products; used here by getWishlist.
     */
    public interface ProductArrayListener {
        void onComplete();
        void onSuccess(ArrayList<Product> products);
        void onError(TTError error);
    }

    /**
     * Same endpoint as notifyMe, but adds notificationPrice and sets notificationType to
     * NOTIFY_MY_PRICE. The price is sent as the caller's string, without parsing or checks here.
     */
    public static void priceNotifyMe(final Activity activity , String emailId, String productCode, String notificationPrice, final FGResponseListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_PRODUCTS_EMAIL, emailId);
        params.put(KEY_PRODUCTS_NOTIFICATION_PRICE, notificationPrice);
        params.put(KEY_PRODUCTS_PRODUCT_CODE, productCode);
        params.put(KEY_PRODUCTS_NOTIFY_TYPE, KEY_PRODUCTS_NOTIFY_ME_PRICE);
        FGRestClient.getInstance(activity).postDontCache(KEY_GET_PRODUCT_NOTIFY_ME_PRICE, params, "price_notify_me", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }


    /**
     * Places the product code in the path and the fixed detail options in the query string. For
     * example, code "P100" gives "<base>/products/P100?curr=INR&lang=en&options=BASIC,...". The
     * parameter map stays empty.
     */
    public static void pullProductDetails(final Activity activity  , String productCode , final ProductListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        FGRestClient.getInstance(activity).getDontCache(GET_PRODUCTS+productCode+PRODUCT_DETAILS_LAST_ENDPOINT, params, REQUEST_TAG_GET_PRODUCT_DETAILS, new FGResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                // The whole response object is parsed as a single Product, unlike the wishlist,
                // which reads an array field.
                listener.onSuccess(Product.initialiseFromJson(object));
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onCompletion() {
                listener.onComplete();
            }

        });
    }
    /**
     * Callback for pullProductDetails: one parsed product, an error, or completion.
     */
    public interface ProductListener {
        void onComplete();

        void onSuccess(Product product);

        void onError(TTError error);
    }

    /**
     * The product code is appended to the remove endpoint path, so "P100" gives
     * "<base>/wishList/remove-wishlist/P100". The request goes through getDontCache with an empty
     * parameter map.
     */
    public static void removeWishlist(final Activity activity , String productCode, final FGResponseListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only onError and onSuccess are forwarded; the raw JSON response reaches the listener
        // unchanged.
        FGRestClient.getInstance(activity).getDontCache(KEY_REMOVE_WISHLIST+productCode, params, "remove_wishlist", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }

        });
    }
}
