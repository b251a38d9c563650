/*
 * Wraps the cart, voucher, delivery-address and payback-card REST endpoints as static asynchronous
 * calls. Each method builds a string-to-string body map and sends it with a no-cache GET, POST,
 * PUT or DELETE on the FGRestClient instance for the given context, at NEW_CART_BASE_ENDPOINT plus
 * a path suffix. It then adapts the FGResponseListener callbacks to one of three listener types.
 * CartListener gets a Cart parsed from the reply, ServerResponseListener gets a ServerResponse,
 * and ResponseListener gets the raw JSONObject. getCart and updateCartBatch also store an item
 * count through CartManager. The class holds no mutable state, only static final constants.
 */
package in.pellalor.ecomm.CartModule.api;

import android.app.Activity;
import android.content.Context;

import in.pellalor.ecomm.CartModule.CartManager;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CartModule.model.object.CartBatch;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.model.object.ServerResponse;
import in.pellalor.ecomm.CartModule.payu.PayUHandler;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * API calls for the cart that return a {@code Cart} object or a {@code JSONObject}
 */

public class CartAPI {
    /**
     * Public JSON field names. Inside this class only KEY_VOUCHER_CODE, KEY_PAYBACK_CARD_NUMBER,
     * KEY_PAYBACK_CARD_PIN, KEY_PAYBACK_PIN, KEY_IS_SAME_AS_DELIVERY_ADDRESS, KEY_POINTS_TO_REDEEM
     * and KEY_PRODUCT_QUANTITY are used, all as request-body keys. The rest are not read anywhere
     * in this file.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DESCRIPTION = "description";

    public static final String KEY_ORDER_ENTRY_NUMBER = "orderEntryNumber";

    public static final String KEY_CART_STATUS_CODE = "statusCode";
    public static final String KEY_CART_ITEMS = "entries";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_CART_PAYBACK_EARN_HTML = "paybackEarnHtml";
    public static final String KEY_ENTRY_NUMBER = "entryNumber";
    public static final String KEY_ORDER_DISCOUNT = "orderDiscounts";
    public static final String KEY_PRODUCT_QUANTITY = "qty";
    public static final String KEY_BASE_PRICE = "basePrice";
    public static final String KEY_UPDATEABLE = "updateable";
    public static final String KEY_TOTAL_PRICE = "totalPrice";
    public static final String KEY_PRODUCT_DISCOUNT = "productDiscounts";
    public static final String KEY_CANCELLED_QUANTITY = "cancelledQuantity";
    public static final String KEY_REFUNDED_AMOUNT = "refundAmount";
    public static final String KEY_MRP = "mrp";
    public static final String KEY_SUBTOTAL = "subTotal";
    public static final String KEY_PRICE_CURRENCYISO = "currencyIso";
    public static final String KEY_PRICE_PRICETYPE = "priceType";
    public static final String KEY_PRICE_VALUE = "value";
    public static final String KEY_FORMATTED_PRICE = "formattedValue";
    public static final String KEY_DELIVERY_MODE = "deliveryMode";
    public static final String KEY_NAME = "name";
    public static final String KEY_DELIVERY_COST = "deliveryCost";
    public static final String KEY_COD_CHARGES = "codCharges";
    public static final String KEY_TOTAL_AMOUNT_DEDUCTED_FROM_PAYBACK = "totalAmountDeductedFromPayback";
    public static final String KEY_BALANCE_PAYABLE = "balancePayable";
    public static final String KEY_TOTAL_PRICE_WITH_TAX = "totalPriceWithTax";
    public static final String KEY_TOTAL_DISCOUNT = "totalDiscounts";
    public static final String KEY_TOTAL_UNIT_COUNT = "totalUnitCount";
    public static final String KEY_TOTAL_ITEMS = "totalItems";
    public static final String KEY_POINTS_TO_REDEEM = "pointsToRedeem";
    public static final String KEY_REDEEM_FORMATTED_PRICE = "redeemFormatedTotal";
    public static final String KEY_TOTAL_PAYBACK_POINTS_REDEEMED = "totalPaybackPointsRedeemed";
    public static final String KEY_VOUCHER_CODE = "voucherCode";
    public static final String KEY_REDEEM_RESPONSE_KEY = "redeemPaybackPointResponseKey";
    public static final String KEY_REDEEM_FULLY_SUCCESS = "redeemFullySuccess";
    public static final String KEY_REDEEM_PARTIALLY_SUCCESS = "redeemPartiallySuccess";
    public static final String KEY_APPLIED_VOUCHERS = "appliedVouchers";
    public static final String KEY_SERVICEABILITY_AREA = "serviceablilityArea";
    public static final String BALANCE_PAYABLE_WITH_COD = "balancePayableWithCOD";

    //Payback Card Data
    public static final String KEY_PAYBACK_POINTS = "paybackPoints";

    //Payback Error Data
    public static final String KEY_PAYBACK_CHK_ERR_MSG = "paychkbalErrorMsg";
    public static final String KEY_PAYBACK_ERROR_CAUSE = "paychkbalErrorCause";

    //FGS
    public static final String KEY_SHOPPING_FEST_CARD_NUMBER = "shoppingFestivalCardNumber";
    public static final String KEY_IS_FGS_AVAILABLE = "isFGSFAvailable";

    public static final String KEY_DATE_OF_REQUEST = "dateOfRequest";
    public static final String KEY_STATUS_DATA = "statusData";
    public static final String KEY_STATUS_DISPLAY = "statusDisplay";

    //cancelled order
    public static final String KEY_MODIFICATION_RECORD_ENTRIES = "modificationRecordEntries";
    public static final String KEY_CANCELLED_CART_ENTRIES = "orderEntriesModificationEntries";
    public static final String KEY_ADJUSTED_UNIT_PRICE = "adjustedUnitPrice";

    /**
     * There are two PIN keys. redeemPaybackPoints sends the PIN under "credential", while
     * checkPaybackBalance sends it under KEY_PAYBACK_CARD_PIN ("payBackPin"). Swapping them
     * changes the field name the server receives.
     */
    public static final String KEY_PAYBACK_PIN = "credential";
    public static final String KEY_PAYBACK_CARD_NUMBER = "paybackCardNumber";
    public static final String KEY_IS_SAME_AS_DELIVERY_ADDRESS = "isSameAsDeliveryAddress";
    public static final String KEY_PAYBACK_CHECK_BALANCE = "payBackCheckBalance";
    public static final String KEY_PROFILE_PAYBACK_NUMBER = "profilePaybackNumber";

