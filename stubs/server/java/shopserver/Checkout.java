// Stand-in replacement of the shop REST server for local runs and tests: carts with computed
// totals, vouchers, addresses, Payback, payment options, PayU hashes and orders made from carts.
package shopserver;

import shopserver.ShopServer.Req;
import shopserver.Shop.Party;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static shopserver.Catalogue.price;
import static shopserver.Catalogue.round;
import static shopserver.Catalogue.stockAt;
import static shopserver.Shop.error;
import static shopserver.Shop.invalid;
import static shopserver.Shop.m;

/**
 * Serves cart, voucher, address, Payback, payment and order requests; route() picks a handler from
 * the method and path, and every handler changes the Party's cart, addresses or orders. totals()
 * works the sums out again on each call from current product prices: the MRP and selling
 * subtotals, the voucher discount, a delivery charge below the free-delivery threshold, and
 * Payback points redeemed at four points per rupee. An order is made by validate() followed by
 * createOrder(). createOrder() keeps a copy of cartJson, lowers product stock and card points,
 * puts the order first in the list and clears the cart. A PAYMENT_PENDING order is then either
 * completed by placeOnline() or cancelled back into the cart by restore().
 */
class Checkout {
    static final String PENDING = "PAYMENT_PENDING";

    static class Cart {
        String code, voucher, addressId, earnCard, redeemCard;
        int redeemPoints;
        final List<Entry> entries = new ArrayList<>();
    }

    static class Entry {
        final String code;
        int qty;
        double price;

        Entry(String code, int qty, double price) {
            this.code = code;
            this.qty = qty;
            this.price = price;
        }
    }

    static class Addr {
        String id, firstName, lastName, line1, line2, line3, town, postalCode, phone, region, country;
    }

    static class Order {
        String code, guid, status, voucher, addressId, redeemCard;
        int redeemPoints;
        List<Entry> entries;
        Map<String, Object> json;
    }

    static class Totals {
        double sub, net, voucher, delivery, total, redeemed, balance;
        int units, points;
        final List<Object> applied = new ArrayList<>(), potential = new ArrayList<>();
    }

    final Shop s;

    Checkout(Shop s) {
        this.s = s;
    }

    Object route(Party w, Req r, String mt, String p, String[] seg, String id) {
        switch (mt + " " + p) {
            case "GET cart":
                return cartJson(w, null);
            case "GET cart/status":
                return m("cartUnitCount", totals(cart(w)).units, "totalItems", cart(w).entries.size());
            case "POST cart/multipleEntry":
                return addEntries(w, r);
            case "POST cart/voucher":
                return voucher(w, r.p("voucherCode"), true);
            case "POST cart/releaseVoucherCode":
                return voucher(w, r.p("voucherCode"), false);
            case "PUT cart/address/autoSelect":
                if (address(w, cart(w).addressId) == null && !w.addresses.isEmpty()) {
                    cart(w).addressId = w.addresses.get(0).id;
                }
                return cartJson(w, null);
            case "POST cart/isavailable":
                return available(w, r.p("pinCode"));
            case "GET cart/getpincodemapping":
                return s.catalogue.pincodeMapping(r.p("pincode"));
            case "POST cart/checkPaybackBalance":
                return checkBalance(r.p("paybackCardNumber"), r.params.get("payBackPin"));
            case "POST cart/earnPaybackPoints":
                return earn(w, r.p("paybackCardNumber"));
            case "POST cart/forgotPaybackPinForMobile":
                return forgotPin(r.p("paybackCardNumber"));
            case "POST checkout/multi/payment-method/redeemPaybackForMobile":
                return redeem(w, r);
            case "POST cart/getPayuHashCode":
                return hashes(r);
            case "POST cart/paymentoption":
                return paymentOptions(w);
            case "POST cart/payment-method/cod":
            case "POST cart/payment-method/cheque":
                return placeOffline(w, r.p("panNumber"), p.endsWith("cod"));
            case "GET cart/placeorderbeforepayment":
                return beforePayment(w, r);
            case "POST cart/payu/placeorders":
                return placeOnline(w, r);
            case "POST cart/restoreCartFromOrder":
                return restore(w, r.p("mGuid"));
            case "GET orders":
                return orders(w, Catalogue.parse(r.p("currentPage"), 0), Catalogue.parse(r.p("pageSize"), 10));
            case "GET customers/current/addresses":
                List<Object> list = new ArrayList<>();
                w.addresses.forEach(a -> list.add(addrJson(w, a)));
                return m("addresses", list);
            case "POST customers/current/addresses":
                return addrJson(w, saveAddress(w, null, r.params));
            default:
        }
        if (p.startsWith("cart/entry/") && (mt.equals("PUT") || mt.equals("DELETE"))) {
            return updateEntry(w, Catalogue.parse(id, -1), mt.equals("DELETE") ? 0 : Catalogue.parse(r.p("qty"), -1));
        }
        if (mt.equals("PUT") && p.startsWith("cart/address/delivery/")) {
            cart(w).addressId = existing(w, id).id;
            return cartJson(w, null);
        }
        if (mt.equals("GET") && seg.length == 2 && seg[0].equals("orders")) {
            return order(w, id).json;
        }
        if (mt.equals("PUT") && p.startsWith("customers/current/addresses/default/")) {
            Addr a = existing(w, id);
            w.addresses.remove(a);
            w.addresses.add(0, a);
            return addrJson(w, a);
        }
        if (seg.length == 4 && p.startsWith("customers/current/addresses/")) {
            Addr a = existing(w, id);
            if (mt.equals("PUT")) {
                return addrJson(w, saveAddress(w, a, r.params));
            } else if (mt.equals("DELETE")) {
                w.addresses.remove(a);
                if (a.id.equals(cart(w).addressId)) {
                    cart(w).addressId = null;
                }
                return Shop.ok("Address deleted");
            }
        }
        return error(404, "UnknownResourceError", "No resource for " + mt + " " + r.path);
    }

