// Stand-in replacement of the shop REST server for local runs and tests: catalogue answers
// (categories, home page, pincodes, product JSON, search with facets/sorts/paging, suggestions).
package shopserver;

import shopserver.Shop.Party;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import static shopserver.Shop.m;

/**
 * Builds the shop's catalogue answers as nested maps through Shop.m, reading the shared catalogue
 * data in s.d and the calling Party's pincode, cart and wishlist. product() is the central builder
 * that home, details, wishlist, search and suggest all call: it merges prices, stock, delivery
 * days for a pincode, vouchers, classifications, EMI rows and variant options. search() splits a
 * query of the form text:sort:key:value… into filter pairs, where values of one key are OR-ed and
 * different keys are AND-ed. If the text finds nothing, it retries with a spelling correction,
 * then sorts with the product code as tie-break and cuts out one page. Each facet is counted by
 * filtering again without that facet's own key.
 */
class Catalogue {
    static final DecimalFormat MONEY = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    static final String[][] SORTS = {{"popularity", "Popularity"}, {"price-asc", "Price: Low to High"},
        {"price-desc", "Price: High to Low"}, {"discount-desc", "Discount"}, {"name-asc", "Name: A to Z"}};
    static final double[][] PRICE_RANGES = {{0, 4999}, {5000, 9999}, {10000, 19999}, {20000, 49999}, {50000, 1e9}};

    final Shop s;