    public static final String KEY_DELIVERY_ADDRESS = "deliveryAddress";
    public static final String KEY_DELIVERY_METHOD = "deliveryMethod";
    public static final String KEY_PAYBACK_CARD_PIN = "payBackPin";
    public static final String KEY_PAN_NUMBER = "panNumber";


    /**
     * Request tags go only into the tag argument of FGRestClient calls, never into a URL, even
     * though they look like paths. The get-cart, update-product and delete-product tags share one
     * value. autoPopulateUserAddress and setDeliveryAddress also pass REQUEST_TAG_GET_CART, so
     * none of these requests has a tag of its own.
     */
    private static final String REQUEST_TAG_CHECK_PAYBACK_BALANCE = "/cart/check_payback_balance";
    private static final String REQUEST_TAG_EARN_PAYBACK_POINTS = "/cart/earn_payback_points";
    private static final String REQUEST_TAG_FORGOT_PIN = "/cart/forgot_pin";
    private static final String REQUEST_TAG_GET_PAYMENT_METHODS_DETAILS = "/cart/get_payment_methods_details";
    private static final String REQUEST_TAG_GET_CART = "/cart/get_cart";
    private static final String REQUEST_TAG_UPDATE_PRODUCT = "/cart/get_cart";
    private static final String REQUEST_TAG_DELETE_PRODUCT = "/cart/get_cart";
    private static final String REQUEST_TAG_REDEEM_PAYBACK_POINTS = "/cart/redeem_payback_points";
    private static final String REQUEST_TAG_APPLY_VOUCHER = "/cart/apply_voucher";
    private static final String REQUEST_TAG_REMOVE_VOUCHER = "/cart/remove_voucher";
    private static final String REQUEST_UPDATE_BATCH_COUNT = "/cart/status";

    /**
     * Path suffixes below are appended to NEW_CART_BASE_ENDPOINT to form each request URL.
     */
    private static final String EARN_PAYBACK_POINTS = "/cart/earnPaybackPoints";

    private static final String CHECK_PAYBACK_BALANCE = "/cart/checkPaybackBalance";
    private static final String FORGOT_PIN = "/cart/forgotPaybackPinForMobile";
    private static final String REDEEM_PAYBACK_POINTS = "/checkout/multi/payment-method/redeemPaybackForMobile";
    private static final String KEY_PAYMENT_METHODS = "paymentMethod";
    /**
     * Both constants here are the same "/cart/" path. getCODDetailsInCart differs from getCart
     * only by its paymentMethod body entry and its tag.
     */
    private static final String GET_PAYMENT_METHODS_DETAILS = "/cart/";
    private static final String GET_CART_DETAILS = "/cart/";
    /**
     * The entry number is appended directly to this suffix, so entry 3 gives the prefix plus
     * "/cart/entry/3". updateQuantity sends a PUT to that URL and removeProductFromCart sends a
     * DELETE.
     */
    private static final String UPDATE_OR_REMOVE_PRODUCT = "/cart/entry/";

