// Stand-in for the PayU India SDK (com.payu.india.PostParams), not the real SDK:
// checks the parameters of a payment for its mode ("CC", "NB", "PAYU_MONEY") and encodes them
// as the form post body the payment page receives (no network). Code 5003: invalid amount.
package com.payu.india.PostParams;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PostData;

public class PaymentPostParams {
    static final int INVALID_AMOUNT = 5003;
    static final int INVALID_PAYMENT_DETAILS = 5004;

    private final PaymentParams mParams;
    private final String mMode;

    public PaymentPostParams(PaymentParams paymentParams, String paymentMode) {
        mParams = paymentParams;
        mMode = paymentMode;
    }

    public PostData getPaymentPostParams() {
        PaymentParams p = mParams;
        FormBody body = new FormBody();
        if (!body.require("key", p.getKey()) || !body.require("txnid", p.getTxnId())) {
            return body.error();
        }
        String amount = p.getAmount() == null ? "" : p.getAmount().trim();
        try {
            double value = Double.parseDouble(amount);
            if (!(value > 0) || Double.isInfinite(value)) {
                return new PostData(INVALID_AMOUNT, "Amount must be more than 0: " + amount);
            }
        } catch (NumberFormatException e) {
            return new PostData(INVALID_AMOUNT, "Invalid amount: " + amount);
        }
        body.add("amount", amount);
        if (!body.require("productinfo", p.getProductInfo()) || !body.require("firstname", p.getFirstName())
                || !body.require("email", p.getEmail()) || !body.require("surl", p.getSurl())
                || !body.require("furl", p.getFurl()) || !body.require("hash", p.getHash())) {
            return body.error();
        }
        body.add("phone", p.getPhone());
        body.add("udf1", p.getUdf1());
        body.add("udf2", p.getUdf2());
        body.add("udf3", p.getUdf3());
        body.add("udf4", p.getUdf4());
        body.add("udf5", p.getUdf5());
        body.add("user_credentials", p.getUserCredentials());
        body.add("offer_key", p.getOfferKey());
        body.add("card_bin", p.getCardBin());
        body.add("pg", mMode);
        if ("CC".equals(mMode)) {
            if (p.getCardToken() != null && !p.getCardToken().isEmpty()) {
                if (p.getUserCredentials() == null || p.getUserCredentials().isEmpty()) {
                    return new PostData(MerchantWebServicePostParams.MISSING_PARAMETER, "user_credentials is missing");
                }
                body.add("store_card_token", p.getCardToken());
            } else {
                String number = p.getCardNumber() == null ? "" : p.getCardNumber().replaceAll("[ -]", "");
                // Only the count of digits is checked here, while the real SDK also runs a Luhn
                // check on the card number, so a number this stub accepts can still be refused
                // there.
                if (!number.matches("\\d{12,19}")) {
                    return new PostData(INVALID_PAYMENT_DETAILS, "Invalid card number");
                }
                body.add("ccnum", number);
            }
            if (!body.require("ccexpmon", p.getExpiryMonth()) || !body.require("ccexpyr", p.getExpiryYear())) {
                return body.error();
            }
            body.add("ccname", p.getNameOnCard());
            body.add("card_name", p.getCardName());
            body.add("ccvv", p.getCvv());
            body.add("store_card", p.getStoreCard() == 1 ? "1" : null);
        } else if ("NB".equals(mMode)) {
            if (!body.require("bankcode", p.getBankCode())) {
                return body.error();
            }
        } else if (!"PAYU_MONEY".equals(mMode)) {
            // Any mode other than these three is refused here, while the real SDK also builds post
            // bodies for further payment modes such as EMI.
            return new PostData(INVALID_PAYMENT_DETAILS, "Unknown payment mode: " + mMode);
        }
        return new PostData(0, body.toString());
    }
}
