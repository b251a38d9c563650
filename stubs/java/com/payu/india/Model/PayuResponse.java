// Stand-in for the PayU India SDK (com.payu.india.Model), not the real SDK:
// what a PayU task answers: net banks and their down status, stored cards, and a status.
package com.payu.india.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayuResponse {
    private ArrayList<PaymentDetails> netBanks;
    private HashMap<String, Integer> netBankingDownStatus;
    private ArrayList<StoredCard> storedCards;
    private PostData responseStatus;

    public boolean isNetBanksAvailable() {
        return netBanks != null && !netBanks.isEmpty();
    }

    public ArrayList<PaymentDetails> getNetBanks() {
        return netBanks;
    }

    public void setNetBanks(ArrayList<PaymentDetails> netBanks) {
        this.netBanks = netBanks;
    }

    public HashMap<String, Integer> getNetBankingDownStatus() {
        return netBankingDownStatus;
    }

    public void setNetBankingDownStatus(HashMap<String, Integer> netBankingDownStatus) {
        this.netBankingDownStatus = netBankingDownStatus;
    }

    public boolean isStoredCardsAvailable() {
        return storedCards != null && !storedCards.isEmpty();
    }

    public ArrayList<StoredCard> getStoredCards() {
        return storedCards;
    }

    public void setStoredCards(ArrayList<StoredCard> storedCards) {
        this.storedCards = storedCards;
    }

    public boolean isResponseAvailable() {
        return responseStatus != null;
    }

    public PostData getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(PostData responseStatus) {
        this.responseStatus = responseStatus;
    }
}
