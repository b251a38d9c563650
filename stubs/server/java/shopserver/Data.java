// Stand-in replacement of the shop REST server for local runs and tests: the seed data read from
// stubs/server/data/catalogue.json (catalogue, pincodes, vouchers, Payback cards, seeded customers).
package shopserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Data {
    Config config;
    List<Cat> categories = new ArrayList<>();
    Cat dealsCategory;
    List<Prod> products = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Container> containers = new ArrayList<>();
    Map<String, String> regions = new LinkedHashMap<>();
    List<Pin> pincodes = new ArrayList<>();
    List<Map<String, String>> titles = new ArrayList<>();
    List<Bank> banks = new ArrayList<>();
    List<Voucher> vouchers = new ArrayList<>();
    List<Card> payback = new ArrayList<>();
    List<Cust> customers = new ArrayList<>();
    Map<String, Map<String, String>> pages = new LinkedHashMap<>();

    static class Config {
        double freeDeliveryAbove, deliveryCost, codCharge, codMax, panAbove;
        int lowStock;
        String deliveryInfo, codTerms, paymentInfoHtml;
    }

    static class Cat {
        String code, title, icon;
        List<Cat> sub = new ArrayList<>();
        transient Cat parent;
    }

    static class Prod {
        String code, name, brand, cat, colour, sticker, offer, group, vtype;
        double mrp, csp, rating;
        int stock, reviews;
        boolean emi, deal, noCod;
        List<String> img = new ArrayList<>(), q = new ArrayList<>();
        List<String> noDelivery = new ArrayList<>(), noStockAt = new ArrayList<>();
        Map<String, String> specs = new LinkedHashMap<>();
    }

    static class Banner {
        String id, img, cat, product;
    }

    static class Container {
        String title, cat;
        List<String> products = new ArrayList<>();
    }

    static class Pin {
        String pin, town, region;
        int[] days = {0, 0};
        boolean noCod, notServed;
    }

    static class Bank {
        String code, name;
        List<double[]> rates = new ArrayList<>();
    }

    static class Voucher {
        String code, until, desc;
        double percent, amount, max, min;
    }

    static class Card {
        String card, pin;
        int points;
    }

    static class Cust {
        String uid, password, titleCode, firstName, lastName, mobile, pin, payback, pan;
        List<Map<String, String>> addresses = new ArrayList<>();
    }

    static Data load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Data d = new Gson().fromJson(r, Data.class);
            for (Cat c : d.categories) {
                for (Cat s : c.sub) {
                    s.parent = c;
                }
            }
            return d;
        }
    }
}
