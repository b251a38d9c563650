// Part of the PayU India SDK stand-in (not the real SDK): the in-memory "PayU side" the task
// classes answer from, and the test hooks that fill it. By default PayU knows no stored cards,
// no net-banking banks, and no payment is ever paid; only a test's own calls change that.
package com.payu.india.Tasks;

import android.os.Handler;
import android.os.Looper;

import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.StoredCard;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PayuStandIn {
    static final int CARD_NOT_FOUND = 5005;
    static final int WRONG_COMMAND = 5006;

    private static final Map<String, ArrayList<StoredCard>> sStoredCards = new HashMap<>();
    private static final ArrayList<PaymentDetails> sNetBanks = new ArrayList<>();
    private static final HashMap<String, Integer> sNetBankDownStatus = new HashMap<>();
    private static final List<String> sPaymentPosts = new ArrayList<>();
    private static boolean sPaid;

    private PayuStandIn() {
    }

    /** Test hook: stores a card for a user ("merchant key:user key", as sent in var1). */
    public static synchronized void addStoredCardForTest(String userCredentials, StoredCard card) {
        if (!sStoredCards.containsKey(userCredentials)) {
            sStoredCards.put(userCredentials, new ArrayList<StoredCard>());
        }
        sStoredCards.get(userCredentials).add(card);
    }

    /** Test hook: the net-banking banks PayU offers, and bank code to down status (0 = up). */
    public static synchronized void setNetBanksForTest(List<PaymentDetails> banks, Map<String, Integer> downStatus) {
        sNetBanks.clear();
        sNetBanks.addAll(banks);
        sNetBankDownStatus.clear();
        sNetBankDownStatus.putAll(downStatus);
    }

    /** Test hook: whether payments submitted from now on are paid. */
    public static synchronized void setPaidResultForTest(boolean paid) {
        sPaid = paid;
    }

    /** Test hook: back to no cards, no banks, nothing paid, no payments seen. */
    public static synchronized void resetForTest() {
        sStoredCards.clear();
        sNetBanks.clear();
        sNetBankDownStatus.clear();
        sPaymentPosts.clear();
        sPaid = false;
    }

    /** Test hook: every payment post body submitted so far. */
    public static synchronized List<String> getPaymentPostsForTest() {
        return new ArrayList<>(sPaymentPosts);
    }

    /**
     * PayU's payment page (through PaymentTask): takes the post body of a PaymentPostParams and
     * answers whether it was paid, which is false unless a test called setPaidResultForTest(true).
     */
    static synchronized boolean submitPayment(PayuConfig config) {
        sPaymentPosts.add(config.getData());
        return sPaid;
    }

    static synchronized PayuResponse answer(String command, PayuConfig... configs) {
        PayuResponse response = new PayuResponse();
        Map<String, String> form = new HashMap<>();
        if (configs.length > 0 && configs[0].getData() != null) {
            for (String pair : configs[0].getData().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        if (!command.equals(form.get("command"))) {
            response.setResponseStatus(new PostData(WRONG_COMMAND, "Expected command " + command));
            return response;
        }
        ArrayList<StoredCard> cards = sStoredCards.get(form.get("var1"));
        if (cards == null) {
            cards = new ArrayList<>();
        }
        if (command.equals("delete_user_card")) {
            for (Iterator<StoredCard> it = cards.iterator(); it.hasNext(); ) {
                if (it.next().getCardToken().equals(form.get("var2"))) {
                    it.remove();
                    response.setResponseStatus(new PostData(0, "Card deleted successfully"));
                    return response;
                }
            }
            response.setResponseStatus(new PostData(CARD_NOT_FOUND, "Card not found"));
            return response;
        }
        response.setStoredCards(new ArrayList<>(cards));
        if (command.equals("payment_related_details_for_mobile_sdk")) {
            response.setNetBanks(new ArrayList<>(sNetBanks));
            response.setNetBankingDownStatus(new HashMap<>(sNetBankDownStatus));
        }
        response.setResponseStatus(new PostData(0, cards.isEmpty() ? "Card not found" : cards.size() + " cards found"));
        return response;
    }

    static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
