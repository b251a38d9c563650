/*
 * Wraps the checkout and order-history REST calls. Each static method builds a parameter map and
 * appends a path to a versioned base URL. It hands the request to the FGRestClient instance for
 * the given context, with an anonymous FGResponseListener that passes the outcome on to the
 * caller's listener. Some calls return the raw JSONObject; others first turn it into a CartOrder,
 * a list of available PaymentMode objects or, through Gson, an OnlineOrderResponse. The two
 * order-placing calls also reset the cart item count through CartManager before reporting success.
 * The class holds no mutable state, and its REQUEST_TAG strings go to the client as request tags,
 * apart from the URL paths except in getGUID.
 */
package in.pellalor.ecomm.CartModule.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import in.pellalor.ecomm.CartModule.CartManager;
import in.pellalor.ecomm.CartModule.model.OnlineOrderResponse;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.model.object.PaymentMode;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAPI {
    /**
     * Read once when the class is initialised; the string is captured here, so a base URL that
     * FGRestClient returns differently later is not picked up by this class.
     */
    private static final String BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion();
    private static final String REQUEST_TAG_GET_ORDER_LIST = "/orders/get_order_list";
    /**
     * Used both as the request tag and as the URL path in getGUID.
     */
    private static final String REQUEST_TAG_GET_GUID = "/cart/placeorderbeforepayment";
    private static final String REQUEST_TAG_GET_PAYMENT_METHODS = "/cart/get_payment_methods";
    private static final String REQUEST_TAG_PLACE_COD_ORDER = "/cart/place_order_cod";
    private static final String REQUEST_TAG_ONLINE_ORDER = "/cart/online_order";
    private static final String REQUEST_TAG_CANCEL_ORDER = "/cart/restoreCartFromOrder";

    /**
     * Prefix for the paged order list and, with a guid appended, for a single order in
     * getSingleOrder.
     */
    private static final String GET_ORDER_LIST = "/orders/";
    private static final String GET_PAYMENT_METHODS = "/cart/paymentoption";
    /**
     * Ends in a slash so placeCODOrder can append the mode name, giving for example
     * "/cart/payment-method/cod".
     */
    private static final String PLACE_ORDER = "/cart/payment-method/";

    private static final String CANCEL_ORDER = "/cart/restoreCartFromOrder";
    /**
     * Same text as KEY_GUID; the cancel request sends the order guid under this name.
     */
    private static final String KEY_CANCEL_ORDER_GUID = "mGuid";

    public static final String KEY_IS_SAME_AS_DELIVERY_ADDRESS = "isSameAsDeliveryAddress";
    private static final String KEY_CURRENT_PAGE = "currentPage";
    private static final String KEY_PAGE_SIZE = "pageSize";
    private static final String KEY_GUID_PLACE_ORDER = "guid";
    public static final String KEY_PAN_NUMBER = "panNumber";

    public static final String KEY_ORDERS = "orders";
    public static final String KEY_CREATED = "created";
    public static final String KEY_GUID = "mGuid";
    public static final String KEY_STATUS_DISPLAY = "statusDisplay";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TOTAL_PRICE = "totalPrice";
    public static final String KEY_TOTAL_UNIT_COUNT = "totalUnitCount";
    public static final String KEY_ENTRIES = "entries";
    public static final String KEY_PAGINATION = "pagination";

    private static final String KEY_PAYMENT_MODES = "paymentModes";

    public static final String KEY_CODE = "code";
    public static final String KEY_ORDER_DATA = "orderData";
    public static final String KEY_CART_CODE = "cartCode";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_TOTAL_ENTRIES = "totalItems";
    public static final String KEY_SECONDARY_PAYMENT_INFO = "secondaryPaymentInfo";

    public static final String KEY_DELIVERY_ADDRESS = "deliveryAddress";




    public interface OnlineOrderApiListener{
        public void onSuccess(OnlineOrderResponse onlineOrderResponse);
        public void onError(VolleyResponseListener.TTError error);
    }

    /**
     * onSuccess receives only the modes that survive parsePaymentModes, which may be an empty
     * list.
     */
    public interface PaymentModeListener{
        public void onSuccess(ArrayList<PaymentMode> paymentModes);
        public void onError(VolleyResponseListener.TTError error);
        public void onComplete();
    }
    /**
     * Shared by placeCODOrder and getSingleOrder, each of which turns the response into a
     * CartOrder before calling onSuccess.
     */
    public interface OrderAPIListener {
        public void onSuccess(CartOrder cartOrder);
        public void onError(VolleyResponseListener.TTError error);
        public void onComplete();
    }

    /**
     * Used by the calls that hand back unparsed JSON: the order list, getGUID and order
     * cancellation.
     */
    public interface ResponseListener {
        public void onSuccess(JSONObject successJson);
        public void onError(VolleyResponseListener.TTError error);
        public void onComplete();
    }

    /**
     * Sends both paging values as strings, so page 2 with size 10 gives currentPage="2" and
     * pageSize="10", and passes the response to the listener without parsing it.
     */
    public static void pullOrderList(Activity activity, int currentPage, int pageSize, final ResponseListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CURRENT_PAGE, String.valueOf(currentPage));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        FGRestClient.getInstance(activity).getDontCache(BASE_ENDPOINT + GET_ORDER_LIST, params, REQUEST_TAG_GET_ORDER_LIST, new FGResponseListener<JSONObject>() {
            @Override
            public void onCompletion() {
                listener.onComplete();
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }
        });
    }

    /**
     * Asks for the payment options with an empty POST body; the response is filtered by
     * parsePaymentModes before the listener sees it.
     */
    public static void getPaymentModes(Activity activity, final PaymentModeListener paymentModeListener){
        FGRestClient.getInstance(activity).postDontCache(BASE_ENDPOINT + GET_PAYMENT_METHODS, new HashMap<String, String>(), REQUEST_TAG_GET_PAYMENT_METHODS, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                paymentModeListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                paymentModeListener.onSuccess(parsePaymentModes(response));
            }

            @Override
            public void onCompletion() {
                paymentModeListener.onComplete();
            }
        });
    }

    /**
     * Keeps server order and drops two kinds of entry: empty objects and modes whose isAvailable()
     * is false. Three modes with one unavailable therefore yield a list of two.
     */
    private static ArrayList<PaymentMode> parsePaymentModes(JSONObject response) {
        ArrayList<PaymentMode> paymentModes = new ArrayList<>();
        PaymentMode paymentMode;
        // optJSONArray returns null when the key is missing, which gives an empty list.
        JSONArray paymentModesArray = response.optJSONArray(KEY_PAYMENT_MODES);
        // The null test sits in the loop condition, so when the array is absent the loop ends
        // before length() is ever called.
        for(int i = 0 ; paymentModesArray != null && i < paymentModesArray.length(); i++ ){
            JSONObject currentModesJson = paymentModesArray.optJSONObject(i);
            // An object with no keys carries no mode data, so it is skipped rather than parsed.
            if(currentModesJson.length() != 0) {
                paymentMode = PaymentMode.initialiseFromJson(currentModesJson);
                if(paymentMode.isAvailable()) {paymentModes.add(paymentMode);}
            }
        }
        return paymentModes;
    }

    /**
     * The isCOD flag picks one of two payment paths: true posts to ".../payment-method/cod" and
     * false to ".../payment-method/cheque".
     */
    public static void placeCODOrder(final Activity activity, boolean isCOD, String panNumber, final OrderAPIListener orderAPIListener){
        String param;
        if(isCOD){
            param="cod";
        }else {
            param="cheque";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and zero-length input, so the PAN key is left
        // out of the request unless a value was given.
        if(!TextUtils.isEmpty(panNumber)){
            params.put(KEY_PAN_NUMBER, panNumber);
        }
        // Always sent as "true"; this call has no way to request a separate billing address.
        params.put(KEY_IS_SAME_AS_DELIVERY_ADDRESS, String.valueOf(true));
        FGRestClient.getInstance(activity).postDontCache(BASE_ENDPOINT + PLACE_ORDER + param, params, REQUEST_TAG_PLACE_COD_ORDER, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The count is cleared before the listener runs, so code reacting to onSuccess
                // already sees it reset. On error the count is left unchanged.
                new CartManager().clearItemCount(activity);
                orderAPIListener.onSuccess(CartOrder.initialiseFromJson(response));
            }

            @Override
            public void onCompletion() {
                orderAPIListener.onComplete();
            }

            @Override
            public void onError(TTError error) {
                orderAPIListener.onError(error);
            }
        });
    }

    /**
     * The guid is sent only when isFullRedemption is false; when it is true the server gets no
     * guid from this call. Unlike the other calls, this listener has no completion callback.
     */
    public static void placeOnlineOrder(final Activity activity, String guid, String panNumber, boolean isFullRedemption, final OnlineOrderApiListener onlineOrderApiListener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_IS_SAME_AS_DELIVERY_ADDRESS, String.valueOf(true));
        if(!isFullRedemption) {
            params.put(KEY_GUID_PLACE_ORDER, guid);
        }
        if(!TextUtils.isEmpty(panNumber)){
            params.put(KEY_PAN_NUMBER, panNumber);
        }
        // Unlike the other calls, this path is a literal rather than a constant. The response is
        // mapped by Gson from its JSON text into OnlineOrderResponse.
        FGRestClient.getInstance(activity).postDontCache(BASE_ENDPOINT + "/cart/payu/placeorders", params, REQUEST_TAG_ONLINE_ORDER, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // As in placeCODOrder, the cart count is reset before the listener is told of
                // success.
                new CartManager().clearItemCount(activity);
                onlineOrderApiListener.onSuccess(new Gson().fromJson(response.toString(), OnlineOrderResponse.class));
            }

            @Override
            public void onError(TTError error) {
                onlineOrderApiListener.onError(error);
            }
        });
    }

    /**
     * Sends the cart code and PAN to the before-payment path and passes the raw JSON on unparsed.
     * Unlike the order-placing calls, panNumber is put in the map even when it is null or empty.
     */
    public static void getGUID(Context context, String panNumber, String cartCode, final ResponseListener guidListener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CART_CODE, cartCode);
        params.put(KEY_PAN_NUMBER, panNumber);
        FGRestClient.getInstance(context).getDontCache(BASE_ENDPOINT + REQUEST_TAG_GET_GUID, params, REQUEST_TAG_GET_GUID, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                guidListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                guidListener.onSuccess(response);
            }

            @Override
            public void onCompletion() {
                guidListener.onComplete();
            }
        });
    }

    /**
     * Appends the guid directly to "/orders/", so a guid of abc123 requests BASE_ENDPOINT +
     * "/orders/abc123". The tag here is a literal rather than one of the class constants.
     */
    public static void getSingleOrder(Activity activity, String guid, final OrderAPIListener orderAPIListener){
        FGRestClient.getInstance(activity).getDontCache(BASE_ENDPOINT + GET_ORDER_LIST + guid, new HashMap<String, String>(), "GET_SINGLE_ORDER", new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                orderAPIListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                orderAPIListener.onSuccess(CartOrder.initialiseFromJson(response));
            }

            @Override
            public void onCompletion() {
                orderAPIListener.onComplete();
            }
        });
    }
    /**
     * Posts the order guid to the restore-cart path and hands the JSON result to the listener
     * untouched.
     */
    public static void cancelOrderApi(Context context, String guid, final ResponseListener cancelOrderResponseListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CANCEL_ORDER_GUID, guid);
        FGRestClient.getInstance(context).postDontCache(BASE_ENDPOINT + CANCEL_ORDER, params, REQUEST_TAG_CANCEL_ORDER, new FGResponseListener<JSONObject>() {
            @Override
            public void onError(TTError error) {
                cancelOrderResponseListener.onError(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                cancelOrderResponseListener.onSuccess(response);
            }

            @Override
            public void onCompletion() {
                cancelOrderResponseListener.onComplete();
            }
        });
    }


}