    // ---- cart ----

    Cart cart(Party w) {
        if (w.cart == null) {
            w.cart = new Cart();
            w.cart.code = "000" + s.next();
        }
        return w.cart;
    }

    void add(Party w, String code, int qty) {
        for (Entry e : cart(w).entries) {
            if (e.code.equals(code)) {
                e.qty += qty;
                return;
            }
        }
        cart(w).entries.add(new Entry(code, qty, s.prod(code).csp));
    }

    int inCart(Party w, String code) {
        int n = 0;
        for (Entry e : cart(w).entries) {
            n += e.code.equals(code) ? e.qty : 0;
        }
        return n;
    }

    boolean served(Data.Prod p, String pin) {
        Data.Pin pc = s.pins.get(pin);
        return pin.isEmpty() || pc != null && !pc.notServed && !p.noDelivery.contains(pin);
    }

    String status(Data.Prod p, String pin, int qty) {
        int stock = stockAt(p, pin);
        return !served(p, pin) ? "Non_Serviceable" : stock <= 0 ? "Serviceable-No_Stock"
                : stock < qty || stock <= s.d.config.lowStock ? "Serviceable-Low_Stock" : "Serviceable";
    }

    Object addEntries(Party w, Req r) {
        int qty = Catalogue.parse(r.p("qty").isEmpty() ? "1" : r.p("qty"), 0);
        if (qty < 1) {
            throw invalid("Please enter a valid quantity");
        }
        boolean withPin = !r.p("pinCode").isEmpty();
        String pin = withPin ? r.p("pinCode") : w.pin, status = "success";
        int quantity = 0;
        for (String code : r.p("codeListString").split(",")) {
            Data.Prod p = s.prod(code.trim());
            int stock = stockAt(p, pin), have = inCart(w, p.code);
            if (!served(p, pin)) {
                status = "nonServiceable";
            } else if (stock <= 0) {
                status = withPin ? "serviceableNoStock" : "outOfStock";
            } else if (have + qty > stock) {
                status = withPin ? "serviceableLowStock" : "lowStock";
                quantity = stock - have;
            } else {
                add(w, p.code, qty);
                quantity = have + qty;
            }
        }
        return m("statusCode", status, "quantity", String.valueOf(quantity), "cartCode", cart(w).code,
                "cartUnitCount", totals(cart(w)).units);
    }

    Object updateEntry(Party w, int n, int qty) {
        Cart c = cart(w);
        if (n < 0 || n >= c.entries.size()) {
            throw error(400, "CartEntryError", "Cart entry " + n + " not found");
        }
        if (qty < 0) {
            throw invalid("Please enter a valid quantity");
        }
        Entry e = c.entries.get(n);
        Data.Prod p = s.prod(e.code);
        if (qty == 0) {
            c.entries.remove(n);
        } else if (qty > stockAt(p, cartPin(w))) {
            throw error(400, "InsufficientStockError", "Only " + Math.max(0, stockAt(p, cartPin(w))) + " units of " + p.name + " are available");
        } else {
            e.qty = qty;
        }
        return cartJson(w, null);
    }

