/*
 * Declares what callers need from a payment gateway: lookups of net-banking banks, bank statuses
 * and saved cards; calls that start a credit, debit, net-banking or saved-card payment from an
 * Activity for an Identifiable order; and calls that refresh or change stored data.
 */
package in.pellalor.pgwrapper;

import android.app.Activity;

import in.pellalor.pgwrapper.model.BankInfo;
import in.pellalor.pgwrapper.model.CardBase;
import in.pellalor.pgwrapper.model.CardInfo;
import in.pellalor.pgwrapper.model.Identifiable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A payment gateway: the payment options it offers (banks, saved cards) and the payments it
 * starts for an order.
 */
public interface PaymentGateway {

    boolean isNetBankingAvailable();

    ArrayList<BankInfo> getBankList();

    HashMap<String, Integer> getBankStatusList();

    boolean isStoredCardsAvailable();

    ArrayList<CardBase> getSavedCards();

    void initiateCreditCardPayment(Activity activity, Identifiable identifiable, CardInfo cardInfo);

    void initiateDebitCardPayment(Activity activity, Identifiable identifiable, CardInfo cardInfo);

    void initiateNetBankingPayment(Activity activity, Identifiable identifiable, BankInfo bankInfo);

    void initiateSavedCardPayment(Activity activity, Identifiable order, CardBase cardBase);

    void initiateBackgroundDataStoreUpdate(Activity activity);

    void updateDataStore(Activity activity, UpdateListener listener);

    void deleteCard(Activity activity, CardBase cardBase, UpdateListener listener);

    boolean backgroundUpdateHappening();

    void setForceUpdate();

    boolean shouldUpdateContent();

    void setPaymentHash(String paymentHash);

    void logout();

    /**
     * updateDataStore and deleteCard report their result through this listener: onSuccess, or
     * onError with an int code.
     */
    interface UpdateListener {
        void onSuccess();

        void onError(int code);
    }
}
