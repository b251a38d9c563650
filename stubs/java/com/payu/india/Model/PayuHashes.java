// Stand-in for the PayU India SDK (com.payu.india.Model), not the real SDK:
// the server-made hashes that sign each PayU request.
package com.payu.india.Model;

public class PayuHashes {
    private String paymentHash;
    private String deleteCardHash;
    private String storedCardsHash;
    private String editCardHash;
    private String saveCardHash;
    private String merchantIbiboCodesHash;
    private String vasForMobileSdkHash;
    private String paymentRelatedDetailsForMobileSdkHash;
    private String verifyPaymentHash;

    public String getPaymentHash() {
        return paymentHash;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public String getDeleteCardHash() {
        return deleteCardHash;
    }

    public void setDeleteCardHash(String deleteCardHash) {
        this.deleteCardHash = deleteCardHash;
    }

    public String getStoredCardsHash() {
        return storedCardsHash;
    }

    public void setStoredCardsHash(String storedCardsHash) {
        this.storedCardsHash = storedCardsHash;
    }

    public String getEditCardHash() {
        return editCardHash;
    }

    public void setEditCardHash(String editCardHash) {
        this.editCardHash = editCardHash;
    }

    public String getSaveCardHash() {
        return saveCardHash;
    }

    public void setSaveCardHash(String saveCardHash) {
        this.saveCardHash = saveCardHash;
    }

    public String getMerchantIbiboCodesHash() {
        return merchantIbiboCodesHash;
    }

    public void setMerchantIbiboCodesHash(String merchantIbiboCodesHash) {
        this.merchantIbiboCodesHash = merchantIbiboCodesHash;
    }

    public String getVasForMobileSdkHash() {
        return vasForMobileSdkHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }

    public String getPaymentRelatedDetailsForMobileSdkHash() {
        return paymentRelatedDetailsForMobileSdkHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        this.paymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }

    public void setVerifyPaymentHash(String verifyPaymentHash) {
        this.verifyPaymentHash = verifyPaymentHash;
    }
}