    Data.Voucher findVoucher(String code) {
        for (Data.Voucher v : s.d.vouchers) {
            if (v.code.equalsIgnoreCase(code)) {
                return v;
            }
        }
        return null;
    }

    Object voucher(Party w, String code, boolean apply) {
        Cart c = cart(w);
        code = code.toUpperCase();
        if (!apply) {
            boolean was = c.voucher != null && (code.isEmpty() || code.equals(c.voucher));
            if (was) {
                c.voucher = null;
            }
            return cartJson(w, m("status", was, "message", was ? "Voucher " + code + " removed" : "Voucher " + code + " is not applied to your cart"));
        }
        Data.Voucher v = findVoucher(code);
        String err = v == null ? "Invalid voucher code " + code
                : LocalDate.parse(v.until).isBefore(LocalDate.now()) ? "Voucher " + code + " has expired"
                : c.voucher != null ? "Only one voucher can be applied to an order"
                : totals(c).net < v.min ? "Voucher " + code + " is valid on orders above \u20B9" + Catalogue.amount(v.min) : null;
        if (err == null) {
            c.voucher = v.code;
        }
        return cartJson(w, m("status", err == null, "message", err == null ? "Voucher " + code + " applied" : err));
    }

    Totals totals(Cart c) {
        Data.Config cf = s.d.config;
        Totals t = new Totals();
        for (Entry e : c.entries) {
            Data.Prod p = s.prod(e.code);
            t.sub += p.mrp * e.qty;
            t.net += p.csp * e.qty;
            t.units += e.qty;
            t.points += (int) (p.csp / 100) * e.qty;
        }
        Data.Voucher v = findVoucher(c.voucher);
        if (v != null && t.net >= v.min) {
            t.voucher = round(Math.min(t.net, v.percent > 0 ? Math.min(t.net * v.percent / 100, v.max > 0 ? v.max : t.net) : v.amount));
            t.applied.add(m("description", "Voucher " + v.code + ": " + v.desc, "consumedEntries", List.of()));
        }
        double after = t.net - t.voucher;
        if (!c.entries.isEmpty() && after >= cf.freeDeliveryAbove) {
            t.applied.add(m("description", "Free delivery on orders above \u20B9" + Catalogue.amount(cf.freeDeliveryAbove), "consumedEntries", List.of()));
        } else if (!c.entries.isEmpty()) {
            t.delivery = cf.deliveryCost;
            t.potential.add(m("description", "Add \u20B9" + Catalogue.amount(cf.freeDeliveryAbove - after) + " more to get free delivery",
                    "consumedEntries", List.of()));
        }
        t.total = round(after + t.delivery);
        t.redeemed = round(Math.min(c.redeemPoints / 4.0, t.total));
        t.balance = round(t.total - t.redeemed);
        return t;
    }

    String cartPin(Party w) {
        Addr a = address(w, cart(w).addressId);
        return a != null ? a.postalCode : w.pin;
    }

