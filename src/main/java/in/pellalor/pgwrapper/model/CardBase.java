package in.pellalor.pgwrapper.model;

import in.pellalor.pgwrapper.card.CardType;

import java.io.Serializable;

/**
 * Base for stored cards; only the CVV is held here, everything else comes from subclasses.
 */
public abstract class CardBase implements Serializable {
	
	/** The entered cvv. */
	String enteredCvv;

	/**
	 * Gets the bin number.
	 *
	 * @return the binNumber
	 */
	public abstract String getBinNumber();

	/**
	 * Gets the card identifier.
	 *
	 * @return the cardIdentifier
	 */
	public abstract String getCardIdentifier();

	/**
	 * Gets the card masked number.
	 *
	 * @return the cardMaskedNumber
	 */
	public abstract String getCardMaskedNumber();
	
	/**
	 * Gets the entered cvv.
	 *
	 * @return the enteredCvv
	 */
	public String getEnteredCvv() {
		// Null until setEnteredCvv is called.
		return enteredCvv;
	}

	/**
	 * Gets the expiry month.
	 *
	 * @return the exp month
	 */
	public abstract String getExpiryMonth();

	/**
	 * Gets the expiry year.
	 *
	 * @return the exp year
	 */
	public abstract String getExpiryYear();

	/**
	 * Gets the full name.
	 *
	 * @return the fullname
	 */
	public abstract String getFullName();

	/**
	 * Sets the entered cvv.
	 *
	 * @param enteredCvv
	 *            the enteredCvv to set
	 */
	public void setEnteredCvv(String enteredCvv) {
		this.enteredCvv = enteredCvv;
	}
	
    public abstract CardType getCardType();
    
    
    /**
     * Checks if is expired.
     *
     * @return the isExpired
     */
    public abstract boolean isExpired();

    /**
     * Display getters return text meant for the screen rather than the raw values.
     */
    public abstract String getDisplayCardNumber();

    /**
     * Display expiry date.
     *
     * @return the displayExpiryDate
     */
    public abstract String getDisplayExpiryDate();

    /**
     * Expected to return the final four digits of the card number.
     */
    public abstract String getLastFourDigits();



}
