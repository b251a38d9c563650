/*
 * Models a shopping cart as the server returns it and works out the checkout state shown to the
 * user. initialiseFromJson lets Gson fill the fields from the cart JSON. It then re-parses six
 * totals, the voucher codes, the delivery description and the entries, and copies applied and
 * potential product promotion text onto the CartItem with the matching entry number.
 * getOrderPromotionDescription joins order-level promotion text. isCheckoutAllowed and
 * getCartLevelErrorMsg both read each item's Product status code: the first decides whether
 * checkout may go on, and the second picks a string resource that names the serviceability area.
 */
package in.pellalor.ecomm.CartModule.model.object;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("subTotal")
    private Price subTotal;
    @SerializedName("totalPrice")
    private Price totalPrice;
    @SerializedName("totalPriceWithTax")
    private Price totalPriceWithTax;
    @SerializedName("totalDiscounts")
    private Price totalDiscounts;
    @SerializedName("deliveryCost")
    private Price deliveryCost;
    @SerializedName("productDiscounts")
    private Price productDiscount;
    @SerializedName("orderDiscounts")
    private Price orderDiscount;
    @SerializedName("codCharges")
    private Price codCharges;
    @SerializedName("balancePayableWithCOD")
    private Price balancePayableWithCOD;
    @SerializedName("balancePayable")
    private Price balancePayable;
    /**
     * Filled from the "totalUnitCount" key, not "totalQuantity"; setTotalQuantity can override it.
     */
    @SerializedName("totalUnitCount")
    private int totalQuantity;
    /**
     * Only Gson sets this field; it has a getter but no setter.
     */
    @SerializedName("deliveryAddress") private ShippingAddress deliveryAddress;
    @SerializedName("statusData")
    ServerResponse statusData;
    /**
     * Not annotated, so only a "totalItems" key or setTotalItems fills it.
     */
    private int totalItems;
    @SerializedName("entries")
    private ArrayList<CartItem> cartItems;
    private String deliveryDescription;
    /**
     * The four promotion lists have no annotation, so Gson fills them from keys spelled like the
     * field names. Each stays null when its key is missing, and every method here that reads one
     * checks for null before looping.
     */
    ArrayList<CartPromotion> potentialOrderPromotions;
    ArrayList<CartPromotion> appliedOrderPromotions;

    ArrayList<CartPromotion> potentialProductPromotions;
    ArrayList<CartPromotion> appliedProductPromotions;

    /**
     * initialiseFromJson replaces whatever Gson mapped here with the codes from "appliedVouchers",
     * so after a successful parse this list is non-null, though possibly empty.
     */
    private ArrayList<String> appliedVouchersList;

    public int getCheckedPaybackPoints() {
        return checkedPaybackPoints;
    }

    public void setCheckedPaybackPoints(int checkedPaybackPoints) {
        this.checkedPaybackPoints = checkedPaybackPoints;
    }

    /**
     * Not annotated; it is set only through setCheckedPaybackPoints or a "checkedPaybackPoints"
     * key, and is 0 otherwise.
     */
    private int checkedPaybackPoints;

    @SerializedName("isFGSFAvailable")
    private boolean isFGSFAvailable=false;

    @SerializedName("panNumber")
    private String panNumber;

    @SerializedName("shoppingFestivalCardNumber")
    private String shoppingFestivalCardNumber;

    @SerializedName("profilePaybackNumber")
    private String profilePaybackNumber;

    @SerializedName("paybackPoints")
    private int paybackPoints;

    @SerializedName("paybackCardNumber")
    private String paybackCardNumber;

    @SerializedName("paybackEarnHtml")
    private String paybackEarnHtml;

    @SerializedName("totalPaybackPointsRedeemed")
    int totalPaybackPointsRedeemed;

    @SerializedName("totalAmountDeductedFromPayback")
    double totalAmountDeductedFromPayback;


    /**
     * Copies each potential product promotion's description onto the cart item whose entry number
     * matches the promotion's first consumed entry. Only that first entry is used, and each item
     * keeps just the last description written to it. This must run after cartItems is set; a
     * promotion without consumed entries names no item and is skipped.
     */
    public void setPotentialProductPromotions() {
        // A null list, as when the JSON has no such key, leaves every item unchanged.
        if(getPotentialProductPromotions()!=null) {
            ArrayList<CartPromotion> potentialProductPromotions = getPotentialProductPromotions();
            final ArrayList<CartItem> cartItems = getCartItems();

            for(int i=0; i<potentialProductPromotions.size(); i++){
                CartPromotion cartPromotion = potentialProductPromotions.get(i);
                List<CartPromotionOrderEntry> cartPromotionOrderEntries = cartPromotion.getConsumedEntries();
                if (cartPromotionOrderEntries == null || cartPromotionOrderEntries.isEmpty()) {
                    continue;
                }
                CartPromotionOrderEntry cartPromotionOrderEntry = cartPromotionOrderEntries.get(0);
                int entryNo = cartPromotionOrderEntry.getOrderEntryNumber();
                // The search is linear for each promotion, and the break keeps the text on the
                // first item with that entry number. Example: consumed entries [3, 5] put the text
                // on entry 3 only, and if no item has entry 3 the text is dropped.
                for (int j = 0; j < cartItems.size(); j++) {
                    CartItem cartItem = cartItems.get(j);
                    if (cartItem.getEntryNumber() == entryNo) {
                        cartItem.setPotentialProductPromotionDescription(cartPromotion.getDescription());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same matching as setPotentialProductPromotions, but it fills the applied description. It
     * carries the same rules: cartItems must already be set, and a promotion without consumed
     * entries is skipped.
     */
    public void setAppliedProductPromotions() {
        if(getAppliedProductPromotions()!=null) {
            ArrayList<CartPromotion> appliedProductPromotions = getAppliedProductPromotions();
            final ArrayList<CartItem> cartItems = getCartItems();

            for(int i=0; i<appliedProductPromotions.size(); i++){
                CartPromotion cartPromotion = appliedProductPromotions.get(i);
                List<CartPromotionOrderEntry> cartPromotionOrderEntries = cartPromotion.getConsumedEntries();
                if (cartPromotionOrderEntries == null || cartPromotionOrderEntries.isEmpty()) {
                    continue;
                }
                CartPromotionOrderEntry cartPromotionOrderEntry = cartPromotionOrderEntries.get(0);
                int entryNo = cartPromotionOrderEntry.getOrderEntryNumber();
                for (int j = 0; j < cartItems.size(); j++) {
                    CartItem cartItem = cartItems.get(j);
                    if (cartItem.getEntryNumber() == entryNo) {
                        // CartItem.getProductPromotionDescription later reads this field first,
                        // ahead of the potential text.
                        cartItem.setAppliedProductPromotionDescription(cartPromotion.getDescription());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a Cart from the server JSON. Gson first fills the plain fields, and then the six
     * Price fields below are replaced with values from Price.initialiseFromJson. Vouchers,
     * delivery description and entries are built by hand; a missing "appliedVouchers" or "entries"
     * array gives an empty list. If anything else throws a NullPointerException, the result is an
     * empty Cart rather than a partly filled one.
     */
    public static Cart initialiseFromJson(JSONObject cartJson)
    {
        Cart cart;
        try {
            // A new Gson per call reads the text of cartJson.toString(), so a null cartJson throws
            // here and ends up in the catch below.
            Gson gson = new Gson();
            // Gson already fills every Price field and the entries here. The six totals and the
            // entries are then rebuilt below, while deliveryCost, codCharges, balancePayable and
            // balancePayableWithCOD keep the values Gson gave them.
            cart = gson.fromJson(cartJson.toString(), Cart.class);
            // optJSONObject gives null when the key is missing or is not an object, and that null
            // is passed straight to Price.initialiseFromJson.
            cart.setSubTotal(Price.initialiseFromJson(cartJson
                    .optJSONObject("subTotal")));
            cart.setTotalDiscounts(Price.initialiseFromJson(cartJson
                    .optJSONObject("totalDiscounts")));
            cart.setTotalPriceWithTax(Price.initialiseFromJson(cartJson
                    .optJSONObject("totalPriceWithTax")));
            cart.setTotalPrice(Price.initialiseFromJson(cartJson
                    .optJSONObject("totalPrice")));
            cart.setProductDiscount(Price.initialiseFromJson(cartJson
                    .optJSONObject("productDiscounts")));
            cart.setOrderDiscount(Price.initialiseFromJson(cartJson
                    .optJSONObject("orderDiscounts")));

            JSONArray vouchers = cartJson.optJSONArray("appliedVouchers");
            ArrayList<String> vouchersList = new ArrayList<>();
            // A missing "appliedVouchers" array means no voucher is applied.
            for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
                // optJSONObject(i) is null for an element that is not an object, and calling
                // optString on it throws, which leads to the empty Cart from the catch. A missing
                // "voucherCode" adds an empty string.
                vouchersList.add(vouchers.optJSONObject(i).optString("voucherCode"));
            }
            cart.setAppliedVouchersList(vouchersList);

            JSONObject deliveryMode = cartJson.optJSONObject("deliveryMode");
            // Without "deliveryMode", the description keeps whatever Gson mapped from a
            // "deliveryDescription" key, or null.
            if (deliveryMode != null) {
                cart.setDeliveryDescription(deliveryMode.optString
                        ("description"));
            }

            // Overwrites the Gson-built entries with items from CartItem.initialiseFromJson, so
            // each product and totalPrice is re-parsed. A missing "entries" array means no items.
            JSONArray entries = cartJson.optJSONArray("entries");
            ArrayList<CartItem> cartItems = new ArrayList<>();
            for (int j = 0; entries != null && j < entries.length(); j++) {
                // A non-object element passes null to CartItem.initialiseFromJson, whose toString
                // call throws into the catch below.
                cartItems.add(CartItem.initialiseFromJson(entries.optJSONObject
                        (j)));
            }
            cart.setCartItems(cartItems);

            // Both calls search the items just set, so they must come after setCartItems. They
            // write different CartItem fields, so their order relative to each other does not
            // matter.
            cart.setAppliedProductPromotions();
            cart.setPotentialProductPromotions();

        }catch (NullPointerException e){
            e.printStackTrace();
            // The fallback Cart has null lists and prices, so getCartItems returns null, and
            // isCheckoutAllowed and getCartLevelErrorMsg treat that as an empty cart.
            cart = new Cart();
        }
        return cart;
    }

    public Price getCodCharges() {
        return codCharges;
    }

    public void setCodCharges(Price codCharges) {
        this.codCharges = codCharges;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Price getSubTotal() {
        return subTotal;
    }

    /**
     * Joins the applied and then the potential order promotion descriptions. A blank line is added
     * only when text has already built up and the next description is non-empty, so an empty
     * description adds nothing. Example: applied ["10% off", ""] and potential ["Add 200 more"]
     * give "10% off\n\nAdd 200 more". When both lists are null or empty the result is the empty
     * string.
     */
    public String getOrderPromotionDescription(){
        String orderPromotionDescription = "";
        if (getAppliedOrderPromotions() != null) {
            ArrayList<CartPromotion> appliedOrderPromotions = getAppliedOrderPromotions();
            for (int i = 0; i < appliedOrderPromotions.size(); i++) {
                if (orderPromotionDescription.length() > 0 && appliedOrderPromotions.get(i).getDescription() != null && appliedOrderPromotions.get(i).getDescription().length() > 0) {
                    orderPromotionDescription += "\n\n";
                }
                orderPromotionDescription = orderPromotionDescription + appliedOrderPromotions.get(i).getDescription();
            }
        }
        if (getPotentialOrderPromotions() != null) {
            ArrayList<CartPromotion> potentialOrderPromotions = getPotentialOrderPromotions();

            for (int i = 0; i < potentialOrderPromotions.size(); i++) {
                if (orderPromotionDescription.length() > 0 && potentialOrderPromotions.get(i).getDescription() != null && potentialOrderPromotions.get(i).getDescription().length() > 0) {
                    orderPromotionDescription += "\n\n";
                }
                orderPromotionDescription = orderPromotionDescription + potentialOrderPromotions.get(i).getDescription();
            }
        }
        return orderPromotionDescription;
    }

    public Price getBalancePayableWithCOD() {
        return balancePayableWithCOD;
    }
    public void setBalancePayableWithCOD(Price balancePayableWithCOD) {
        this.balancePayableWithCOD = balancePayableWithCOD;
    }

    public void setCartItems(ArrayList<CartItem> cartItems)
    {
        this.cartItems = cartItems;
    }

    public ArrayList<CartItem> getCartItems()
    {
        return cartItems;
    }

    public void setSubTotal(Price subTotal)
    {
        this.subTotal = subTotal;
    }

    public Price getTotalDiscounts()
    {
        return totalDiscounts;
    }

    public void setTotalDiscounts(Price totalDiscounts)
    {
        this.totalDiscounts = totalDiscounts;
    }

    public void setTotalPrice(Price totalPrice){this.totalPrice = totalPrice;}

    public Price getTotalPrice(){return totalPrice;}

    public void setTotalPriceWithTax(Price totalPriceWithTax)
    {
        this.totalPriceWithTax = totalPriceWithTax;
    }

    public Price getTotalPriceWithTax()
    {
        return totalPriceWithTax;
    }

    /**
     * No setter; the value comes only from the "balancePayable" key through Gson.
     */
    public Price getBalancePayable()
    {
        return balancePayable;
    }

    public void setOrderDiscount(Price orderDiscount)
    {
        this.orderDiscount = orderDiscount;
    }

    public Price getOrderDiscount()
    {
        return orderDiscount;
    }

    public void setProductDiscount(Price productDiscount)
    {
        this.productDiscount = productDiscount;
    }

    public Price getProductDiscount()
    {
        return productDiscount;
    }

    public void setDeliveryCost(Price deliveryCost)
    {
        this.deliveryCost = deliveryCost;
    }

    public String getDeliveryDescription()
    {
        return deliveryDescription;
    }

    public void setDeliveryDescription(String deliveryDescription)
    {
        this.deliveryDescription = deliveryDescription;
    }

    public Price getDeliveryCost()
    {
        return deliveryCost;
    }

    public boolean isFGSFAvailable() {
        return isFGSFAvailable;
    }

    public void setIsFGSFAvailable(boolean FGSFAvailable) {
        isFGSFAvailable = FGSFAvailable;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setStatusData(ServerResponse statusData) {
        this.statusData = statusData;
    }

    public ServerResponse getStatusData() {
        return statusData;
    }
    public ShippingAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setShoppingFestivalCardNumber(String shoppingFestivalCardNumber) {
        this.shoppingFestivalCardNumber = shoppingFestivalCardNumber;
    }

    public String getShoppingFestivalCardNumber() {
        return shoppingFestivalCardNumber;
    }


    public void setProfilePaybackNumber(String profilePaybackNumber) {
        this.profilePaybackNumber = profilePaybackNumber;
    }

    public String getProfilePaybackNumber() {
        return profilePaybackNumber;
    }

    public String getPaybackCardNumber() {
        return paybackCardNumber;
    }

    public String getPaybackEarnHtml() { return paybackEarnHtml;}

    public void setPaybackEarnHtml(String paybackEarnHtml) {this.paybackEarnHtml = paybackEarnHtml;}

    public void setPaybackCardNumber(String paybackCardNumber) {
        this.paybackCardNumber = paybackCardNumber;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setTotalQuantity(int totalQuantity) { this.totalQuantity = totalQuantity; }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public ArrayList<String> getAppliedVouchersList() {
        return appliedVouchersList;
    }

    public void setAppliedVouchersList(ArrayList<String> appliedVouchersList) {
        this.appliedVouchersList = appliedVouchersList;
    }

    public void setPaybackEarned(boolean paybackEarned) {
        isPaybackEarned = paybackEarned;
    }

    public boolean isPaybackEarned() {
        return isPaybackEarned;
    }

    /**
     * Not annotated; Gson fills it only from a key named "isPaybackEarned".
     */
    private boolean isPaybackEarned;

    public void setPaybackPoints(int paybackPoints) {
        this.paybackPoints = paybackPoints;
    }

    public int getPaybackPoints() {
        return paybackPoints;
    }

    public String getServiceablilityArea() {
        return serviceablilityArea;
    }

    /**
     * Only Gson fills this, from a key with this exact spelling; it is the format argument of
     * every message in getCartLevelErrorMsg and is null when the key is missing.
     */
    String serviceablilityArea;

    private ArrayList<String> updatedPriceProducts;

    public void setUpdatedPriceProducts(ArrayList<String> updatedPriceProducts) {
        this.updatedPriceProducts = updatedPriceProducts;
    }

    public ArrayList<String> getUpdatedPriceProducts() {
        return updatedPriceProducts;
    }

    /**
     * Returns false as soon as any item is Non_Serviceable or Serviceable-No_Stock, or is
     * Serviceable-Low_Stock with a known stock below the item's quantity. Because && binds tighter
     * than ||, the stock check applies only to Low_Stock. Items with a null status code never
     * block checkout. A cart without items, as getCartLevelErrorMsg reads it, allows checkout.
     */
    public boolean isCheckoutAllowed(){
        boolean isCheckoutAllowed = true;
        // A null item list counts as empty, so a Cart from the parse fallback allows checkout.
        final ArrayList<CartItem> cartItems = getCartItems() != null ? getCartItems() : new ArrayList<CartItem>();
        for (int i = 0; i < cartItems.size(); i++) {
            CartItem cartItem = cartItems.get(i);
            Product product = cartItem.getProduct();
            // Status codes must match exactly, and any other code never blocks checkout.
            if (product.getStatusCode() != null) {
                // Example: a Serviceable-Low_Stock item with stock level 2 and quantity 3 blocks
                // checkout. With quantity 2 it does not, and with no stock object it never blocks.
                if (product.getStatusCode()
                        .equals("Non_Serviceable") ||
                        product.getStatusCode()
                                .equals("Serviceable-No_Stock") ||
                        product.getStatusCode()
                                .equals("Serviceable-Low_Stock") && (product
                                .getStock() != null && product.getStock().getStockLevel() < cartItems
                                .get(i).getQuantity())) {
                    isCheckoutAllowed = false;
                    // The first blocking item decides the result, and the remaining items are not
                    // examined.
                    break;
                }
            }
        }
        return isCheckoutAllowed;
    }

    /**
     * One pass over the items sets a flag for each status code found. The chain below then picks
     * the string resource for that exact combination, testing the three-way case first, then the
     * pairs, then single codes. Unknown or null codes set no flag, and with no flag set the result
     * is the empty string. Unlike isCheckoutAllowed, Low_Stock is flagged whatever the stock
     * level, so a message can appear while checkout is still allowed.
     */
    public String getCartLevelErrorMsg( Context context) {

        final ArrayList<CartItem> cartItems = getCartItems() != null ? getCartItems() : new ArrayList<CartItem>();
        boolean isProductOOS = false;
        boolean isProductNotServiceable = false;
        boolean isProductLowStock = false;
        for (int i = 0; i < cartItems.size(); i++) {
            CartItem cartItem = cartItems.get(i);
            Product product = cartItem.getProduct();

            if (product.getStatusCode() != null) {
                switch (product.getStatusCode()){
                    case "Serviceable-No_Stock": isProductOOS = true; break;
                    case "Non_Serviceable": isProductNotServiceable = true; break;
                    case "Serviceable-Low_Stock": isProductLowStock = true; break;
                }
            }
        }

        String errorMessage = "";
        String locationName = getServiceablilityArea();

        // Example: one Non_Serviceable item and one Low_Stock item, with none out of stock, skip
        // the first three branches and give error_not_serviceable_and_low_stock.
        if(isProductOOS && isProductNotServiceable && isProductLowStock){
            errorMessage = context.getString(R.string.error_oos_low_stock_and_not_serviceable, locationName);
        }
        else if(isProductOOS && isProductNotServiceable){
            errorMessage = context.getString(R.string.error_oos_and_not_serviceable, locationName);
        }
        else if(isProductOOS && isProductLowStock){
            errorMessage = context.getString(R.string.error_oos_and_low_stock, locationName);
        }
        else if(isProductNotServiceable && isProductLowStock){
            errorMessage = context.getString(R.string.error_not_serviceable_and_low_stock, locationName);
        }
        else if(isProductNotServiceable){
            errorMessage = context.getString(R.string.error_not_serviceable, locationName);
        }
        else if(isProductLowStock){
            errorMessage = context.getString(R.string.error_low_stock, locationName);
        }
        else if(isProductOOS){
            errorMessage = context.getString(R.string.error_oos, locationName);
        }

        return errorMessage;
    }

    public int getTotalPaybackPointsRedeemed() {
        return totalPaybackPointsRedeemed;
    }

    public void setTotalPaybackPointsRedeemed(int totalPaybackPointsRedeemed) {
        this.totalPaybackPointsRedeemed = totalPaybackPointsRedeemed;
    }

    public double getTotalAmountDeductedFromPayback() {
        return totalAmountDeductedFromPayback;
    }

    /**
     * The promotion getters return the stored lists themselves, so a caller's changes to a list
     * show up in the Cart.
     */
    public ArrayList<CartPromotion> getAppliedOrderPromotions() {
        return appliedOrderPromotions;
    }

    public ArrayList<CartPromotion> getPotentialOrderPromotions() {
        return potentialOrderPromotions;
    }

    public ArrayList<CartPromotion> getAppliedProductPromotions() {
        return appliedProductPromotions;
    }

    public ArrayList<CartPromotion> getPotentialProductPromotions() {
        return potentialProductPromotions;
    }
}