    Map<String, Object> cartJson(Party w, Map<String, Object> statusData) {
        Cart c = cart(w);
        Totals t = totals(c);
        String pin = cartPin(w);
        double cod = c.entries.isEmpty() ? 0 : s.d.config.codCharge;
        List<Object> entries = new ArrayList<>(), changed = new ArrayList<>(), vouchers = new ArrayList<>();
        for (int i = 0; i < c.entries.size(); i++) {
            Entry e = c.entries.get(i);
            Data.Prod p = s.prod(e.code);
            Map<String, Object> pj = s.catalogue.product(p, w, pin);
            pj.put("statusCode", status(p, pin, e.qty));
            pj.put("stock", s.catalogue.stock(stockAt(p, pin)));
            entries.add(m("entryNumber", i, "quantity", e.qty, "basePrice", price(p.csp), "mrp", price(p.mrp),
                    "subTotal", price(p.csp * e.qty), "totalPrice", price(p.csp * e.qty), "product", pj,
                    "deliveryMethod", "HOME_DELIVERY", "updateable", true));
            if (e.price != p.csp) {
                changed.add(p.name);
                e.price = p.csp;
            }
        }
        Data.Voucher v = findVoucher(c.voucher);
        if (v != null) {
            vouchers.add(m("voucherCode", v.code, "code", v.code, "name", v.code, "description", v.desc));
        }
        Addr a = address(w, c.addressId);
        Data.Pin pc = s.pins.get(pin);
        return m("code", c.code, "guid", c.code, "totalItems", c.entries.size(), "totalUnitCount", t.units,
                "subTotal", price(t.sub), "productDiscounts", price(t.sub - t.net), "orderDiscounts", price(t.voucher),
                "totalDiscounts", price(t.sub - t.net + t.voucher), "deliveryCost", price(t.delivery),
                "totalPrice", price(t.total), "totalPriceWithTax", price(t.total), "totalTax", price(0),
                "codCharges", price(cod), "balancePayable", price(t.balance), "balancePayableWithCOD", price(t.balance + cod),
                "entries", entries, "appliedVouchers", vouchers, "appliedOrderPromotions", t.applied,
                "potentialOrderPromotions", t.potential, "appliedProductPromotions", List.of(), "potentialProductPromotions", List.of(),
                "deliveryMode", m("code", "standard", "name", "Standard Delivery", "description", pc == null ? "Standard delivery"
                        : "Delivered in " + pc.days[0] + "-" + pc.days[1] + " days"),
                "deliveryAddress", a == null ? null : addrJson(w, a), "serviceablilityArea", pin, "updatedPriceProducts", changed,
                "paybackPoints", t.points, "paybackEarnHtml", "<p>You will earn <b>" + t.points + "</b> Payback points on this order</p>",
                "profilePaybackNumber", w.payback, "paybackCardNumber", c.earnCard != null ? c.earnCard : w.payback,
                "panNumber", w.pan, "totalPaybackPointsRedeemed", c.redeemPoints, "totalAmountDeductedFromPayback", t.redeemed,
                "isFGSFAvailable", false, "statusData", statusData);
    }

    Object available(Party w, String pin) {
        List<Object> list = new ArrayList<>();
        for (Entry e : cart(w).entries) {
            Data.Prod p = s.prod(e.code);
            list.add(m("productCode", p.code, "isAvailbility", stockAt(p, pin) >= e.qty,
                    "isProductServiceable", !pin.isEmpty() && served(p, pin), "isEmptyStockInWarehouse", stockAt(p, pin) <= 0));
        }
        return m("pinCode", pin, "OrderEntryServiceDataList", list);
    }

    // ---- addresses ----

