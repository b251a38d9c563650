// Stand-in replacement of the shop REST server for local runs and tests: in-memory state
// (customers, guests, sessions, tokens), the account endpoints and the routing of every endpoint.
package shopserver;

import shopserver.ShopServer.ApiError;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Shop {
    static final String HOST = "https://api.shop.example";
    static final String CLIENT_ID = "mobile_android";

    final Data d;
    final Map<String, Data.Prod> prods = new LinkedHashMap<>();
    final Map<String, Data.Cat> cats = new LinkedHashMap<>();
    final Map<String, Data.Pin> pins = new LinkedHashMap<>();
    final Map<String, Data.Card> cards = new HashMap<>();
    final Map<String, Party> customers = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, Party> sessions = new HashMap<>();
    final List<Map<String, Object>> notifications = new ArrayList<>();
    final List<Map<String, Object>> mails = new ArrayList<>();
    final Map<String, Map<String, Object>> devices = new HashMap<>();
    final long tokenSeconds = Long.getLong("shop.tokenSeconds", 43199);
    final Catalogue catalogue;
    final Checkout checkout;
    int seq = 10000;

    static class Party {
        String uid, password, pk, titleCode = "", firstName = "", lastName = "", mobile = "";
        String pin = "", payback = "", pan = "", providerId = "", link = "";
        boolean registered, social;
        Checkout.Cart cart;
        final Set<String> wish = new LinkedHashSet<>();
        final List<Checkout.Addr> addresses = new ArrayList<>();
        final List<Checkout.Order> orders = new ArrayList<>();
    }

    static class Token {
        String access, refresh;
        Party party;
        long expires;
    }

    Shop(Data d) {
        this.d = d;
        for (Data.Prod p : d.products) {
            prods.put(p.code, p);
        }
        for (Data.Cat c : d.categories) {
            cats.put(c.code, c);
            for (Data.Cat s : c.sub) {
                cats.put(s.code, s);
            }
        }
        for (Data.Pin p : d.pincodes) {
            pins.put(p.pin, p);
        }
        for (Data.Card c : d.payback) {
            cards.put(c.card, c);
        }
        catalogue = new Catalogue(this);
        checkout = new Checkout(this);
        for (Data.Cust c : d.customers) {
            Party p = newCustomer(c.uid, c.password, c.titleCode, c.firstName, c.lastName, c.mobile);
            p.pin = nz(c.pin);
            p.payback = nz(c.payback);
            p.pan = nz(c.pan);
            for (Map<String, String> a : c.addresses) {
                checkout.saveAddress(p, null, a);
            }
        }
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static ApiError error(int status, String type, String message) {
        return new ApiError(status, type, message);
    }

    static ApiError invalid(String message) {
        return new ApiError(400, "ValidationError", message);
    }

    static Map<String, Object> ok(String message) {
        return m("status", "success", "message", message);
    }

    Data.Prod prod(String code) {
        Data.Prod p = prods.get(code);
        if (p == null) {
            throw error(400, "UnknownIdentifierError", "Product with code '" + code + "' not found!");
        }
        return p;
    }

    String next() {
        return String.valueOf(++seq);
    }

    String town(String pin) {
        Data.Pin p = pins.get(pin);
        return p == null ? "" : p.town;
    }

    // ---- who is calling ----

    /** The caller: the customer or guest of a valid bearer token, else the guest of the session. */
    Party who(Req r) {
        if (r.auth != null && r.auth.regionMatches(true, 0, "bearer ", 0, 7)) {
            Token t = tokens.get(r.auth.substring(7).trim());
            if (t == null || t.expires < System.currentTimeMillis()) {
                throw error(401, "InvalidTokenError", "Invalid access token: " + r.auth.substring(7).trim());
            }
            return t.party;
        }
        return session(r);
    }

    Party session(Req r) {
        Party g = r.session == null ? null : sessions.get(r.session);
        if (g == null) {
            r.session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            r.setCookie = "JSESSIONID=" + r.session + "; Path=/; Secure; HttpOnly";
            g = new Party();
            g.uid = "anonymous";
            sessions.put(r.session, g);
        }
        return g;
    }

    static Party registered(Party p) {
        if (!p.registered) {
            throw error(403, "AccessDeniedError", "Access is denied");
        }
        return p;
    }

    // ---- routing ----

    Object route(Req r) {
        String path = r.path.replaceAll("/+$", "");
        String mt = r.method;
        if (path.equals("/rest/oauth/token") && mt.equals("POST")) {
            return token(r);
        }
        Party w = who(r);
        if (path.equals("/rest/v1/ezone/mobileHome/pinCodeAutoSuggestions")) {
            return catalogue.pinSuggestions(r.p("pinCode"));
        }
        if (path.equals("/rest/v1.1/customers/current/logout") || path.equals("/rest/v1.1/store/customers/current/logout")) {
            return logout(r);
        }
        String base = "/rest/v1.1/store/";
        if (!path.startsWith(base)) {
            return error(404, "UnknownResourceError", "No resource for " + mt + " " + r.path);
        }
        String p = path.substring(base.length());
        String[] s = p.split("/");
        String id = s[s.length - 1];
        switch (mt + " " + p) {
            case "GET mobileHome/getDynamicCatagories":
                return catalogue.categories();
            case "GET mobileHome/getHomePageBanners":
                return catalogue.home(w);
            case "GET mobileHome/getServiceabilityArea":
                return catalogue.area(w);
            case "POST mobileHome/setServiceabilityArea":
                return catalogue.setArea(w, r.p("pincode"));
            case "GET mobileHome/getParagraphComponent":
                return catalogue.page(r.p("contentPage"));
            case "POST customers":
                return register(r);
            case "POST customers/social/login":
                return socialLogin(w, r, false);
            case "POST customers/social/register":
                return socialLogin(w, r, true);
            case "GET customers/current":
                return user(registered(w));
            case "POST customers/current/forgottenpassword":
                return forgotPassword(r.p("login"));
            case "POST customers/current/profile":
                return profile(registered(w), r);
            case "POST customers/current/password":
                return password(registered(w), r.p("old"), r.p("new"));
            case "POST customers/setGcmApnsId":
                return gcm(w, r);
            case "POST contact-us/sendMailForContactUs":
                return contactUs(w, r);
            case "GET products":
            case "POST products":
                return catalogue.search(w, r.p("query"), r.p("currentPage"), r.p("pageSize"));
            case "GET products/suggest":
                return catalogue.suggest(w, r.p("term"), r.p("max"));
            case "POST products/notifyCustomer":
                return notifyMe(w, r);
            case "GET wishList/fetchWishlistData":
                return catalogue.wishlist(w);
            case "POST cart/add-to-wishlist":
                return wish(w, r.p("productCode"), true);
            case "GET titles":
                return m("titles", d.titles);
            default:
        }
        if (mt.equals("GET") && s.length == 2 && s[0].equals("products")) {
            return catalogue.details(w, id);
        }
        if (mt.equals("GET") && p.startsWith("wishList/remove-wishlist/")) {
            return wish(w, id, false);
        }
        if (mt.equals("GET") && s.length == 2 && s[0].equals("region")) {
            return catalogue.regions(id);
        }
        if (p.startsWith("cart") || p.startsWith("checkout/") || p.startsWith("orders") || p.startsWith("customers/current/addresses")) {
            return checkout.route(w, r, mt, p, s, id);
        }
        return error(404, "UnknownResourceError", "No resource for " + mt + " " + r.path);
    }

    // ---- tokens ----

    Map<String, Object> issue(Party p) {
        Token t = new Token();
        t.access = UUID.randomUUID().toString();
        t.refresh = UUID.randomUUID().toString();
        t.party = p;
        t.expires = System.currentTimeMillis() + tokenSeconds * 1000;
        tokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return tokenJson(t);
    }

    Map<String, Object> tokenJson(Token t) {
        return m("access_token", t.access, "token_type", "bearer", "refresh_token", t.refresh,
                "expires_in", Math.max(0, (t.expires - System.currentTimeMillis()) / 1000), "scope", "basic openid");
    }

    Object token(Req r) {
        String grant = r.p("grant_type");
        if (grant.equals("client_credentials")) {
            if (!CLIENT_ID.equals(r.p("client_id"))) {
                throw error(401, "InvalidClientError", "Bad client credentials");
            }
            return issue(session(r));
        }
        if (grant.equals("password")) {
            Party c = customers.get(r.p("username").toLowerCase());
            if (c == null || c.password == null || !c.password.equals(r.params.get("password"))) {
                throw error(400, "InvalidGrantError", "Bad credentials");
            }
            merge(session(r), c);
            return issue(c);
        }
        if (grant.equals("refresh_token")) {
            Token old = refreshTokens.get(r.p("refresh_token"));
            if (old == null) {
                ApiError e = error(400, "InvalidGrantError", "Invalid refresh token: " + r.p("refresh_token"));
                e.extra = m("error", "invalid_grant", "error_description", e.getMessage());
                throw e;
            }
            tokens.remove(old.access);
            old.access = UUID.randomUUID().toString();
            old.expires = System.currentTimeMillis() + tokenSeconds * 1000;
            tokens.put(old.access, old);
            return tokenJson(old);
        }
        ApiError e = error(400, "UnsupportedGrantTypeError", "Unsupported grant type: " + grant);
        e.extra = m("error", "unsupported_grant_type");
        throw e;
    }

    /** A guest's cart entries, wishlist and pincode move to the customer who signs in. */
    void merge(Party guest, Party c) {
        if (guest == c || guest.registered) {
            return;
        }
        if (guest.cart != null) {
            for (Checkout.Entry e : guest.cart.entries) {
                checkout.add(c, e.code, e.qty);
            }
            guest.cart = null;
        }
        c.wish.addAll(guest.wish);
        guest.wish.clear();
        if (c.pin.isEmpty()) {
            c.pin = guest.pin;
        }
    }

    Object logout(Req r) {
        Party p = who(r);
        tokens.values().removeIf(t -> t.party == p);
        refreshTokens.values().removeIf(t -> t.party == p);
        if (r.session != null) {
            sessions.remove(r.session);
        }
        return ok("Logged out");
    }

    // ---- customers ----

    Party newCustomer(String uid, String password, String titleCode, String first, String last, String mobile) {
        Party p = new Party();
        p.uid = uid.toLowerCase();
        p.password = password;
        p.registered = true;
        p.pk = String.valueOf(8796093022208L + seq++);
        p.titleCode = nz(titleCode);
        p.firstName = nz(first);
        p.lastName = nz(last);
        p.mobile = nz(mobile);
        customers.put(p.uid, p);
        return p;
    }

    Map<String, Object> user(Party p) {
        String title = "";
        for (Map<String, String> t : d.titles) {
            if (t.get("code").equals(p.titleCode)) {
                title = t.get("name");
            }
        }
        Data.Card card = cards.get(p.payback);
        return m("uid", p.uid, "pk", p.pk, "email", p.uid, "name", (p.firstName + " " + p.lastName).trim(),
                "firstName", p.firstName, "lastName", p.lastName, "title", title, "titleCode", p.titleCode,
                "mobileNumber", p.mobile, "pincode", p.pin, "city", town(p.pin), "paybackNumber", p.payback,
                "payBackPoints", String.valueOf(card == null ? 0 : card.points), "panNumber", p.pan,
                "userSocialLoginOrNot", p.social, "currency", m("isocode", "INR", "name", "Indian Rupee"));
    }

    static boolean email(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    Object register(Req r) {
        String login = r.p("login").toLowerCase();
        if (!email(login)) {
            throw invalid("Please enter a valid email address");
        }
        if (r.p("password").length() < 6) {
            throw invalid("The password must have at least 6 characters");
        }
        if (r.p("firstName").isEmpty()) {
            throw invalid("Please enter your first name");
        }
        if (!r.p("mobileNumber").isEmpty() && !r.p("mobileNumber").matches("\\d{10}")) {
            throw invalid("Please enter a valid 10 digit mobile number");
        }
        if (customers.containsKey(login)) {
            throw error(400, "DuplicateUidError", "An account with the email " + login + " already exists");
        }
        Party c = newCustomer(login, r.p("password"), r.p("titleCode"), r.p("firstName"), r.p("lastName"), r.p("mobileNumber"));
        return user(c);
    }

    Object socialLogin(Party w, Req r, boolean register) {
        String mail = r.p("emailId").toLowerCase();
        if (!email(mail)) {
            throw invalid("A valid email address is needed to sign in with " + r.p("providerId"));
        }
        Party c = customers.get(mail);
        if (c == null && !register) {
            return m("isRegistered", "false", "emailId", mail);
        }
        if (c == null) {
            c = newCustomer(mail, null, r.p("titleCode"), r.p("firstName"), r.p("lastName"), r.p("mobileNumber"));
            c.social = true;
        }
        if (c.social || register) {
            c.providerId = r.p("providerId");
            c.link = r.p("link");
        }
        merge(w, c);
        Map<String, Object> o = issue(c);
        o.put("isRegistered", "true");
        return o;
    }

    Object forgotPassword(String login) {
        if (!customers.containsKey(login.toLowerCase())) {
            throw error(400, "UnknownIdentifierError", "No account is registered with " + login);
        }
        mails.add(m("type", "forgottenPassword", "to", login));
        return ok("A link to reset your password has been sent to " + login);
    }

    Object profile(Party c, Req r) {
        if (r.params.containsKey("panNumber")) {
            String pan = r.p("panNumber").toUpperCase();
            if (!pan.isEmpty() && !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                throw invalid("Please enter a valid PAN number");
            }
            c.pan = pan;
        }
        if (r.params.containsKey("firstName")) {
            if (r.p("firstName").isEmpty()) {
                throw invalid("Please enter your first name");
            }
            c.firstName = r.p("firstName");
            c.lastName = r.p("lastName");
        }
        if (r.params.containsKey("mobileNumber")) {
            if (!r.p("mobileNumber").isEmpty() && !r.p("mobileNumber").matches("\\d{10}")) {
                throw invalid("Please enter a valid 10 digit mobile number");
            }
            c.mobile = r.p("mobileNumber");
        }
        String pin = r.p("pinCode");
        if (!pin.isEmpty()) {
            Data.Pin pc = pins.get(pin);
            if (pc == null || pc.notServed) {
                throw invalid("Sorry, we don't deliver to this pincode");
            }
            c.pin = pin;
        }
        if (r.params.containsKey("paybacknumber")) {
            String no = r.p("paybacknumber");
            if (!no.isEmpty() && !no.matches("\\d{16}|\\d{10}")) {
                throw invalid("Please enter a valid Payback card number");
            }
            c.payback = no;
        }
        return user(c);
    }

    Object password(Party c, String old, String neu) {
        if (c.password == null || !c.password.equals(old)) {
            throw error(400, "PasswordMismatchError", "Your current password is not correct");
        }
        if (neu.length() < 6) {
            throw invalid("The new password must have at least 6 characters");
        }
        c.password = neu;
        return ok("Your password has been changed");
    }

    Object gcm(Party p, Req r) {
        if (r.p("gcmApnsId").isEmpty()) {
            throw invalid("gcmApnsId is missing");
        }
        devices.put(r.p("mobileDeviceId"), m("gcmApnsId", r.p("gcmApnsId"), "userEmail", r.p("userEmail"),
                "operatingSystemType", r.p("operatingSystemType")));
        return m("isRegistered", true);
    }

    Object contactUs(Party p, Req r) {
        if (r.p("name").isEmpty() || !email(r.p("email")) || r.p("message").isEmpty()) {
            throw invalid("Please fill in your name, a valid email address and your message");
        }
        mails.add(m("type", "contactUs", "name", r.p("name"), "email", r.p("email"), "category", r.p("category"),
                "message", r.p("message")));
        return ok("Thank you for contacting us, we will get back to you shortly");
    }

    Object notifyMe(Party p, Req r) {
        String mail = r.p("emailId"), type = r.p("notificationType");
        Data.Prod pr = prod(r.p("productCode"));
        if (!email(mail)) {
            throw invalid("Please enter a valid email address");
        }
        if (!type.equals("NOTIFY_ME") && !type.equals("NOTIFY_MY_PRICE")) {
            throw invalid("Unknown notificationType " + type);
        }
        String price = r.p("notificationPrice");
        if (type.equals("NOTIFY_MY_PRICE")) {
            try {
                if (Double.parseDouble(price) <= 0 || Double.parseDouble(price) >= pr.csp) {
                    throw invalid("Please enter a price lower than the current price");
                }
            } catch (NumberFormatException e) {
                throw invalid("Please enter a valid price");
            }
        }
        for (Map<String, Object> n : notifications) {
            if (n.get("emailId").equals(mail) && n.get("productCode").equals(pr.code) && n.get("notificationType").equals(type)) {
                throw error(400, "DuplicateNotificationError", "You have already asked to be notified for this product");
            }
        }
        notifications.add(m("emailId", mail, "productCode", pr.code, "notificationType", type, "notificationPrice", price));
        return ok("We will notify you at " + mail);
    }

    Object wish(Party p, String code, boolean add) {
        prod(code);
        if (add) {
            p.wish.add(code);
        } else {
            p.wish.remove(code);
        }
        return ok(add ? "Product added to your wishlist" : "Product removed from your wishlist");
    }
}
