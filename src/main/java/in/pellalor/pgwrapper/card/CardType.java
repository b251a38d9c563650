package in.pellalor.pgwrapper.card;

import in.pellalor.pgwrapper.PgResources;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents the type of a card.
 */
public enum CardType implements Serializable {

  /**
   * Arguments: label, icon, CVV hint icon, CVV length, Luhn flag, formatted flag, min length, max
   * length, group pattern.
   */
  VISA("VISA", PgResources.Drawables.ic_visa, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16, "XXXX XXXX XXXX XXXX"),
  MASTERCARD("MasterCard", PgResources.Drawables.ic_mastercard, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16, "XXXX XXXX XXXX XXXX"),
  AMEX("American Express", PgResources.Drawables.ic_amex, PgResources.Drawables.ic_cvv_hint_four_digits, 4, true, true, 15, 15, "XXXX XXXXXX XXXXX"),
  DISCOVER("Discover", PgResources.Drawables.ic_discover, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16, "XXXX XXXX XXXX XXXX"),
  RUPAY("RuPay", PgResources.Drawables.ic_rupay, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16, "XXXX XXXX XXXX XXXX"),
  /**
   * Maestro is the only variable-length type (13 to 19), so isFixedLength is false here.
   */
  MAESTRO("Maestro", PgResources.Drawables.ic_maestro, PgResources.Drawables.ic_cvv_hint, 3, false, false, 13, 19, "XXXX XXXX XXXX XXXX XXX"),
  SBIMAESTRO("SBI Maestro", PgResources.Drawables.ic_maestro, PgResources.Drawables.ic_cvv_hint, 3, false, false, 19, 19, "XXXX XXXX XXXX XXXX XXX"),
  DINERS("Diners Club", PgResources.Drawables.ic_diners_club, PgResources.Drawables.ic_cvv_hint, 3, true, true, 14, 14, "XXXX XXXXXX XXXX"),
  JCB("JCB", PgResources.Drawables.ic_jcb, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16, "XXXX XXXX XXXX XXXX"),
  LASER("Laser", PgResources.Drawables.ic_laser, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16, "XXXX XXXX XXXX XXXX"),
  ENROUTE("En Route", PgResources.Drawables.ic_enroute, PgResources.Drawables.ic_cvv_hint, 3, true, true, 15, 15,"XXXX XXXXXX XXXXX"),
  INVALID("Unknown", PgResources.Drawables.ic_blank_card, PgResources.Drawables.ic_cvv_hint, 3, true, true, 16, 16,"XXXX XXXX XXXX XXXX");


	/**
	 * Only this many leading digits are checked when detecting the type.
	 */
	public static final int PREFIX_LENGTH = 6;

  public final String name; // name of the card type
  public final int icon; // drawable reference of the icon
  public final int cvvHintIcon; // drawable reference of cvv hint icon
  public final boolean luhnRequired;
  public final boolean formatted;
  public final int minLength;
  public final int maxLength;
  public final String format;
  public final int cvvLength; // cvv length for a particular card

  private CardType(String name, int icon, int cvvHintIconDrawableId, int cvvLength, boolean luhnRequired, boolean formatted, int minLength, int maxLength, String format) {
    this.name = name;
    this.icon = icon;
    this.cvvLength = cvvLength;
    this.luhnRequired = luhnRequired;
    this.formatted = formatted;
    this.cvvHintIcon = cvvHintIconDrawableId;
    this.minLength = minLength;
    this.maxLength = maxLength;
    this.format = format;
  }
  
  
   


  // Strips out any spaces in a card number.
  public static String stripSpaces(String cardNumber) {
    return cardNumber.replaceAll("\\s", "");
  }