    Addr address(Party w, String id) {
        for (Addr a : w.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Addr existing(Party w, String id) {
        Addr a = address(w, id);
        if (a == null) {
            throw error(400, "UnknownIdentifierError", "Address with id " + id + " not found");
        }
        return a;
    }

    Addr saveAddress(Party w, Addr a, Map<String, String> in) {
        String pin = Shop.nz(in.get("postalCode")).trim(), phone = Shop.nz(in.getOrDefault("phone", in.get("cellphone"))).trim();
        String region = Shop.nz(in.getOrDefault("region_isocode", in.get("region")));
        if (Shop.nz(in.get("firstName")).isEmpty() || Shop.nz(in.get("line1")).isEmpty() || Shop.nz(in.get("town")).isEmpty()) {
            throw invalid("Please fill in the name, address line 1 and city");
        }
        if (!pin.matches("\\d{6}")) {
            throw invalid("Please enter a valid 6 digit pincode");
        }
        if (!phone.matches("\\d{10}")) {
            throw invalid("Please enter a valid 10 digit mobile number");
        }
        if (a == null) {
            a = new Addr();
            a.id = "8796" + s.next();
            w.addresses.add(a);
        }
        a.firstName = in.get("firstName").trim();
        a.lastName = Shop.nz(in.get("lastName")).trim();
        a.line1 = in.get("line1").trim();
        a.line2 = Shop.nz(in.get("line2")).trim();
        a.line3 = Shop.nz(in.get("line3")).trim();
        a.town = in.get("town").trim();
        a.postalCode = pin;
        a.phone = phone;
        a.region = s.d.regions.containsKey(region) ? region : s.pins.containsKey(pin) ? s.pins.get(pin).region : region;
        a.country = Shop.nz(in.getOrDefault("country_isocode", in.get("country"))).isEmpty() ? "IN"
                : in.getOrDefault("country_isocode", in.get("country"));
        return a;
    }

    Map<String, Object> addrJson(Party w, Addr a) {
        Map<String, Object> region = s.catalogue.region(a.region);
        StringBuilder f = new StringBuilder();
        for (String part : new String[] {a.line1, a.line2, a.line3, a.town, region == null ? "" : (String) region.get("name"), a.postalCode}) {
            f.append(part.isEmpty() ? "" : (f.length() > 0 ? ", " : "") + part);
        }
        return m("id", a.id, "titleCode", w.titleCode, "firstName", a.firstName, "lastName", a.lastName, "line1", a.line1,
                "line2", a.line2, "line3", a.line3, "town", a.town, "postalCode", a.postalCode, "phone", a.phone, "cellphone", a.phone,
                "formattedAddress", f.toString(), "region", region,
                "country", m("isocode", a.country, "name", a.country.equals("IN") ? "India" : a.country),
                "defaultAddress", !w.addresses.isEmpty() && w.addresses.get(0) == a, "shippingAddress", true);
    }

    // ---- Payback ----

    Object checkBalance(String no, String pin) {
        Data.Card card = s.cards.get(no);
        if (card == null) {
            return m("paychkbalErrorMsg", "Invalid Payback card", "paychkbalErrorCause", "The Payback card number " + no + " is not registered");
        }
        if (pin != null && !pin.equals(card.pin)) {
            return m("paychkbalErrorMsg", "Incorrect PIN", "paychkbalErrorCause", "The Payback PIN is not correct");
        }
        return m("payBackCheckBalance", card.points, "paybackCardNumber", no);
    }

    Object earn(Party w, String no) {
        if (!no.matches("\\d{16}|\\d{10}")) {
            return m("status", false, "message", "Please enter a valid Payback card number");
        }
        cart(w).earnCard = no;
        return m("status", true, "message", "Payback points for this order will be credited to " + no);
    }

    Object forgotPin(String no) {
        Data.Card card = s.cards.get(no);
        return m("messageKey", card == null ? "This Payback card number is not registered"
                : "A new Payback PIN has been sent to the mobile number registered with card " + no);
    }

    Object redeem(Party w, Req r) {
        Data.Card card = s.cards.get(r.p("paybackCardNumber"));
        int pts = Catalogue.parse(r.p("pointsToRedeem"), -1);
        Cart c = cart(w);
        String fail = card == null ? "This Payback card number is not registered"
                : !card.pin.equals(r.p("credential")) ? "The Payback PIN is not correct"
                : pts <= 0 || pts > card.points ? "You can redeem between 1 and " + card.points + " points"
                : c.entries.isEmpty() ? "Your cart is empty" : null;
        if (fail != null) {
            return m("redeemFullySuccess", false, "redeemPartiallySuccess", false, "redeemPaybackPointResponseKey", fail);
        }
        c.redeemPoints = 0;
        c.redeemPoints = Math.min(pts, (int) Math.ceil(totals(c).total * 4));
        c.redeemCard = card.card;
        Totals t = totals(c);
        boolean full = t.balance <= 0;
        return m("redeemFullySuccess", full, "redeemPartiallySuccess", !full, "pointsRedeemed", c.redeemPoints,
                "redeemFormatedTotal", price(t.balance).get("formattedValue"),
                "redeemPaybackPointResponseKey", full ? "Your order is fully paid with Payback points" : c.redeemPoints + " Payback points redeemed");
    }

    // ---- payment ----

    static String sha512(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object hashes(Req r) {
        String key = r.p("payukey"), txn = r.p("txnid"), cred = r.p("user_credentials"), salt = "stub-salt";
        if (key.isEmpty() || txn.isEmpty()) {
            throw invalid("payukey and txnid are required");
        }
        Map<String, Object> o = m("payment_hash", sha512(String.join("|", key, txn, r.p("amount"), r.p("productInfo"), r.p("firstname"),
                r.p("email"), r.p("udf1"), r.p("udf2"), r.p("udf3"), r.p("udf4"), r.p("udf5"), "", "", "", "", "", salt)));
        String[][] commands = {{"delete_user_card", cred}, {"vas_for_mobile_sdk", "default"}, {"get_user_cards", cred},
            {"edit_user_card", cred}, {"save_user_card", cred}, {"get_merchant_ibibo_codes", "default"},
            {"payment_related_details_for_mobile_sdk", cred}, {"verify_payment", txn}};
        for (String[] c : commands) {
            o.put(c[0] + "_hash", sha512(key + "|" + c[0] + "|" + c[1] + "|" + salt));
        }
        return o;
    }

    boolean codAllowed(Party w, Cart c, Totals t) {
        Data.Pin pc = s.pins.get(cartPin(w));
        boolean ok = pc != null && !pc.noCod && c.redeemPoints == 0 && t.balance > 0 && t.balance <= s.d.config.codMax;
        for (Entry e : c.entries) {
            ok &= !s.prod(e.code).noCod;
        }
        return ok;
    }

    Object paymentOptions(Party w) {
        Cart c = cart(w);
        Totals t = totals(c);
        boolean cod = codAllowed(w, c, t);
        return m("paymentModes", List.of(
                m("mode", "Online Banking", "info", "Credit card, debit card or net banking", "isAvailable", t.balance > 0),
                m("mode", "COD", "info", cod ? "Pay in cash on delivery (\u20B9" + Catalogue.amount(s.d.config.codCharge) + " extra)"
                        : "Cash on Delivery is not available for this order", "isAvailable", cod)));
    }

    /** Checks the cart can become an order (entries, address, stock, PAN, Payback balance). */
    Totals validate(Party w, String pan) {
        Cart c = cart(w);
        if (c.entries.isEmpty()) {
            throw error(400, "CartError", "Your cart is empty");
        }
        Addr a = address(w, c.addressId);
        if (a == null) {
            throw error(400, "CartAddressError", "Please select a delivery address");
        }
        for (Entry e : c.entries) {
            Data.Prod p = s.prod(e.code);
            if (!served(p, a.postalCode) || stockAt(p, a.postalCode) < e.qty) {
                throw error(400, "InsufficientStockError", p.name + " is not available in this quantity for delivery to " + a.postalCode);
            }
        }
        pan = pan.toUpperCase();
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            throw invalid("Please enter a valid PAN number");
        }
        if (!pan.isEmpty()) {
            w.pan = pan;
        }
        Totals t = totals(c);
        if (t.total >= s.d.config.panAbove && w.pan.isEmpty()) {
            throw error(400, "PanRequiredError", "Please enter your PAN number for orders of \u20B92,00,000 and above");
        }
        Data.Card card = s.cards.get(c.redeemCard);
        if (c.redeemPoints > 0 && (card == null || card.points < c.redeemPoints)) {
            throw error(400, "PaybackError", "Your Payback balance is too low for the points redeemed");
        }
        return t;
    }

    Order createOrder(Party w, Totals t, String status, String display, String mode) {
        Cart c = cart(w);
        Order o = new Order();
        o.json = cartJson(w, null);
        o.json.remove("updatedPriceProducts");
        o.code = c.code;
        o.guid = UUID.randomUUID().toString();
        o.entries = new ArrayList<>(c.entries);
        o.voucher = c.voucher;
        o.addressId = c.addressId;
        o.redeemPoints = c.redeemPoints;
        o.redeemCard = c.redeemCard;
        o.json.putAll(m("guid", o.guid, "created", ZonedDateTime.now(ZoneId.of("Asia/Kolkata"))
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)),
                "store", "shop", "totalSavings", price(t.sub - t.net + t.voucher),
                "orderPrimaryAmount", String.format(Locale.US, "%.2f", t.balance)));
        if (c.redeemPoints > 0) {
            o.json.put("secondaryPaymentMode", "Payback");
            o.json.put("secondaryPaymentInfo", m("amount", String.format(Locale.US, "%.2f", t.redeemed), "points", c.redeemPoints));
        }
        setStatus(o, status, display, mode);
        for (Entry e : c.entries) {
            s.prod(e.code).stock -= e.qty;
        }
        if (c.redeemPoints > 0) {
            s.cards.get(c.redeemCard).points -= c.redeemPoints;
        }
        w.orders.add(0, o);
        w.cart = null;
        return o;
    }