    /**
     * getPayUHashes uses this value both as the path and as the request tag.
     */
    private static final String GET_PAYU_HASHES = "/cart/getPayuHashCode";
    private static final String APPLY_VOUCHER_CODE = "/cart/voucher";
    private static final String REMOVE_VOUCHER_CODE = "/cart/releaseVoucherCode";
    private static final String AUTO_POPULATE_USER_ADDRESS = "/cart/address/autoSelect";
    /**
     * setDeliveryAddress appends the address id as given, so "42" gives the prefix plus
     * "/cart/address/delivery/42".
     */
    private static final String SET_DELIVERY_ADDRESS = "/cart/address/delivery/";
    private static final String UPDATE_CART_BATCH = "/cart/status";

    /**
     * Evaluated once, when CartAPI is first initialised. If getBaseUrlWithVersion later returns
     * something else, the URLs built here do not change.
     */
    private static final String NEW_CART_BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion();

    /**
     * Apply voucher code
     */
    public static void applyVoucherCode(Activity activity, String voucherCode, final CartListener listener) {

        // The voucher travels in the POST body, and the reply is parsed into a Cart, so the caller
        // receives a full Cart object rather than a status.
        HashMap<String, String> mapBody = new HashMap<>();
        mapBody.put(CartAPI.KEY_VOUCHER_CODE, voucherCode);
        FGRestClient.getInstance(activity)
                .postDontCache(NEW_CART_BASE_ENDPOINT + APPLY_VOUCHER_CODE, mapBody, REQUEST_TAG_APPLY_VOUCHER, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(Cart.initialiseFromJson(jsonObject));
                    }
                });
    }

    /**
     * Automatically select the user's delivery address
     */
    public static void autoPopulateUserAddress(Activity activity, final CartListener listener) {

        // The body is empty, so the request carries no address choice from the client; only the
        // endpoint is sent.
        HashMap<String, String> mapBody = new HashMap<>();
        FGRestClient.getInstance(activity)
                .putDontCache(NEW_CART_BASE_ENDPOINT + AUTO_POPULATE_USER_ADDRESS, mapBody, REQUEST_TAG_GET_CART, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(Cart.initialiseFromJson(jsonObject));
                    }
                });
    }

    /**
     * Check the payback points balance of the given card
     */
    public static void checkPaybackBalance(Activity activity, String cardNumber, String pin, boolean isSameAsDeliveryAddress, final ResponseListener listener) {

        HashMap<String, String> mapBody = new HashMap<String, String>();
        mapBody.put(CartAPI.KEY_PAYBACK_CARD_NUMBER, cardNumber);
        // When pin is null the PIN key is left out entirely, so the body then holds only the card
        // number and the address flag.
        if (pin != null) {
            mapBody.put(CartAPI.KEY_PAYBACK_CARD_PIN, pin);
        }
        // The map holds only strings, so the boolean is sent as the text "true" or "false".
        mapBody.put(CartAPI.KEY_IS_SAME_AS_DELIVERY_ADDRESS, String.valueOf(isSameAsDeliveryAddress));
        //Get response from listener
        FGRestClient.getInstance(activity)
                .postDontCache(NEW_CART_BASE_ENDPOINT + CHECK_PAYBACK_BALANCE, mapBody, REQUEST_TAG_CHECK_PAYBACK_BALANCE, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The reply is passed on unparsed; reading balance or error fields is left
                        // to the ResponseListener.
                        listener.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * Earn payback point for payback card specified
     */
    public static void earnPaybackPoints(Activity activity, String cardNumber, final ServerResponseListener listener) {
        // Only the card number is sent; no PIN or address flag.
        HashMap<String, String> mapBody = new HashMap<String, String>();
        mapBody.put(CartAPI.KEY_PAYBACK_CARD_NUMBER, cardNumber);

        //Get response from listener
        FGRestClient.getInstance(activity)
                .postDontCache(NEW_CART_BASE_ENDPOINT + EARN_PAYBACK_POINTS, mapBody, REQUEST_TAG_EARN_PAYBACK_POINTS, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Unlike the other payback calls, the reply is parsed into a
                        // ServerResponse, which is why this method takes a ServerResponseListener.
                        listener.onSuccess(ServerResponse.initialiseFromJson(jsonObject));
                    }
                });
    }

    /**
     * Send forgot payback card PIN request
     */
    public static void forgotPaybackCardPin(Activity activity, String cardNumber, final ResponseListener listener) {

        HashMap<String, String> mapBody = new HashMap<String, String>();
        // The card number is the only body entry for this request.
        mapBody.put(CartAPI.KEY_PAYBACK_CARD_NUMBER, cardNumber);
        //Get response from listener
        FGRestClient.getInstance(activity)
                .postDontCache(NEW_CART_BASE_ENDPOINT + FORGOT_PIN, mapBody, REQUEST_TAG_FORGOT_PIN, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * Fetches the cart on the same "/cart/" path as getCart, but with paymentMethod=COD in the map
     * and its own tag, and parses the reply into a Cart. How the map is attached to a GET is
     * decided by FGRestClient.
     */
    public static void getCODDetailsInCart(Activity activity, final CartListener listener) {
        HashMap<String, String> mapBody = new HashMap<String, String>();
        mapBody.put(KEY_PAYMENT_METHODS, "COD");
        FGRestClient.getInstance(activity)
                .getDontCache(NEW_CART_BASE_ENDPOINT + GET_PAYMENT_METHODS_DETAILS, mapBody, REQUEST_TAG_GET_PAYMENT_METHODS_DETAILS, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(Cart.initialiseFromJson(jsonObject));
                    }
                });
    }

    /**
     * Get API call to retrieve list of cart items
     */
    public static void getCart(final Activity activity, final CartListener listener) {

        // The map stays empty; the request has no parameters.
        HashMap<String, String> mapBody = new HashMap<String, String>();

        FGRestClient.getInstance(activity)
                .getDontCache(NEW_CART_BASE_ENDPOINT + GET_CART_DETAILS, mapBody, REQUEST_TAG_GET_CART, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The reply is parsed once, and the same Cart feeds both the listener and
                        // the stored item count.
                        Cart cart = Cart.initialiseFromJson(jsonObject);
                        // The listener runs before the count is stored, so if onSuccess throws,
                        // setItemCount is not reached.
                        listener.onSuccess(cart);
                        // The unit count, as updateCartBatch stores it, so the badge shows the same
                        // number after either call.
                        new CartManager().setItemCount(activity, cart.getTotalQuantity());
                    }
                });

    }

    /**
     * Takes a plain Context and hands the caller's FGResponseListener straight to FGRestClient, so
     * the caller gets raw JSON and handles errors and completion itself.
     */
    public static void getPayUHashes(Context context, CartOrder cartOrder, FGResponseListener<JSONObject> listener) {
        HashMap<String, String> mapBody = new HashMap<>();

        // PayUHandler.setUpPayUParams fills mapBody in place. When cartOrder is null the body
        // stays empty and the POST is still sent.
        if (cartOrder != null)
            PayUHandler.setUpPayUParams(context, mapBody, cartOrder);

        FGRestClient.getInstance(context)
                .postDontCache(NEW_CART_BASE_ENDPOINT + GET_PAYU_HASHES, mapBody, GET_PAYU_HASHES, listener);
    }

    /**
     * Redeem payback points for payback card specified
     */
    public static void redeemPaybackPoints(Activity activity, String cardNumber, String pin, String pointsToRedeem, boolean isSameAsDeliveryAddress, final ResponseListener listener) {
        // All four values are put unconditionally. A null pin or pointsToRedeem is stored as a
        // null map value rather than left out, unlike the PIN handling in checkPaybackBalance.
        HashMap<String, String> mapBody = new HashMap<String, String>();
        mapBody.put(CartAPI.KEY_PAYBACK_CARD_NUMBER, cardNumber);
        mapBody.put(CartAPI.KEY_IS_SAME_AS_DELIVERY_ADDRESS, String.valueOf(isSameAsDeliveryAddress));
        mapBody.put(CartAPI.KEY_PAYBACK_PIN, pin);
        mapBody.put(CartAPI.KEY_POINTS_TO_REDEEM, pointsToRedeem);

        //Get response from listener
        FGRestClient.getInstance(activity)
                .postDontCache(NEW_CART_BASE_ENDPOINT + REDEEM_PAYBACK_POINTS, mapBody, REQUEST_TAG_REDEEM_PAYBACK_POINTS, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * Remove product for given entryNumber from cart
     */
    public static void removeProductFromCart(Activity activity, int entryNumber, final ResponseListener listener) {
        // DELETE with an empty body; the entry is identified only by the number in the URL.
        HashMap<String, String> mapBody = new HashMap<String, String>();
        FGRestClient.getInstance(activity)
                .deleteDontCache(NEW_CART_BASE_ENDPOINT + UPDATE_OR_REMOVE_PRODUCT + entryNumber, mapBody, REQUEST_TAG_DELETE_PRODUCT, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The caller receives the server's reply unparsed, not a Cart.
                        listener.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * Remove voucher code
     */
    public static void removeVoucherCode(Activity activity, String voucherCode, final CartListener listener) {

        // Same body shape as applyVoucherCode, posted to the release endpoint instead; the reply
        // is parsed into a Cart.
        HashMap<String, String> mapBody = new HashMap<>();
        mapBody.put(CartAPI.KEY_VOUCHER_CODE, voucherCode);
        FGRestClient.getInstance(activity)
                .postDontCache(NEW_CART_BASE_ENDPOINT + REMOVE_VOUCHER_CODE, mapBody, REQUEST_TAG_REMOVE_VOUCHER, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(Cart.initialiseFromJson(jsonObject));
                    }
                });
    }

    /**
     * Set delivery address
     */
    public static void setDeliveryAddress(Activity activity, String addressId, final CartListener listener) {

        // Empty body; the address id travels only in the URL path.
        HashMap<String, String> mapBody = new HashMap<>();
        FGRestClient.getInstance(activity)
                .putDontCache(NEW_CART_BASE_ENDPOINT + SET_DELIVERY_ADDRESS + addressId, mapBody, REQUEST_TAG_GET_CART, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(Cart.initialiseFromJson(jsonObject));
                    }
                });
    }

    /**
     * Refreshes the stored item count with no listener. Errors and completion are ignored, so a
     * failed request leaves the stored count untouched.
     */
    public static void updateCartBatch(Activity activity) {

        HashMap<String, String> mapBody = new HashMap<String, String>();
        FGRestClient.getInstance(activity)
                .getDontCache(NEW_CART_BASE_ENDPOINT + UPDATE_CART_BATCH, mapBody, REQUEST_UPDATE_BATCH_COUNT, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                    }

                    @Override
                    public void onCompletion() {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        CartManager cartManager = new CartManager();
                        // Only the unit count from the parsed CartBatch is used; the rest of the
                        // reply is dropped.
                        CartBatch cartBatch = CartBatch.initialiseFromJson(jsonObject);
                        // activity is captured by this callback, so it stays referenced until the
                        // request delivers its result.
                        cartManager.setItemCount(activity, cartBatch.getCartUnitCount());
                    }
                });

    }

    /**
     * Update quantity for given entryNumber in cart
     */
    public static void updateQuantity(Activity activity, int entryNumber, int quantity, final ResponseListener listener) {

        HashMap<String, String> mapBody = new HashMap<>();
        // quantity is sent as text, e.g. 2 becomes "qty" = "2". No range check happens here, so 0
        // or a negative value reaches the server as given.
        mapBody.put(KEY_PRODUCT_QUANTITY, String.valueOf(quantity));
        FGRestClient.getInstance(activity)
                .putDontCache(NEW_CART_BASE_ENDPOINT + UPDATE_OR_REMOVE_PRODUCT + entryNumber, mapBody, REQUEST_TAG_UPDATE_PRODUCT, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCompletion() {
                        listener.onComplete();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject);
                    }
                });
    }

    //Listeners
    public interface ServerResponseListener {

        /**
         * Only earnPaybackPoints takes this listener, wired to FGResponseListener.onCompletion.
         */
        void onComplete();

        void onSuccess(ServerResponse serverResponse);

        /**
         * Receives the client's TTError object unchanged.
         */
        void onError(VolleyResponseListener.TTError error);
    }

    /**
     * Listener for APIs returning a Cart
     */
    public interface CartListener {

        void onComplete();

        /**
         * Called by applyVoucherCode, autoPopulateUserAddress, getCODDetailsInCart, getCart,
         * removeVoucherCode and setDeliveryAddress, each after parsing the reply with
         * Cart.initialiseFromJson.
         */
        void onSuccess(Cart cart);

        void onError(VolleyResponseListener.TTError error);
    }

    /**
     * Listener for APIs returning a raw JSON response
     */
    public interface ResponseListener {

        /**
         * Called by checkPaybackBalance, forgotPaybackCardPin, redeemPaybackPoints,
         * removeProductFromCart and updateQuantity, which forward the JSON unchanged.
         */
        void onSuccess(JSONObject jsonObject);

        void onError(VolleyResponseListener.TTError error);

        void onComplete();
    }
}