    Catalogue(Shop s) {
        this.s = s;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static Map<String, Object> price(double v) {
        v = round(v);
        return m("currencyIso", "INR", "priceType", "BUY", "value", v, "formattedValue", "\u20B9" + MONEY.format(v));
    }

    static String amount(double v) {
        return MONEY.format(v).replace(".00", "");
    }

    static String img(String name) {
        return Shop.HOST + "/img/" + name + ".png";
    }

    // ---- categories, home, pages ----

    Object categories() {
        return m("code", "root", "title", "All Categories", "icon", "", "subCategory", cats(s.d.categories));
    }

    private List<Object> cats(List<Data.Cat> list) {
        List<Object> out = new ArrayList<>();
        for (Data.Cat c : list) {
            out.add(m("code", c.code, "title", c.title, "icon", c.icon == null ? "" : img(c.icon), "subCategory", cats(c.sub)));
        }
        return out;
    }

    Object home(Party w) {
        List<Object> banners = new ArrayList<>(), rows = new ArrayList<>();
        for (Data.Banner b : s.d.banners) {
            banners.add(m("bannerId", b.id, "bannerCatgoryCode", b.cat, "bannerProductCode", b.product, "imageURL", img(b.img)));
        }
        for (Data.Container c : s.d.containers) {
            List<Object> ps = new ArrayList<>();
            for (String code : c.products) {
                ps.add(product(s.prod(code), w));
            }
            rows.add(m("title", c.title, "categoryCodeForViewAll", c.cat, "productDataList", ps));
        }
        return m("mainBannerScrollableList", banners, "productContainers", rows);
    }

    Object page(String name) {
        Map<String, String> p = s.d.pages.get(name);
        if (p == null) {
            throw Shop.error(400, "UnknownIdentifierError", "No content page '" + name + "'");
        }
        return m("contentPage", name, "title", p.get("title"), "content", p.get("content"));
    }

    Object regions(String country) {
        List<Object> out = new ArrayList<>();
        if (country.equalsIgnoreCase("IN")) {
            s.d.regions.forEach((iso, name) -> out.add(region(iso)));
        }
        return m("region", out);
    }

    Map<String, Object> region(String iso) {
        String name = s.d.regions.get(iso);
        return name == null ? null : m("isocode", iso, "isocodeShort", iso.substring(3), "name", name, "countryIso", "IN");
    }

    // ---- pincodes / serviceability ----

    Object pinSuggestions(String prefix) {
        List<String> out = new ArrayList<>();
        for (Data.Pin p : s.d.pincodes) {
            if (!prefix.isEmpty() && p.pin.startsWith(prefix) && !p.notServed && out.size() < 10) {
                out.add(p.pin);
            }
        }
        return m("pinCodeList", out);
    }

    Map<String, Object> addressData(String pin) {
        Data.Pin p = s.pins.get(pin);
        return m("postalCode", pin, "town", p.town, "region", region(p.region), "country", m("isocode", "IN", "name", "India"),
                "isCODAvailable", !p.noCod, "deliveryStartDay", p.days[0], "deliveryEndDay", p.days[1]);
    }

    Object area(Party w) {
        if (w.pin.isEmpty() || !s.pins.containsKey(w.pin)) {
            return m("errorMessage", "Please enter your pincode to check delivery", "serviceAbilityArea", "");
        }
        return m("status", "Success", "errorMessage", "", "serviceAbilityArea", w.pin, "addressData", addressData(w.pin));
    }

    Object setArea(Party w, String pin) {
        Data.Pin p = s.pins.get(pin);
        if (p == null || p.notServed) {
            return m("status", "Fail", "errorMessage", "Sorry, we don't deliver to this pincode", "serviceAbilityArea", w.pin);
        }
        w.pin = pin;
        return m("status", "Success", "errorMessage", "", "serviceAbilityArea", pin, "addressData", addressData(pin));
    }

    Object pincodeMapping(String pin) {
        Data.Pin p = s.pins.get(pin);
        if (p == null) {
            throw Shop.invalid("Please enter a valid pincode");
        }
        Map<String, Object> o = addressData(pin);
        o.put("pincode", pin);
        o.put("isServiceable", !p.notServed);
        return o;
    }

    // ---- products ----

    static int stockAt(Data.Prod p, String pin) {
        return p.noStockAt.contains(pin) ? 0 : p.stock;
    }

    Map<String, Object> stock(int level) {
        String code = level <= 0 ? "outOfStock" : level <= s.d.config.lowStock ? "lowStock" : "inStock";
        return m("stockLevel", level, "stockLevelStatus", m("code", code, "codeLowerCase", code.toLowerCase()));
    }

    Map<String, Object> product(Data.Prod p, Party w) {
        return product(p, w, w.pin);
    }

    Map<String, Object> product(Data.Prod p, Party w, String pin) {
        Data.Pin pc = s.pins.get(pin);
        Data.Config cf = s.d.config;
        List<Object> images = new ArrayList<>(), vouchers = new ArrayList<>(), cls = new ArrayList<>();
        for (String f : new String[] {"product", "thumbnail", "cartIcon", "zoom"}) {
            images.add(m("imageType", "PRIMARY", "format", f, "url", img(p.img.get(0)), "altText", p.name));
        }
        for (int i = 0; i < p.img.size(); i++) {
            images.add(m("imageType", "GALLERY", "format", "primaryImage", "url", img(p.img.get(i)), "altText", p.name, "galleryIndex", i));
        }
        for (Data.Voucher v : s.d.vouchers) {
            if (p.csp >= v.min && LocalDate.parse(v.until).compareTo(LocalDate.now()) >= 0) {
                vouchers.add(m("voucherCode", v.code, "code", v.code, "description", v.desc));
            }
        }
        Map<String, String> general = new LinkedHashMap<>();
        general.put("Brand", p.brand);
        general.put("Model Name", p.name);
        general.put("Colour", p.colour);
        cls.add(classification("general", "General", general));
        cls.add(classification("specifications", "Key Specifications", p.specs));
        cls.add(classification("warranty", "Warranty", Map.of("Warranty", "1 year manufacturer warranty")));
        StringBuilder desc = new StringBuilder("<ul>");
        p.specs.forEach((k, v) -> desc.append("<li>").append(k).append(": ").append(v).append("</li>"));
        Data.Cat cat = s.cats.get(p.cat);
        List<Object> catList = new ArrayList<>();
        for (Data.Cat c = cat; c != null; c = c.parent) {
            catList.add(0, m("code", c.code, "name", c.title, "url", "/c/" + c.code));
        }
        if (p.deal) {
            catList.add(m("code", s.d.dealsCategory.code, "name", s.d.dealsCategory.title, "url", "/c/" + s.d.dealsCategory.code));
        }
        double save = p.mrp - p.csp;
        int percent = (int) Math.round(save * 100 / p.mrp);
        int days0 = pc == null ? 0 : pc.days[0], days1 = pc == null ? 0 : pc.days[1];
        DateTimeFormatter df = DateTimeFormatter.ofPattern("EEE, dd MMM", Locale.US);
        int inCart = 0;
        if (w.cart != null) {
            for (Checkout.Entry e : w.cart.entries) {
                inCart += e.code.equals(p.code) ? e.qty : 0;
            }
        }
        Map<String, Object> o = m("code", p.code, "name", p.name, "url", "/p/" + p.code, "manufacturer", p.brand,
                "summary", p.brand + " " + (cat == null ? "" : cat.title), "description", desc.append("</ul>").toString(),
                "csp", price(p.csp), "mrp", price(p.mrp), "price", price(p.csp), "YouSave", price(save),
                "stock", stock(p.stock), "averageRating", p.rating, "numberOfReviews", p.reviews, "images", images,
                "categories", catList, "purchasable", true, "isComingSoon", false, "isBlockedForSale", false,
                "maxItemCount", Math.max(0, Math.min(p.stock, 5)), "quantityInCart", inCart,
                "promotionalSticker", p.sticker, "promotionValue", (double) ("SAVE".equals(p.sticker) ? Math.round(save) : percent),
                "promotionText", p.offer, "isCODAvailable", !p.noCod && (pc == null || !pc.noCod) && p.csp <= cf.codMax,
                "isEMIAvailable", p.emi, "payBackPoints", (int) (p.csp / 100), "pinCode", Shop.nz(pin),
                "isServiceable", !p.noDelivery.contains(pin), "isAvailableForPinCode", !p.noStockAt.contains(pin),
                "deliveryStartDay", days0, "deliveryEndDay", days1,
                "expectedDeliveryStartDate", days0 == 0 ? "" : LocalDate.now().plusDays(days0).format(df),
                "expectedDeliveryEndDate", days1 == 0 ? "" : LocalDate.now().plusDays(days1).format(df),
                "productPresentInWishlist", w.wish.contains(p.code), "classifications", cls,
                "productDeliveryInfo", m("freeShippingTermsAndConditions", cf.deliveryInfo, "codTermsAndConditions", cf.codTerms),
                "paymentInfoHtml", cf.paymentInfoHtml, "voucherDataList", vouchers);
        if (p.offer != null) {
            o.put("potentialPromotions", List.of(m("code", "offer-" + p.code, "description", p.offer,
                    "promotionType", "Product offer", "endDate", "2099-12-31T23:59:59+0530")));
        }
        if (p.emi) {
            o.put("emiDetails", emi(p.csp));
        }
        if (p.group != null) {
            List<Object> opts = new ArrayList<>();
            for (Data.Prod x : s.d.products) {
                if (p.group.equals(x.group)) {
                    opts.add(option(x));
                }
            }
            o.put("baseOptions", List.of(m("variantType", "size".equals(p.vtype) ? "FGSizeVariantProduct" : "FGStyleVariantProduct",
                    "options", opts, "selected", option(p))));
        }
        return o;
    }

    private Map<String, Object> option(Data.Prod x) {
        List<Object> q = new ArrayList<>();
        for (int i = 0; i < x.q.size(); i++) {
            q.add(m("qualifier", "size".equals(x.vtype) ? "size" : "style",
                    "name", i == 0 ? ("size".equals(x.vtype) ? "Size" : "Colour") : "Swatch", "value", x.q.get(i)));
        }
        return m("code", x.code, "url", "/p/" + x.code, "priceData", price(x.csp), "stock", stock(x.stock), "variantOptionQualifiers", q);
    }

    private static Map<String, Object> classification(String code, String name, Map<String, String> values) {
        List<Object> f = new ArrayList<>();
        values.forEach((k, v) -> f.add(m("code", code + "." + k.toLowerCase().replace(' ', '-'), "name", k,
                "comparable", false, "range", false, "featureValues", List.of(m("value", v)))));
        return m("code", code, "name", name, "features", f);
    }

    List<Object> emi(double amount) {
        List<Object> banks = new ArrayList<>();
        for (Data.Bank b : s.d.banks) {
            List<Object> rows = new ArrayList<>();
            for (double[] r : b.rates) {
                int n = (int) r[0];
                double i = r[1] / 1200, f = Math.pow(1 + i, n);
                int monthly = (int) Math.round(amount * i * f / (f - 1)), total = monthly * n;
                rows.add(m("tenure", n, "interestRate", r[1], "monthlyEMI", monthly, "totalCost", total,
                        "interestPaidToBank", total - (int) Math.round(amount), "loanAmount", amount, "enforcePaymethod", "EMI"));
            }
            banks.add(m("bankCode", b.code, "bankName", b.name, "loanAmount", amount, "emiDetails", rows));
        }
        return banks;
    }

    Object details(Party w, String code) {
        return product(s.prod(code), w);
    }

    Object wishlist(Party w) {
        List<Object> out = new ArrayList<>();
        for (String code : w.wish) {
            out.add(product(s.prod(code), w));
        }
        return m("productDataList", out);
    }

    // ---- search ----

    private boolean inCategory(Data.Prod p, String code) {
        if (code.equals(s.d.dealsCategory.code)) {
            return p.deal;
        }
        for (Data.Cat c = s.cats.get(p.cat); c != null; c = c.parent) {
            if (c.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static String band(Data.Prod p) {
        for (double[] r : PRICE_RANGES) {
            if (p.csp >= r[0] && p.csp <= r[1]) {
                return (int) r[0] + "-" + (int) r[1];
            }
        }
        return "";
    }

    private boolean matches(Data.Prod p, String key, String value) {
        switch (key) {
            case "allCategories":
            case "category":
                return inCategory(p, value);
            case "brand":
                return p.brand.equalsIgnoreCase(value);
            case "colour":
                return p.colour.equalsIgnoreCase(value);
            case "price":
                return band(p).equals(value);
            default:
                return true;
        }
    }

    private String haystack(Data.Prod p) {
        StringBuilder b = new StringBuilder(p.code + " " + p.name + " " + p.brand + " " + p.colour);
        for (Data.Cat c = s.cats.get(p.cat); c != null; c = c.parent) {
            b.append(' ').append(c.title);
        }
        return b.toString().toLowerCase();
    }

    private boolean textMatch(Data.Prod p, String text) {
        String h = haystack(p);
        for (String t : text.toLowerCase().split("\\s+")) {
            if (!t.isEmpty() && !h.contains(t)) {
                return false;
            }
        }
        return true;
    }

    /** Filters grouped by key: values of one key are OR-ed, keys are AND-ed; skip leaves one key out. */
    private List<Data.Prod> filter(String text, List<String[]> pairs, String skip) {
        List<Data.Prod> out = new ArrayList<>();
        for (Data.Prod p : s.d.products) {
            boolean ok = textMatch(p, text);
            Map<String, Boolean> keys = new LinkedHashMap<>();
            for (String[] kv : pairs) {
                if (!kv[0].equals(skip)) {
                    keys.merge(kv[0], matches(p, kv[0], kv[1]), Boolean::logicalOr);
                }
            }
            if (ok && !keys.containsValue(false)) {
                out.add(p);
            }
        }
        return out;
    }

    private static String join(String text, String sort, List<String[]> pairs) {
        StringBuilder b = new StringBuilder(text).append(':').append(sort);
        for (String[] kv : pairs) {
            b.append(':').append(kv[0]).append(':').append(kv[1]);
        }
        return b.toString();
    }

    Object search(Party w, String query, String page, String size) {
        String[] parts = query.split(":", -1);
        String text = parts[0].trim(), sort = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : "popularity";
        List<String[]> pairs = new ArrayList<>();
        for (int i = 2; i + 1 < parts.length; i += 2) {
            if (!parts[i].isEmpty() && !parts[i + 1].isEmpty()) {
                pairs.add(new String[] {parts[i], parts[i + 1]});
            }
        }
        int pageNo = Math.max(0, parse(page, 0)), pageSize = Math.max(1, parse(size, 20));
        List<Data.Prod> found = filter(text, pairs, null);
        // Nothing found for a misspelt text: the answer is for the corrected text, with the correction as a suggestion.
        String better = text.isEmpty() || !found.isEmpty() ? null : spell(text);
        if (better != null) {
            text = better;
            found = filter(text, pairs, null);
        }
        Comparator<Data.Prod> c;
        switch (sort) {
            case "price-asc":
                c = Comparator.comparingDouble(p -> p.csp);
                break;
            case "price-desc":
                c = Comparator.comparingDouble(p -> -p.csp);
                break;
            case "discount-desc":
                c = Comparator.comparingDouble(p -> p.csp / p.mrp);
                break;
            case "name-asc":
                c = Comparator.comparing(p -> p.name.toLowerCase());
                break;
            default:
                sort = "popularity";
                c = Comparator.comparingDouble(p -> -p.reviews * p.rating);
        }
        found.sort(c.thenComparing(p -> p.code));
        List<Object> products = new ArrayList<>();
        for (int i = pageNo * pageSize; i < Math.min(found.size(), (pageNo + 1) * pageSize); i++) {
            products.add(product(found.get(i), w));
        }
        List<String[]> basePairs = text.isEmpty() && !pairs.isEmpty() && pairs.get(0)[0].equals("allCategories")
                ? pairs.subList(0, 1) : List.of();
        String current = join(text, sort, pairs), clear = join(text, sort, basePairs);
        Map<String, Object> q = m("value", current, "clearValue", clear);
        List<Object> facets = new ArrayList<>();
        facet(facets, "category", "Category", 100, text, pairs, p -> p.cat, code -> s.cats.get(code).title, sort);
        facet(facets, "brand", "Brand", 90, text, pairs, p -> p.brand, v -> v, sort);
        facet(facets, "price", "Price", 80, text, pairs, Catalogue::band, Catalogue::bandName, sort);
        facet(facets, "colour", "Colour", 70, text, pairs, p -> p.colour, v -> v, sort);
        List<Object> sorts = new ArrayList<>();
        for (String[] so : SORTS) {
            sorts.add(m("code", so[0], "name", so[1], "selected", so[0].equals(sort)));
        }
        Map<String, Object> o = m("type", "productCategorySearchPageWsDTO", "freeTextSearch", text,
                "currentQuery", m("query", q, "url", "/search?q=" + current), "facets", facets,
                "pagination", m("currentPage", pageNo, "pageSize", pageSize, "sort", sort,
                        "totalPages", (found.size() + pageSize - 1) / pageSize, "totalResults", found.size()),
                "products", products, "sorts", sorts);
        if (better != null) {
            o.put("spellingSuggestion", m("suggestion", better, "query", better + ":" + sort));
        }
        return o;
    }

    private static String bandName(String band) {
        String[] r = band.split("-");
        String from = "\u20B9" + amount(Double.parseDouble(r[0]));
        return r[1].equals("1000000000") ? from + " and above" : from + " - \u20B9" + amount(Double.parseDouble(r[1]));
    }

    private void facet(List<Object> out, String key, String name, int priority, String text, List<String[]> pairs,
                       Function<Data.Prod, String> value, Function<String, String> label, String sort) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Data.Prod p : filter(text, pairs, key)) {
            counts.merge(value.apply(p), 1, Integer::sum);
        }
        if (counts.isEmpty()) {
            return;
        }
        String current = join(text, sort, pairs);
        List<String[]> base = text.isEmpty() && !pairs.isEmpty() && pairs.get(0)[0].equals("allCategories")
                ? pairs.subList(0, 1) : List.of();
        List<Object> values = new ArrayList<>();
        List<String> keys = new ArrayList<>(counts.keySet());
        keys.sort(key.equals("price") ? Comparator.comparingDouble(v -> Double.parseDouble(v.split("-")[0])) : Comparator.naturalOrder());
        for (String v : keys) {
            List<String[]> toggled = new ArrayList<>();
            boolean selected = false;
            for (String[] kv : pairs) {
                if (kv[0].equals(key) && kv[1].equals(v)) {
                    selected = true;
                } else {
                    toggled.add(kv);
                }
            }
            if (!selected) {
                toggled.add(new String[] {key, v});
            }
            values.add(m("code", v, "name", label.apply(v), "count", counts.get(v), "selected", selected,
                    "query", join(text, sort, toggled)));
        }
        out.add(m("code", key, "name", name, "priority", priority, "category", key.equals("category"), "multiSelect", true,
                "visible", true, "query", m("value", current, "clearValue", join(text, sort, base)), "values", values));
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private Set<String> words() {
        Set<String> out = new LinkedHashSet<>();
        for (Data.Prod p : s.d.products) {
            out.addAll(Arrays.asList(haystack(p).split("[^a-z0-9]+")));
        }
        out.removeIf(x -> x.length() < 2);
        return out;
    }

    /** The query with each unknown word replaced by the closest catalogue word (edit distance up to 2). */
    private String spell(String text) {
        Set<String> words = words();
        StringBuilder b = new StringBuilder();
        boolean changed = false;
        for (String t : text.toLowerCase().split("\\s+")) {
            String best = t;
            int bestD = 3;
            if (!words.contains(t)) {
                for (String w : words) {
                    int dist = distance(t, w);
                    if (dist < bestD) {
                        bestD = dist;
                        best = w;
                    }
                }
            }
            changed |= !best.equals(t);
            b.append(b.length() > 0 ? " " : "").append(best);
        }
        String better = b.toString();
        return changed && !filter(better, List.of(), null).isEmpty() ? better : null;
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    Object suggest(Party w, String term, String max) {
        int n = Math.max(1, parse(max, 10));
        String t = term.toLowerCase().trim();
        List<Object> terms = new ArrayList<>(), products = new ArrayList<>();
        if (!t.isEmpty()) {
            String last = t.substring(t.lastIndexOf(' ') + 1), head = t.substring(0, t.length() - last.length());
            for (String word : new TreeSet<>(words())) {
                if (word.startsWith(last) && terms.size() < n && !filter(head + word, List.of(), null).isEmpty()) {
                    terms.add(m("term", head + word));
                }
            }
            for (Data.Prod p : filter(t, List.of(), null)) {
                if (products.size() < n) {
                    products.add(product(p, w));
                }
            }
        }
        return m("suggestions", terms, "products", List.of(products));
    }
}