	/**
	 * Six-digit prefix ranges; a match in fromCardNumber returns RUPAY, not DISCOVER.
	 */
	private static final String RUPAY_CRITERIA = "^508[5-9][0-9][0-9]|60698[5-9]|60699[0-9]|607[0-8][0-9][0-9]|6079[0-7][0-9]|60798[0-4]|(?!608000)608[0-4][0-9][0-9]|608500|6521[5-9][0-9]|652[2-9][0-9][0-9]|6530[0-9][0-9]|6531[0-4][0-9]";
	//RUPAY can start with 6521[5-9]
	//RUPAY can start with 6530[0-9][0-9]
    /**
     * Identify card type from card number.
     *
     * @param cardNumber the card number
     * @return the card type
     */
	public static CardType fromCardNumber(String cardNumber) {
        if (cardNumber == null)
            return INVALID;

        // Spaces are removed first so "4111 11" is read as "411111".
        cardNumber = stripSpaces(cardNumber);

        if (cardNumber.length() > PREFIX_LENGTH) {
        	// Cut to the six-digit prefix; shorter input is matched as entered.
        	cardNumber = cardNumber.substring(0, PREFIX_LENGTH);
		}

		
		
		Set<String> supportedSbiList = new HashSet<String>();
		supportedSbiList.add("504435");
		supportedSbiList.add("504645");
		supportedSbiList.add("504645");
		supportedSbiList.add("504775");
		supportedSbiList.add("504809");
		supportedSbiList.add("504993");
		supportedSbiList.add("600206");
		supportedSbiList.add("603845");
		supportedSbiList.add("622018");

        // Branch order matters: a number fitting several patterns gets the first type that
        // matches, so moving a branch changes results.
        if (cardNumber.startsWith("4")) {
            return VISA;
        } else if (cardNumber.matches(RUPAY_CRITERIA)) {
            // Must be tested before the DISCOVER and Maestro branches, which would also match many
            // of these prefixes.
            return RUPAY;
        } else if (cardNumber.matches("^((6304)|(6706)|(6771)|(6709))[\\d]+")) {
            return LASER;
        } else if (cardNumber.matches("^6(?:011[\\d]+|5[\\d]+|4[4-9][\\d]+|22(?:1(?:2[6-9]|[3-9]\\d)|[2-8]\\d{2}|9(?:[01]\\d|2[0-5]))[\\d]+)$")) {
            return DISCOVER;
        } else if (cardNumber.matches("(5[06-8]|6\\d)\\d{14}(\\d{2,3})?[\\d]+")
                || cardNumber.matches("(5[06-8]|6\\d)[\\d]+")
                || cardNumber.matches("((504([435|645|774|775|809|993]))|(60([0206]|[3845]))|(622[018])\\d)[\\d]+")) {
            // Maestro range; SBI bins are told apart by their prefix
            if (cardNumber.length() >= PREFIX_LENGTH && supportedSbiList.contains(cardNumber.substring(0, PREFIX_LENGTH))) {
                // Needs a full six-digit prefix; shorter partial input stays MAESTRO.
                return SBIMAESTRO;
            }
            return MAESTRO;
        } else if (cardNumber.matches("^5[1-5][\\d]+")) {
            return MASTERCARD;
        } else if (cardNumber.matches("^3[47][\\d]+")) {
        	//total 15 digits
            return AMEX;
        } else if (cardNumber.startsWith("36") || cardNumber.matches("^30[0-5][\\d]+")) {
        	//total 14 digits
            return DINERS;
        } else if (cardNumber.matches("2(014|149)[\\d]+")) {
        	//total 15 digits
            return ENROUTE;
        } else if (cardNumber.matches("^35(2[89]|[3-8][0-9])[\\d]+")) {
        	//total 16 digits
            return JCB;
        }
        
        // Returned for null, empty and unmatched input; no branch throws.
        return INVALID;
    }
  
  public boolean isFixedLength() {
	  return minLength == maxLength;
  }

    /**
     * Checks if number is valid for current card type.
     *
     * @param number the number
     * @return true, if valid number
     */
  public boolean isValidNumber(String number) {
    // INVALID is always rejected, whatever its length or checksum; types without the Luhn rule
    // skip the checksum.
    return this == INVALID ? false : hasValidLength(number) && (!luhnRequired || luhn(number));
  }

  public boolean hasValidLength(String number) {
    return number.length() >= minLength && number.length() <= maxLength;
  }

    /**
     * Format number.
     *
     * @param number the number
     * @return the string
     */
  public String formatNumber(String number) {
    // Blocks follow this type's format pattern; up to four digits are returned without spaces.
    number = CardType.stripSpaces(number);
    if (number.length() <= 4) {
      return number;
    }
    String rtn = "";
    int pos = 0;
    String[] components = format.split(" ");
    for (String c : components) {
      if (pos >= number.length()) {
        break; // We're done with the entered number
      } else {
        // Add a space as needed
        if (pos > 0) {
          rtn += " ";
        }
        // Take the length of the format component, taking what's left of the number
        // if the length is longer than the remaining number.
        int componentLen = c.length();
        if ((pos + componentLen) > number.length()) {
          // The last block is shortened to what remains, e.g. "411111" with VISA gives "4111 11".
          componentLen = number.length() - pos;
        }
        rtn += number.substring(pos, pos + componentLen);
        pos += componentLen;
      }
    }
    return rtn;
  }

    /**
     * Luhn.
     *
     * @param number the number
     * @return the boolean
     */
  public Boolean luhn(String number) {
    int s1 = 0, s2 = 0;
    // Digits are counted from the right, so the check digit sits at i = 0.
    String reverse = new StringBuffer(number).reverse().toString();
    for (int i = 0; i < reverse.length(); i++) {
      // Any non-digit character throws NumberFormatException; callers must pass digits only.
      int digit = Integer.parseInt(reverse.substring(i, i + 1));
      if (i % 2 == 0) { //this is for odd digits, they are 1-indexed in the algorithm
        s1 += digit;
      } else { //add 2 * digit for 0-4, add 2 * digit - 9 for 5-9
        s2 += 2 * digit;
        if (digit >= 5) {
          // Doubling 5 to 9 gives 10 to 18; taking 9 away gives their digit sum, e.g. 7 becomes 14
          // minus 9, so 5.
          s2 -= 9;
        }
      }
    }
    // Valid when the total ends in 0, e.g. "4111111111111111" adds up to 30.
    return (s1 + s2) % 10 == 0;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
