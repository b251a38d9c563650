/*
 * Builds Google Tag Manager data layer messages for enhanced ecommerce tracking: list impressions,
 * product clicks and detail views, cart adds and removals, three checkout steps, the purchase, and
 * screen views. Each method turns AnalyticsProduct or AnalyticsCart values into nested maps keyed
 * by the constants below and pushes them to the one DataLayer fetched in the constructor. Around
 * most ecommerce pushes the ecommerce key is overwritten with the string "null". The data layer
 * merges each push into its stored state, so an earlier ecommerce object would otherwise blend
 * into the next message.
 */
package in.pellalor.ecomm.AnalyticsModule.services;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import in.pellalor.ecomm.AnalyticsModule.AnalyticsCart;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GTMManager {

    /**
     * Shared by every method; it comes from the TagManager singleton, so all instances push to the
     * same data layer.
     */
    private DataLayer dataLayer;

    public static final String CATEGORY_HOME = "Home";

    public static final String CATEGORY_PRODUCT_CATEGORY = "Product Category";

    public static final String CATEGORY_WISHLIST = "Wishlist";

    public static final String CATEGORY_SEARCH = "Search";

    /**
     * The keys below are field names of the enhanced ecommerce data layer format that GTM tags
     * read, so changing a value changes what the tags see.
     */
    public static final String CATEGORY = "category";

    public static final String SHIPPING = "shipping";

    /**
     * actionField holds message-level details: the checkout step and option, the list name, or the
     * transaction totals.
     */
    public static final String ACTION_FIELD = "actionField";

    public static final String PRODUCTS = "products";

    public static final String PURCHASE = "purchase";

    public static final String REVENUE = "revenue";

    /**
     * Product field keys; PRODUCT_LIST_NAME ("list") names the list a product was seen in.
     */
    public static final String PRODUCT_NAME = "name";

    public static final String PRODUCT_ID = "id";

    public static final String PRODUCT_BRAND = "brand";

    public static final String PRODUCT_PRICE = "price";

    public static final String PRODUCT_LIST_NAME = "list";

    /**
     * Action keys placed inside the ecommerce map, one per message.
     */
    public static final String DETAIL = "detail";

    public static final String ADD = "add";

    public static final String REMOVE = "remove";

    public static final String PRODUCT_ECOMMERCE = "ecommerce";

    public static final String CHECKOUT = "checkout";

    public static final String OPTION = "option";

    public static final String STEP = "step";

    public static final String IMPRESSIONS = "impressions";

    public static final String AFFILIATION = "affiliation";

    public static final String TAX = "tax";

    public static final String CURRENCY_CODE = "currencyCode";

    public static final String ADD_TO_CART = "addToCart";

    public static final String QUANTITY = "quantity";

    /**
     * Currency code sent only with impressions, adds and removals.
     */
    public static final String INR = "INR";


    /**
     * EVENT and OPEN_SCREEN form the event pair that hitScreenView pushes; SCREEN_NAME holds the
     * screen passed in.
     */
    public static final String EVENT = "event";

    public static final String OPEN_SCREEN = "openScreen";

    public static final String SCREEN_NAME = "screenName";

    public static final String LOGIN_SCREEN = "LoginScreen";

    public static final String HOME_SCREEN = "HomeScreen";

    public static final String PRODUCT_DETAIL_SCREEN = "ProductDetailsScreen";

    public static final String CART_SCREEN = "CartScreen";

    public static final String PRODUCT_LIST_SCREEN = "ProductListScreen";

    public static final String ACCOUNT_SCREEN = "AccountScreen";

    public static final String STORE_LOCATER_SCREEN = "StoreLocaterScreen";

    public static final String WISH_LIST_SCREEN = "WishListScreen";

    public static final String STORE_LOCATER_DETAIL_SCREEN = "StoreLocaterDetailScreen";

    public static final String ADDRESS_DETAIL_SCREEN = "AddressDetailScreen";

    public static final String ADDRESS_LIST_SCREEN = "AddressListScreen";

    public static final String ORDER_LIST_SCREEN = "OrderListScreen";

    public static final String UPDATE_PROFILE_SCREEN = "UpdateProfileScreen";

    public static final String SET_BILLING_ADDRESS_SCREEN = "SetBillingAddressScreen";

    public static final String PAYMENT_MODE_SCREEN = "PaymentModeScreen";

    public static final String CUSTOMER_SUPPORT_SCREEN = "CustomerSupportScreen";

    public static final String CATEGORY_LIST_SCREEN = "CategoryListScreen";

    public static final String THANK_YOU_PAGE = "Thankyou Page";

    /**
     * Option label for checkout step 1 in gtmReviewCart.
     */
    public static final String REVIEW_AND_CART = "Review Cart";

    public static final String CLICK = "click";

    /**
     * Event names for the click and remove pushes; ADD_TO_CART plays the same role for adds.
     */
    public static final String PRODUCT_CLICK = "productClick";

    public static final String REMOVE_FROM_CART = "removeFromCart";

    /**
     * Option label for checkout step 2 in gtmEmailLogin.
     */
    public static final String EMAIL_AND_LOGIN = "Email & Login";

    public static final String CONTAINER_ID_UAT = "GTM-PLACEHOLDER-UAT";
    public static final String CONTAINER_ID_LIVE = "GTM-PLACEHOLDER-LIVE";



    /**
     * Uses the context only to reach TagManager's data layer.
     */
    public GTMManager(Context context) {

        dataLayer = TagManager.getInstance(context).getDataLayer();

    }

    // push all products details to dataLayer
    public void gtmCategoryListImpression(ArrayList<AnalyticsProduct> products, String categoryName){
        // The collected maps are sent as the impressions array; if products is null or empty,
        // nothing is pushed.
        List<Map<String,Object>> productsImpressions = new ArrayList<>();
        if(products != null && !products.isEmpty()){
            // With a category, each product carries it both as its list name and as its category;
            // without one, only the list field is set, holding the same empty or null value.
            if(!TextUtils.isEmpty(categoryName)){
                // Loops by index; the two branches differ only in whether category is included.
                for(int i=0; i<products.size();i++){
                    AnalyticsProduct product = products.get(i);
                    productsImpressions.add(
                            DataLayer.mapOf(
                                    PRODUCT_NAME, product.getProductName(),
                                    PRODUCT_ID, product.getProductCode(),
                                    PRODUCT_PRICE, product.getProductPrice(),
                                    PRODUCT_BRAND, product.getProductBrand(),
                                    PRODUCT_LIST_NAME, categoryName,
                                    CATEGORY,categoryName
                            )
                    );
                }
            } else {
                for(int i=0; i<products.size();i++){
                    AnalyticsProduct product = products.get(i);
                    productsImpressions.add(
                            DataLayer.mapOf(
                                    PRODUCT_NAME, product.getProductName(),
                                    PRODUCT_ID, product.getProductCode(),
                                    PRODUCT_PRICE, product.getProductPrice(),
                                    PRODUCT_BRAND, product.getProductBrand(),
                                    PRODUCT_LIST_NAME, categoryName
                            )
                    );
                }
            }
            // Pushed as ecommerce.currencyCode and ecommerce.impressions without an event name;
            // the ecommerce key is not reset here, so it stays in the data layer until a later
            // push overwrites it.
            dataLayer.push(PRODUCT_ECOMMERCE, DataLayer.mapOf(
                    CURRENCY_CODE, INR,
                    IMPRESSIONS, productsImpressions));
        }
    }


    public void gtmEmailLogin(List<AnalyticsProduct> products){

        List<Map<String,Object>> transactionProducts = new ArrayList<>();

        // Builds one map per cart product; a null or empty list pushes nothing.
        if(products != null && !products.isEmpty()){
            // Quantity comes from each product's own field, unlike the single-product add and
            // remove methods.
            for(int i = 0 ; i < products.size(); i++){
                transactionProducts.add(
                        DataLayer.mapOf(
                                PRODUCT_NAME, products.get(i).getProductName(),
                                PRODUCT_ID, products.get(i).getProductCode(),
                                PRODUCT_PRICE, products.get(i).getProductPrice(),
                                PRODUCT_BRAND, products.get(i).getProductBrand(),
                                QUANTITY, products.get(i).getQuantity()
                        )
                );
            }
            // A NullPointerException or ClassCastException during the push is swallowed, so the
            // event is silently dropped.
            try{
                // Reports checkout step 2 with option "Email & Login"; pushEvent adds the event
                // key set to "checkout", and the tag fires on that name.
                dataLayer.pushEvent(CHECKOUT,
                        DataLayer.mapOf(
                                PRODUCT_ECOMMERCE, DataLayer.mapOf(

                                        CHECKOUT, DataLayer.mapOf(
                                                ACTION_FIELD, DataLayer.mapOf(
                                                        STEP, 2,
                                                        OPTION, EMAIL_AND_LOGIN
                                                ),
                                                PRODUCTS, transactionProducts
                                        )
                                )
                        )
                );

                // Resets ecommerce after the event so this checkout payload does not merge into
                // the next ecommerce push.
                dataLayer.push(DataLayer.mapOf(
                        PRODUCT_ECOMMERCE, "null"));
            }catch (NullPointerException | ClassCastException ex) {
            }
        }


    }



    // when the user adds a product to cart
    public void gtmProductAddToCart(AnalyticsProduct product, String categoryName, int quantity){

        // The product map uses the quantity argument, not the product's own quantity field;
        // category is added only when it is non-empty.
        Map<String,Object> gtmProduct;


        if (!TextUtils.isEmpty(categoryName)) {
            gtmProduct = DataLayer.mapOf(
                    PRODUCT_NAME, product.getProductName(),
                    PRODUCT_ID, product.getProductCode(),
                    PRODUCT_PRICE, product.getProductPrice(),
                    PRODUCT_BRAND, product.getProductBrand(),
                    CATEGORY, categoryName,
                    QUANTITY, quantity
            );

        }else {
            gtmProduct = DataLayer.mapOf(
                    PRODUCT_NAME, product.getProductName(),
                    PRODUCT_ID, product.getProductCode(),
                    PRODUCT_PRICE, product.getProductPrice(),
                    PRODUCT_BRAND, product.getProductBrand(),
                    QUANTITY, quantity
            );

        }

        // Clears ecommerce before the add so fields from an earlier view or click are not merged
        // into it.
        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));
        // Event addToCart carrying ecommerce.currencyCode INR and ecommerce.add.products with the
        // single product map.
        dataLayer.pushEvent(ADD_TO_CART, DataLayer.mapOf(
                PRODUCT_ECOMMERCE, DataLayer.mapOf(
                        CURRENCY_CODE, INR,
                        ADD, DataLayer.mapOf(
                                PRODUCTS, DataLayer.listOf(gtmProduct))
                )
        ));

        // Cleared again so the add does not carry into the next push.
        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));

    }

    // when user clicks on a generic product item or call to action buttons
    public void gtmProductClicked(AnalyticsProduct product, String categoryName){

        // Ecommerce is cleared only before the click; the click payload stays in the data layer
        // until a later push overwrites ecommerce.
        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));

        // With a category, the click names it as the list in actionField and as the product's
        // category; the product map holds only name, id and category, with no price or brand.
        if (!TextUtils.isEmpty(categoryName)) {
            dataLayer.pushEvent(PRODUCT_CLICK,
                    DataLayer.mapOf(
                            PRODUCT_ECOMMERCE, DataLayer.mapOf(

                                    CLICK, DataLayer.mapOf(
                                            ACTION_FIELD, DataLayer.mapOf(
                                                    PRODUCT_LIST_NAME,  categoryName
                                            ),
                                            PRODUCTS,  DataLayer.listOf(DataLayer.mapOf(
                                                    PRODUCT_NAME, product.getProductName(),
                                                    CATEGORY, categoryName,
                                                    PRODUCT_ID, product.getProductCode()
                                            ))
                                    )
                            )
                    )
            );

        }else{
            // Without a category there is no actionField, only name and id.
            dataLayer.pushEvent(PRODUCT_CLICK,
                    DataLayer.mapOf(
                            PRODUCT_ECOMMERCE, DataLayer.mapOf(

                                    CLICK, DataLayer.mapOf(
                                            PRODUCTS,  DataLayer.listOf(DataLayer.mapOf(
                                                    PRODUCT_NAME, product.getProductName(),
                                                    PRODUCT_ID, product.getProductCode()
                                            ))
                                    )
                            )
                    )
            );
        }
    }

    // push full details on product detail screen
    public void gtmProductDetailImpression(AnalyticsProduct product,String categoryName){

        // Detail views are plain pushes without an event name, cleared before and after like the
        // cart events.
        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));
        if (!TextUtils.isEmpty(categoryName)) {
            // push(key, value) sets ecommerce to the detail map, here with the category as both
            // list name and product category, plus price and brand.
            dataLayer.push(PRODUCT_ECOMMERCE,
                    DataLayer.mapOf(  DETAIL, DataLayer.mapOf(
                            ACTION_FIELD, DataLayer.mapOf(
                                    PRODUCT_LIST_NAME,  categoryName
                            ),
                            PRODUCTS,  DataLayer.listOf(DataLayer.mapOf(
                                    PRODUCT_NAME, product.getProductName(),
                                    PRODUCT_ID, product.getProductCode(),
                                    PRODUCT_PRICE, product.getProductPrice(),
                                    PRODUCT_BRAND, product.getProductBrand(),
                                    CATEGORY, categoryName

                            ))
                    ))
            );
        }else{  // category name not being sent
            // Without a category, only name, id, price and brand are sent, with no actionField.
            dataLayer.push(PRODUCT_ECOMMERCE,
                    DataLayer.mapOf(
                            DETAIL, DataLayer.mapOf(
                                    PRODUCTS,  DataLayer.listOf(DataLayer.mapOf(
                                            PRODUCT_NAME, product.getProductName(),
                                            PRODUCT_ID, product.getProductCode(),
                                            PRODUCT_PRICE, product.getProductPrice(),
                                            PRODUCT_BRAND, product.getProductBrand()
                                    ))
                            )
                    )
            );
        }
        // Clearing after the detail push keeps it from merging into a later add or click.
        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));
    }

    // removing item from cart
    public void gtmProductRemoveFromCart(AnalyticsProduct product, String categoryName, int quantity){
        // Built the same way as for adds, again using the quantity argument.
        Map<String,Object> gtmProduct;

        if (!TextUtils.isEmpty(categoryName)) {

            gtmProduct = DataLayer.mapOf(
                    PRODUCT_NAME, product.getProductName(),
                    PRODUCT_ID, product.getProductCode(),
                    PRODUCT_PRICE, product.getProductPrice(),
                    PRODUCT_BRAND, product.getProductBrand(),
                    CATEGORY, categoryName,
                    QUANTITY, quantity
            );

        }else {
            gtmProduct = DataLayer.mapOf(
                    PRODUCT_NAME, product.getProductName(),
                    PRODUCT_ID, product.getProductCode(),
                    PRODUCT_PRICE, product.getProductPrice(),
                    PRODUCT_BRAND, product.getProductBrand(),
                    QUANTITY, quantity
            );
        }

        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));
        // Event removeFromCart with ecommerce.currencyCode and ecommerce.remove.products holding
        // the one product.
        dataLayer.pushEvent(REMOVE_FROM_CART, DataLayer.mapOf(
                PRODUCT_ECOMMERCE, DataLayer.mapOf(

                        CURRENCY_CODE, INR,
                        REMOVE, DataLayer.mapOf(
                                PRODUCTS,DataLayer.listOf(gtmProduct)
                        )
                )
        ));
        // Reset after the remove, as after adds.
        dataLayer.push(DataLayer.mapOf(
                PRODUCT_ECOMMERCE, "null"));

    }

    // when the user visits his cart
    public void gtmReviewCart(List<AnalyticsProduct> products){
        // Checkout step 1, sent when the cart is viewed; a null or empty list sends nothing.
        List<Map<String,Object>> reviewCartProducts = new ArrayList<>();

        if(products != null && !products.isEmpty()){
            for(int i = 0 ; i < products.size(); i++){
                reviewCartProducts.add(
                        DataLayer.mapOf(
                                PRODUCT_NAME, products.get(i).getProductName(),
                                PRODUCT_ID, products.get(i).getProductCode(),
                                PRODUCT_PRICE, products.get(i).getProductPrice(),
                                PRODUCT_BRAND, products.get(i).getProductBrand(),
                                QUANTITY, products.get(i).getQuantity()
                        )
                );
            }
            try{
                // Event checkout with actionField step 1 and option "Review Cart".
                dataLayer.pushEvent(CHECKOUT,
                        DataLayer.mapOf(
                                PRODUCT_ECOMMERCE, DataLayer.mapOf(
                                        CHECKOUT, DataLayer.mapOf(
                                                ACTION_FIELD, DataLayer.mapOf(
                                                        STEP, 1,
                                                        OPTION, REVIEW_AND_CART
                                                ),
                                        PRODUCTS, reviewCartProducts
                                        )
                                )
                        )
                );

                // Reset after step 1 so its actionField and products do not merge into later
                // checkout pushes.
                dataLayer.push(DataLayer.mapOf(
                        PRODUCT_ECOMMERCE, "null"));
            }catch (NullPointerException | ClassCastException ex) {
            }
        }
    }

    // for transaction session
    public void gtmSessionWithTransactions(AnalyticsCart cart){

        List<Map<String,Object>> productsBoughtList = new ArrayList<>();

        // There is no null or empty check here: a null cart or product list throws before the try,
        // and an empty list still sends a purchase with no products. Product maps here leave out
        // brand.
        for(int i=0;i<cart.getProducts().size();i++){
            productsBoughtList.add(
                    DataLayer.mapOf(
                            PRODUCT_NAME,cart.getProducts().get(i).getProductName(),
                            PRODUCT_ID,cart.getProducts().get(i).getProductCode(),
                            PRODUCT_PRICE,cart.getProducts().get(i).getProductPrice(),
                            QUANTITY, cart.getProducts().get(i).getQuantity()
            ));
        }
        try{
            // The purchase is a plain push of ecommerce.purchase with no event name and no reset
            // afterwards. actionField uses the cart id as the transaction id, the payment mode as
            // affiliation, and the string totals as revenue, tax and shipping.
            dataLayer.push(PRODUCT_ECOMMERCE,
                    DataLayer.mapOf(
                            PURCHASE, DataLayer.mapOf(
                                    ACTION_FIELD, DataLayer.mapOf(
                                            "id", cart.getCartId(),
                                            AFFILIATION, cart.getPaymentMode() ,
                                            REVENUE, cart.getTotalPrice(),
                                            TAX,  cart.getTotalTax(),
                                            SHIPPING, cart.getDeliveryCost()
                                    ),
                                    PRODUCTS, productsBoughtList
                            )
                    )
            );
        }catch (NullPointerException | ClassCastException ex) {
        }
    }

    /**
     * Checkout step 3; the option label is whatever stepName the caller passes, and a null or
     * empty product list sends nothing.
     */
    public void gtmShippingAndPayment(List<AnalyticsProduct> products, String stepName){
        List<Map<String,Object>> transactionProducts = new ArrayList<>();

        if(products != null && !products.isEmpty()){
            for(int i = 0 ; i < products.size(); i++){
                transactionProducts.add(
                        DataLayer.mapOf(
                                PRODUCT_NAME, products.get(i).getProductName(),
                                PRODUCT_ID, products.get(i).getProductCode(),
                                PRODUCT_PRICE, products.get(i).getProductPrice(),
                                PRODUCT_BRAND, products.get(i).getProductBrand(),
                                QUANTITY,products.get(i).getQuantity()
                        )
                );
            }
            try{
                dataLayer.pushEvent(CHECKOUT,
                        DataLayer.mapOf(
                                PRODUCT_ECOMMERCE, DataLayer.mapOf(
                                        CHECKOUT, DataLayer.mapOf(
                                                ACTION_FIELD, DataLayer.mapOf(
                                                        STEP, 3,
                                                        OPTION, stepName
                                                ),
                                                PRODUCTS, transactionProducts
                                        )
                                )
                        )
                );

                // Reset ecommerce after the step so its products do not merge into later messages.
                dataLayer.push(DataLayer.mapOf(
                        PRODUCT_ECOMMERCE, "null"));
            }catch (NullPointerException | ClassCastException ex) {
            }
        }
    }


    /**
     * Pushes event openScreen with the given screenName; the ecommerce key is left as it is.
     */
    public void hitScreenView(String screenClass){

        try{
            dataLayer.push(DataLayer.mapOf(

                            EVENT,OPEN_SCREEN,
                            SCREEN_NAME, screenClass
                    ));
        }catch (NullPointerException | ClassCastException ex) {
        }
    }

}
