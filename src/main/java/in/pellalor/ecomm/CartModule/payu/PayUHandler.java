/*
 * Implements the app's payment gateway over the PayU Android SDK as one shared instance. A payment
 * builds a PaymentParams from the cart order and the signed-in user, adds a payment hash issued by
 * the shop server, and opens PaymentsActivity with request code 100; handlePGRequest turns that
 * activity's result into a PGListener callback and schedules a refresh. A refresh first fetches
 * server hashes when any required one is missing, then asks PayU for payment details (net banks,
 * bank status, stored cards) and caches the answer with a timestamp. Refreshes and failed payment
 * starts are announced through a local broadcast carrying a success flag and a GUID, and the
 * session counter drops answers that arrive after a logout.
 */
package in.pellalor.ecomm.CartModule.payu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.payu.india.Interfaces.DeleteCardApiListener;
import com.payu.india.Interfaces.GetStoredCardApiListener;
import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.StoredCard;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.india.Tasks.DeleteCardTask;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;
import com.payu.india.Tasks.GetStoredCardTask;

import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.model.object.CartOrder;
import in.pellalor.ecomm.CartModule.payu.activities.PaymentsActivity;
import in.pellalor.ecomm.CartModule.payu.model.PayUBank;
import in.pellalor.ecomm.CartModule.payu.model.PayUSavedCard;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.pgwrapper.PaymentGateway;
import in.pellalor.pgwrapper.model.BankInfo;
import in.pellalor.pgwrapper.model.CardBase;
import in.pellalor.pgwrapper.model.CardInfo;
import in.pellalor.pgwrapper.model.Identifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PayUHandler implements PaymentGateway {

    /**
     * Result code that handlePGRequest reports as a cancellation, kept apart from
     * Activity.RESULT_CANCELED, which it reports as a failure.
     */
    public static final int RESULT_BACK_PRESSED = 5;
    /**
     * Broadcast extra: the order GUID when a payment could not be started, an empty string for
     * data refreshes.
     */
    public static final String INTENT_GUID = "guid";
    /**
     * Action of the local broadcast built in sendBroadcast; UPDATE_SUCCESSFUL is its boolean extra
     * saying whether fresh details were stored.
     */
    public static final String DATA_UPDATED = "in.pellalor.ecomm.CartModule.payu.payment.payU.dataUpdated";
    public static final String UPDATE_SUCCESSFUL = "in.pellalor.ecomm.CartModule.payu.isUpdateSuccessful";
    private static final boolean ENABLE_USER_CREDENTIALS = false;
    /**
     * Lazily created by getInstance and kept for the life of the process, so every field below is
     * shared by all screens.
     */
    private static PayUHandler mHandler;
    /**
     * Order set through updateCart and used only when updateDataStore must request hashes; the
     * payment methods take their own order argument.
     */
    private CartOrder order;
    /**
     * Hashes from the shop server; null until setPaymentHash or setUpServerHashes runs, and null
     * again after logout.
     */
    private PayuHashes payuHashes;
    /**
     * Set by setForceUpdate and logout and cleared only by a successful broadcast; while set,
     * shouldUpdateContent asks for a refresh whatever the data's age.
     */
    private boolean forceUpdate = false;
    /**
     * Last accepted PayU details; the source for the bank list, bank statuses and saved cards, and
     * null until the first refresh succeeds.
     */
    private PayuResponse mPayuResponse;
    /**
     * Raised when a refresh starts and lowered by every sendBroadcast call and by the refresh
     * listener's callbacks.
     */
    private boolean isUpdating = false;
    /**
     * Epoch milliseconds of the last accepted details response; 0 means never, which makes the age
     * check in shouldUpdateContent pass.
     */
    private long dataFetchedAt = 0;
    /**
     * Counts logouts. A refresh that answers after a later logout belongs to the old session: its
     * hashes and details are dropped and it sends no broadcast, so a screen waiting for the refresh
     * it started after the logout (a saved-card payment after its GUID) is not woken by it.
     */
    private int session = 0;

    /**
     * Private, so the only instance is the one getInstance hands out.
     */
    private PayUHandler() {

    }

    public static PayUHandler getInstance() {
        if (mHandler == null)
            mHandler = new PayUHandler();
        return mHandler;
    }

    /**
     * Returns the same key for every context.
     */
    private static String getMerchantId(Context context) {
        return "PAYU_MERCHANT_KEY";
    }

    /**
     * Fills the fields every payment mode shares; callers set mode-specific fields such as card or
     * bank beforehand. The transaction id is the order's entity id when that is non-empty,
     * otherwise its code. A non-null order must have a delivery address. A null order leaves
     * amount, ids and URLs as empty strings and does not set the phone.
     */
    public static void setUpPayUParams(Context context, PaymentParams params, CartOrder order) {
        params.setKey(getMerchantId(context));

        params.setUserCredentials(getUserCredential(context));

        params.setAmount(order != null ? order.getFormattedPrice() : "");
        if (order != null) {
            if (!TextUtils.isEmpty(order.getEntityId())) {
                params.setTxnId(order.getEntityId());
                params.setProductInfo("product");
            } else {
                params.setTxnId(order.getCode());
                params.setProductInfo("product");
            }

            params.setPhone(order.getDeliveryAddress().getPhone());
            params.setFirstName(order.getDeliveryAddress().getFirstName());
            params.setSurl(getSuccessUrl(order, context));
            params.setFurl(getFailureUrl(order, context));
        } else {
            params.setTxnId("");
            params.setProductInfo("");
            params.setFirstName("");
            params.setSurl("");
            params.setFurl("");
        }

        // The email falls back to an empty string when there is no user or the user has no email.
        User user = User.getInstance(context);

        params.setEmail((user != null && !TextUtils.isEmpty(user.getEmail())) ? user.getEmail() : "");

        // Other parameters
        params.setUdf1("AndroidSDK");
        params.setUdf2("u2");
        params.setUdf3("u3");
        params.setUdf4("u4");
        params.setUdf5("u5");
        params.setOfferKey("");
        params.setCardBin("");
    }

    /**
     * Map form for server calls: builds a PaymentParams through the overload above and copies
     * selected fields under this map's own key names, for example the transaction id as "txnid".
     * Phone and the success and failure URLs are not copied.
     */
    public static void setUpPayUParams(Context context, HashMap<String, String> params, CartOrder order) {
        PaymentParams pp = new PaymentParams();
        setUpPayUParams(context, pp, order);

        params.put("payukey", pp.getKey());

        params.put("user_credentials", pp.getUserCredentials());

        params.put("email", pp.getEmail());
        params.put("txnid", pp.getTxnId());
        params.put("amount", pp.getAmount());
        params.put("productInfo", pp.getProductInfo());
        params.put("firstname", pp.getFirstName());

        // Other parameters
        params.put("udf1", pp.getUdf1());
        params.put("udf2", pp.getUdf2());
        params.put("udf3", pp.getUdf3());
        params.put("udf4", pp.getUdf4());
        params.put("udf5", pp.getUdf5());

        params.put("offerKey", pp.getOfferKey());
        params.put("cardBin", pp.getCardBin());
    }

    /**
     * Builds "<merchant key>:<id>", taking the stored primary key first, then the current user's
     * primary key. With neither, the id is the current time in milliseconds, so the credential
     * differs between calls made in different milliseconds.
     */
    public static String getUserCredential(Context context) {
        if (!TextUtils.isEmpty(User.getPrimaryKey(context)))
            return getMerchantId(context) + ":" + User.getPrimaryKey(context);
        else if (User.getInstance(context) != null && !TextUtils.isEmpty(User.getInstance(context).getPrimaryKey()))
            return getMerchantId(context) + ":" + User.getInstance(context).getPrimaryKey();
        else
            return getMerchantId(context) + ":" + new Date().getTime();

    }

    /**
     * Returns the same endpoint as getSuccessUrl; neither the order nor the context affects it.
     */
    private static String getFailureUrl(CartOrder order, Context context) {
        return "https://shop.example/checkout/multi/hop/payu/saveResponse";
    }

    private static String getSuccessUrl(CartOrder order, Context context) {
        return "https://shop.example/checkout/multi/hop/payu/saveResponse";
    }

    /**
     * True only when all eight listed hashes are non-null; the verify-payment hash is not
     * required. A hash set only through setPaymentHash is not enough, so updateDataStore still
     * fetches the full set.
     */
    private boolean basicHashesSet() {
        return payuHashes != null
                && payuHashes.getPaymentHash() != null
                && payuHashes.getDeleteCardHash() != null
                && payuHashes.getStoredCardsHash() != null
                && payuHashes.getEditCardHash() != null
                && payuHashes.getSaveCardHash() != null
                && payuHashes.getMerchantIbiboCodesHash() != null
                && payuHashes.getVasForMobileSdkHash() != null
                && payuHashes.getPaymentRelatedDetailsForMobileSdkHash() != null;
    }

    public void updateCart(CartOrder order) {
        this.order = order;
    }

    /**
     * Handles only request code 100, the one initiatePayment launches with. It forces and starts a
     * refresh before the callback so the cached details, saved cards among them, are reloaded. A
     * result code other than the three checked produces no callback.
     */
    public void handlePGRequest(final Activity activity, int requestCode, int resultCode, Intent data, final PGListener pgListener) {
        if (requestCode == 100) {

            setForceUpdate();

            initiateBackgroundDataStoreUpdate(activity);

            if (resultCode == Activity.RESULT_OK) {
                pgListener.onPaymentSuccess();
            } else if (resultCode == RESULT_BACK_PRESSED) {
                pgListener.onPaymentCancelled();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                pgListener.onPaymentFailed();
            }
        }
    }

    public boolean isPGRequest(int requestCode) {
        return requestCode == 100;
    }

    /**
     * False until a details refresh has succeeded.
     */
    @Override
    public boolean isNetBankingAvailable() {
        return mPayuResponse != null && mPayuResponse.isNetBanksAvailable();
    }

    /**
     * Wraps each net bank in a PayUBank and sorts by bank name ignoring case, so "axis" and "Axis"
     * sort together; with no cached data it returns an empty list. A new list is built on each
     * call.
     */
    @Override
    public ArrayList<BankInfo> getBankList() {
        ArrayList<BankInfo> bankInfos;

        if (mPayuResponse != null && mPayuResponse.getNetBanks() != null) {
            ArrayList<PaymentDetails> bankDetails = mPayuResponse.getNetBanks();

            bankInfos = new ArrayList<>(bankDetails.size());
            for (PaymentDetails detail : bankDetails) {
                bankInfos.add(new PayUBank(detail));
            }

            Collections.sort(bankInfos, new Comparator<BankInfo>() {
                @Override
                public int compare(BankInfo bankInfo1, BankInfo bankInfo2) {
                    return bankInfo1.getBankName().compareToIgnoreCase(bankInfo2.getBankName());
                }
            });
        } else {
            bankInfos = new ArrayList<>();
        }

        return bankInfos;
    }

    /**
     * Returns the map the SDK response holds, or a new empty map when no details are cached.
     */
    @Override
    public HashMap<String, Integer> getBankStatusList() {
        if (mPayuResponse != null && mPayuResponse.getNetBankingDownStatus() != null) {
            return mPayuResponse.getNetBankingDownStatus();
        } else {
            return new HashMap<>();
        }
    }

    @Override
    public boolean isStoredCardsAvailable() {
        return mPayuResponse != null && mPayuResponse.isStoredCardsAvailable();
    }

    /**
     * Wraps each stored card in a PayUSavedCard in the SDK's order; with no cached cards it
     * returns an empty list.
     */
    @Override
    public ArrayList<CardBase> getSavedCards() {
        ArrayList<CardBase> cards;
        if (mPayuResponse != null && mPayuResponse.getStoredCards() != null) {
            ArrayList<StoredCard> storedCards = mPayuResponse.getStoredCards();
            if (storedCards != null) {
                cards = new ArrayList<>(storedCards.size());
                for (StoredCard storedCard : storedCards) {
                    cards.add(new PayUSavedCard(storedCard));
                }
            } else {
                cards = new ArrayList<>();
            }

        } else {
            cards = new ArrayList<>();
        }
        return cards;
    }

    /**
     * Credit and debit cards share one path and are both sent with payment mode "CC".
     */
    @Override
    public void initiateCreditCardPayment(Activity activity, Identifiable identifiable, CardInfo cardInfo) {
        initiateCardPayment(activity, identifiable, cardInfo);
    }

    @Override
    public void initiateDebitCardPayment(Activity activity, Identifiable identifiable, CardInfo cardInfo) {
        initiateCardPayment(activity, identifiable, cardInfo);
    }

    /**
     * When the card carries no name, the user's first and last names are joined with a space, each
     * replaced by "Dummy" if empty; a present first name and an empty last name give "<first>
     * Dummy". The user must then exist. The identifiable must be a CartOrder or the cast throws.
     */
    private void initiateCardPayment(Activity activity, Identifiable identifiable, CardInfo cardInfo) {
        PaymentParams params = new PaymentParams();
        params.setCardNumber(cardInfo.getCardNumber());
        String cardName = cardInfo.getFullName();
        if (cardName == null || cardName.length() == 0) {
            String name = User.getInstance(activity).getFirstName();
            if (name == null || name.length() == 0) {
                name = "Dummy";
            }
            cardName = name;
            name = User.getInstance(activity).getLastName();
            if (name == null || name.length() == 0) {
                name = "Dummy";
            }
            cardName = cardName + " " + name;
        }
        params.setCardName(cardName);
        params.setNameOnCard(cardName);
        params.setExpiryMonth(cardInfo.getExpiryMonth());
        params.setExpiryYear(cardInfo.getExpiryYear());
        params.setCvv(cardInfo.getCvv());
        // The store flag is set to 1 only when the user asked to save the card; otherwise the
        // params keep their default.
        if (cardInfo.isStoreCard()) {
            params.setStoreCard(1);
        }
        initiatePayment(activity, (CartOrder) identifiable, params, "CC");
    }

    /**
     * Common entry for every payment mode. Without a payment hash it broadcasts failure with the
     * order's GUID, so the screen waiting on that order is released. SDK code 0 opens
     * PaymentsActivity with request code 100, matching isPGRequest; code 5003 also broadcasts
     * failure with the GUID; any other code shows the SDK's message in a toast.
     */
    public void initiatePayment(Activity activity, CartOrder order, PaymentParams params, String paymentMode) {
        setUpPayUParams(activity, params, order);
        if (payuHashes == null || TextUtils.isEmpty(payuHashes.getPaymentHash())) {
            sendBroadcast(activity, false, order.getGuid());
            return;
        }
        params.setHash(payuHashes.getPaymentHash());

        PaymentPostParams paymentPostParams = new PaymentPostParams(params, paymentMode);
        PostData postData = paymentPostParams.getPaymentPostParams();
        if (postData.getCode() == 0) {

            // lets set up payment parameters
            PayuConfig payuConfig = new PayuConfig();
            payuConfig.setEnvironment(0);
            payuConfig.setData(postData.getResult());

            Intent intent = new Intent(activity, PaymentsActivity.class);
            intent.putExtra("payuConfig", payuConfig);
            activity.startActivityForResult(intent, 100);
        } else if (postData.getCode() == 5003) {
            sendBroadcast(activity, false, order.getGuid());
        } else {
            Toast.makeText(activity, postData.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses mode "PAYU_MONEY" with no mode-specific fields beyond the shared ones.
     */
    public void initiatePayUMoneyPayment(Activity activity, CartOrder order) {
        initiatePayment(activity, order, new PaymentParams(), "PAYU_MONEY");
    }

    /**
     * Net banking needs only the chosen bank's code on top of the shared fields.
     */
    @Override
    public void initiateNetBankingPayment(Activity activity, Identifiable identifiable, BankInfo bankInfo) {
        PaymentParams params = new PaymentParams();
        params.setBankCode(bankInfo.getBankCode());
        initiatePayment(activity, (CartOrder) identifiable, params, "NB");
    }

    /**
     * A saved card is sent by its token plus the CVV the user just typed, in mode "CC".
     */
    @Override
    public void initiateSavedCardPayment(Activity activity, Identifiable order, CardBase cardBase) {
        PaymentParams params = new PaymentParams();
        params.setCardToken(cardBase.getCardIdentifier());
        params.setCardName(cardBase.getFullName());
        params.setNameOnCard(cardBase.getFullName());
        params.setExpiryMonth(cardBase.getExpiryMonth());
        params.setExpiryYear(cardBase.getExpiryYear());
        params.setCvv(cardBase.getEnteredCvv());
        initiatePayment(activity, (CartOrder) order, params, "CC");
    }

    /**
     * Refreshes only when shouldUpdateContent says the data is stale. Otherwise it broadcasts "not
     * updated" with an empty GUID straight away, so waiting screens are released anyway. The
     * listener here only lowers isUpdating, since the refresh broadcasts by itself.
     */
    @Override
    public void initiateBackgroundDataStoreUpdate(final Activity activity) {
        if (shouldUpdateContent()) {
            isUpdating = true;
            updateDataStore(activity, new UpdateListener() {
                @Override
                public void onSuccess() {
                    isUpdating = false;
                }

                @Override
                public void onError(int code) {
                    isUpdating = false;
                }
            });
        } else {
            sendBroadcast(activity, false, "");
        }
    }

    /**
     * When any required hash is missing it first requests hashes for the order passed to
     * updateCart. A hash error reports listener code 2 and broadcasts failure. onCompletion is
     * ignored because success and error already drive the next step.
     */
    @Override
    public void updateDataStore(final Activity activity, final UpdateListener listener) {
        isUpdating = true;
        if (!basicHashesSet()) {
            getHashes(activity, order, new HashApiListener() {
                @Override
                public void onCompletion() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    pullDetailsFromPayU(activity, listener);
                }

                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                    listener.onError(2);
                    sendBroadcast(activity, false, "");
                }
            });
        } else {
            pullDetailsFromPayU(activity, listener);
        }
    }

    /**
     * Needs payuHashes to be set, which both callers in updateDataStore ensure. The session is
     * captured so an answer arriving after a logout stores nothing and sends nothing. On
     * acceptance the cache and timestamp are updated, the success broadcast clears forceUpdate,
     * then the listener is told. An SDK error before sending reports listener code 1 and
     * broadcasts failure.
     */
    private void pullDetailsFromPayU(final Activity activity, final UpdateListener listener) {
        final int startedIn = session;
        MerchantWebService merchantWebService = new MerchantWebService();
        merchantWebService.setKey(getMerchantId(activity));
        merchantWebService.setCommand("payment_related_details_for_mobile_sdk");
        String userCredential = getUserCredential(activity);
        merchantWebService.setVar1(userCredential == null ? "default" : userCredential);
        merchantWebService.setHash(payuHashes.getPaymentRelatedDetailsForMobileSdkHash());
        MerchantWebServicePostParams merchantWebServicePostParams = new MerchantWebServicePostParams(merchantWebService);
        PostData postData = merchantWebServicePostParams.getMerchantWebServicePostParams();
        if (postData.getCode() == 0) {
            PayuConfig payuConfig = new PayuConfig();
            payuConfig.setData(postData.getResult());
            payuConfig.setEnvironment(0);
            GetPaymentRelatedDetailsTask paymentRelatedDetailsTask = new GetPaymentRelatedDetailsTask(new PaymentRelatedDetailsListener() {
                @Override
                public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
                    if (startedIn != session) {
                        return;
                    }
                    mPayuResponse = payuResponse;
                    dataFetchedAt = new Date().getTime();
                    sendBroadcast(activity, true, "");
                    listener.onSuccess();
                }
            });
            paymentRelatedDetailsTask.execute(payuConfig);
        } else {
            listener.onError(1);
            sendBroadcast(activity, false, "");
        }
    }

    /**
     * Runs in two steps: delete the card, then on success reload only the stored cards into the
     * cached response. Every failure calls the listener with code 0 and shows a toast. Needs both
     * payuHashes and a cached response. Unlike the details refresh, it does not check the session.
     */
    @Override
    public void deleteCard(final Activity activity, CardBase cardBase, final UpdateListener listener) {
        MerchantWebService merchantWebService = new MerchantWebService();
        merchantWebService.setKey(getMerchantId(activity));
        merchantWebService.setCommand("delete_user_card");
        merchantWebService.setVar1(getUserCredential(activity));
        merchantWebService.setVar2(cardBase.getCardIdentifier());
        merchantWebService.setHash(payuHashes.getDeleteCardHash());
        MerchantWebServicePostParams merchantWebServicePostParams = new MerchantWebServicePostParams(merchantWebService);
        PostData postData = merchantWebServicePostParams.getMerchantWebServicePostParams();
        if (postData.getCode() == 0) {
            PayuConfig payuConfig = new PayuConfig();
            payuConfig.setData(postData.getResult());
            payuConfig.setEnvironment(payuConfig.getEnvironment());
            DeleteCardTask deleteCardTask = new DeleteCardTask(new DeleteCardApiListener() {
                @Override
                public void onDeleteCardApiResponse(PayuResponse payuResponse) {
                    // response available
                    if (payuResponse.isResponseAvailable()) {
                        Toast.makeText(activity, payuResponse.getResponseStatus().getResult(), Toast.LENGTH_LONG).show();
                    }

                    // lets decide what to do based on request status
                    if (payuResponse.getResponseStatus().getCode() == 0) {
                        MerchantWebService merchantWebService = new MerchantWebService();
                        merchantWebService.setKey(getMerchantId(activity));
                        merchantWebService.setCommand("get_user_cards");
                        merchantWebService.setVar1(getUserCredential(activity));
                        merchantWebService.setHash(payuHashes.getStoredCardsHash());
                        MerchantWebServicePostParams merchantWebServicePostParams = new MerchantWebServicePostParams(merchantWebService);
                        PostData postData = merchantWebServicePostParams.getMerchantWebServicePostParams();
                        if (postData.getCode() == 0) {
                            PayuConfig payuConfig = new PayuConfig();
                            payuConfig.setData(postData.getResult());
                            payuConfig.setEnvironment(payuConfig.getEnvironment());
                            GetStoredCardTask getStoredCardTask = new GetStoredCardTask(new GetStoredCardApiListener() {
                                @Override
                                public void onGetStoredCardApiResponse(PayuResponse payuResponse) {
                                    // A missing response or card list is stored as an empty list,
                                    // so getSavedCards then shows no cards.
                                    if (payuResponse == null || payuResponse.getStoredCards() == null) {
                                        mPayuResponse.setStoredCards(new ArrayList<StoredCard>());
                                    } else {
                                        mPayuResponse.setStoredCards(payuResponse.getStoredCards());
                                    }
                                    listener.onSuccess();

                                    sendBroadcast(activity, true, "");

                                }
                            });

                            getStoredCardTask.execute(payuConfig);
                        } else {
                            // show error result to the user
                            listener.onError(0);
                            Toast.makeText(activity, postData.getResult(), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // payuResponse.getResponseStatus().getResult() is available to check the error.
                        listener.onError(0);
                        Toast.makeText(activity, "Unable to delete the card.", Toast.LENGTH_LONG).show();
                    }

                }
            });
            deleteCardTask.execute(payuConfig);
        } else {
            // show postData.getResult() as error to the user
            listener.onError(0);
            Toast.makeText(activity, postData.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean backgroundUpdateHappening() {
        return isUpdating;
    }

    @Override
    public void setForceUpdate() {
        forceUpdate = true;
    }

    /**
     * Stale when nothing is cached, net banks are missing, more than 15 whole minutes have passed,
     * or a refresh is forced. Integer division drops seconds: after 15 min 59 s the quotient is
     * 15, not above 15, so age alone triggers only from 16 minutes. With dataFetchedAt at 0 the
     * age is huge.
     */
    @Override
    public boolean shouldUpdateContent() {
        return mPayuResponse == null
                || mPayuResponse.getNetBanks() == null
                || (System.currentTimeMillis() - dataFetchedAt) / (60 * 1000) > 15
                || forceUpdate;
    }

    /**
     * Creates the hash holder if needed and changes only the payment hash, leaving the others as
     * they were.
     */
    @Override
    public void setPaymentHash(String paymentHash) {
        if (payuHashes == null) {
            payuHashes = new PayuHashes();
        }
        payuHashes.setPaymentHash(paymentHash);
    }

    /**
     * Bumping the session makes pending hash and details callbacks drop their results. Clearing
     * the hashes makes the next refresh fetch them again. The cached details are kept but marked
     * for refresh.
     */
    @Override
    public void logout() {
        session++;
        forceUpdate = true;
        payuHashes = null;
    }

    /**
     * onCompletion is always forwarded. Errors and successes are forwarded only if no logout
     * happened since the call began. On success the hashes are stored before the listener runs, so
     * it can use them at once.
     */
    private void getHashes(final Activity activity, CartOrder order, final HashApiListener listener) {
        final int startedIn = session;
        CartAPI.getPayUHashes(activity, order, new FGResponseListener<JSONObject>() {
            @Override
            public void onCompletion() {
                listener.onCompletion();
            }

            @Override
            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                if (startedIn == session) {
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (startedIn != session) {
                    return;
                }
                setUpServerHashes(response);
                listener.onSuccess(response);
            }
        });
    }

    /**
     * Every broadcast lowers isUpdating, but only a successful one clears forceUpdate, so a failed
     * refresh stays forced. The broadcast stays inside the app through LocalBroadcastManager.
     */
    private void sendBroadcast(Context context, boolean updated, String guid) {
        isUpdating = false;
        if (updated)
            forceUpdate = false;

        Intent updateIntent = new Intent(DATA_UPDATED);
        updateIntent.putExtra(UPDATE_SUCCESSFUL, updated);
        updateIntent.putExtra(INTENT_GUID, guid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }

    /**
     * Merges into the existing holder: only keys present in the JSON overwrite a hash, and absent
     * keys keep their previous value.
     */
    public void setUpServerHashes(JSONObject hashes) {
        if (payuHashes == null)
            payuHashes = new PayuHashes();
        if (hashes.has("payment_hash"))
            payuHashes.setPaymentHash(hashes.optString("payment_hash"));

        if (hashes.has("delete_user_card_hash"))
            payuHashes.setDeleteCardHash(hashes.optString("delete_user_card_hash"));

        if (hashes.has("vas_for_mobile_sdk_hash"))
            payuHashes.setVasForMobileSdkHash(hashes.optString("vas_for_mobile_sdk_hash"));

        if (hashes.has("get_user_cards_hash"))
            payuHashes.setStoredCardsHash(hashes.optString("get_user_cards_hash"));

        if (hashes.has("edit_user_card_hash"))
            payuHashes.setEditCardHash(hashes.optString("edit_user_card_hash"));

        if (hashes.has("save_user_card_hash"))
            payuHashes.setSaveCardHash(hashes.optString("save_user_card_hash"));

        if (hashes.has("get_merchant_ibibo_codes_hash"))
            payuHashes.setMerchantIbiboCodesHash(hashes.optString("get_merchant_ibibo_codes_hash"));

        if (hashes.has("payment_related_details_for_mobile_sdk_hash"))
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(hashes.optString("payment_related_details_for_mobile_sdk_hash"));

        if (hashes.has("verify_payment_hash"))
            payuHashes.setVerifyPaymentHash(hashes.optString("verify_payment_hash"));

    }

    /**
     * Callbacks for the server hash request, forwarded from getHashes.
     */
    public interface HashApiListener {
        void onCompletion();

        void onSuccess(JSONObject response);

        void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error);
    }

    /**
     * Receives the outcome of a payment that handlePGRequest recognised, at most one callback per
     * result.
     */
    public interface PGListener {
        void onPaymentSuccess();

        void onPaymentCancelled();

        void onPaymentFailed();
    }
}