    static void setStatus(Order o, String code, String display, String mode) {
        o.status = code;
        o.json.put("status", m("code", code, "displayName", display));
        o.json.put("statusDisplay", display);
        if (mode != null) {
            o.json.put("paymentMode", mode);
        }
    }

    Object placeOffline(Party w, String pan, boolean cod) {
        Totals t = validate(w, pan);
        if (cod && !codAllowed(w, cart(w), t)) {
            throw error(400, "PaymentError", "Cash on Delivery is not available for this order");
        }
        Order o = createOrder(w, t, "CREATED", "Order Placed", cod ? "Cash On Delivery" : "Cheque");
        if (cod) {
            o.json.put("totalPrice", price(t.total + s.d.config.codCharge));
            o.json.put("totalPriceWithTax", price(t.total + s.d.config.codCharge));
            o.json.put("balancePayable", price(t.balance + s.d.config.codCharge));
            o.json.put("orderPrimaryAmount", String.format(Locale.US, "%.2f", t.balance + s.d.config.codCharge));
        }
        return o.json;
    }

    Object beforePayment(Party w, Req r) {
        String code = r.p("cartCode");
        if (!code.isEmpty() && !code.equals(cart(w).code)) {
            throw error(400, "CartError", "Cart " + code + " not found");
        }
        Totals t = validate(w, r.p("panNumber"));
        if (t.balance <= 0) {
            throw error(400, "PaymentError", "Nothing is left to pay online for this order");
        }
        Order o = createOrder(w, t, PENDING, "Payment In Process", null);
        return m("mGuid", o.guid, "orderCode", o.code, "amount", String.format(Locale.US, "%.2f", t.balance));
    }

