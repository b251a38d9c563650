package in.pellalor.ecomm.CartModule.utils;

/**
 * Intent extra keys shared by the cart and checkout screens.
 */
public class CartConstants {
    public static final String CART_OBJECT = "in.pellalor.ecomm.CartModule.cart";
    public static final String OBJECT_SHIPPING_ADDRESS = "in.pellalor.ecomm.CartModule.shippingAddress";
    public static final String INTENT_IS_FROM_MY_ACCOUNT = "in.pellalor.ecomm.CartModule.isFromMyAccount";
    public static final String ORDER_ID = "in.pellalor.ecomm.CartModule.orderId";
}
