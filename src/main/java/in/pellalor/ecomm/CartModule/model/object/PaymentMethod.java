package in.pellalor.ecomm.CartModule.model.object;

/**
 * Kinds of payment, also used as section titles of the payment options list.
 */
public enum PaymentMethod {
    /**
     * The names are the displayed section titles, so renaming one changes the UI text.
     */
    Card("Card"), Netbanking("Net Banking"), SaveCard("Saved Cards"), Other("Other");

    private String name;

    PaymentMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