    Object placeOnline(Party w, Req r) {
        Order o;
        if (r.p("guid").isEmpty()) {
            Totals t = validate(w, r.p("panNumber"));
            if (t.balance > 0) {
                throw error(400, "PaymentError", "The order is not fully paid with Payback points");
            }
            o = createOrder(w, t, "CREATED", "Order Placed", null);
        } else {
            o = order(w, r.p("guid"));
            if (!o.status.equals(PENDING)) {
                throw error(400, "OrderError", "Order " + o.code + " is not awaiting payment");
            }
            setStatus(o, "CREATED", "Order Placed", "Online Payment");
        }
        return m("code", o.code, "guid", o.guid, "calculated", true, "guestCustomer", !w.registered, "net", false,
                "paybackPoints", o.json.get("paybackPoints"), "isCancellable", true, "isReturnable", false,
                "isPartiallyCancellable", false, "statusDisplay", o.json.get("statusDisplay"), "totalDiscounts", o.json.get("totalDiscounts"));
    }

    /** An order still awaiting payment is cancelled and its entries go back into the current cart. */
    Object restore(Party w, String guid) {
        Order o = order(w, guid);
        if (!o.status.equals(PENDING)) {
            throw error(400, "OrderError", "Order " + o.code + " is not awaiting payment");
        }
        setStatus(o, "CANCELLED", "Cancelled", null);
        for (Entry e : o.entries) {
            s.prod(e.code).stock += e.qty;
            add(w, e.code, e.qty);
        }
        if (o.redeemPoints > 0) {
            s.cards.get(o.redeemCard).points += o.redeemPoints;
            cart(w).redeemPoints = o.redeemPoints;
            cart(w).redeemCard = o.redeemCard;
        }
        cart(w).voucher = o.voucher;
        cart(w).addressId = o.addressId;
        return cartJson(w, null);
    }

    // ---- orders ----

    Order order(Party w, String id) {
        for (Order o : w.orders) {
            if (o.guid.equals(id) || o.code.equals(id)) {
                return o;
            }
        }
        throw error(400, "UnknownIdentifierError", "Order with guid " + id + " not found");
    }

    Object orders(Party w, int page, int size) {
        page = Math.max(0, page);
        size = Math.max(1, size);
        List<Object> list = new ArrayList<>();
        for (int i = page * size; i < Math.min(w.orders.size(), (page + 1) * size); i++) {
            Map<String, Object> j = w.orders.get(i).json;
            list.add(m("orderData", m("code", j.get("code"), "guid", j.get("guid"), "created", j.get("created"),
                    "totalItems", j.get("totalItems"), "totalUnitCount", j.get("totalUnitCount"), "deliveryAddress", j.get("deliveryAddress"),
                    "status", j.get("status"), "statusDisplay", j.get("statusDisplay"), "totalPrice", j.get("totalPrice"))));
        }
        return m("orders", list, "pagination", m("currentPage", page, "pageSize", size,
                "totalPages", (w.orders.size() + size - 1) / size, "totalResults", w.orders.size()));
    }
}
