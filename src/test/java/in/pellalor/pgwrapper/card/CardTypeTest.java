/*
 * Checks that CardType recognises card types from their number prefixes, validates length and the
 * Luhn checksum, and exposes drawable resource ids for its icons.
 */
package in.pellalor.pgwrapper.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardTypeTest {

    @Test
    public void detectsTypeChecksLengthAndLuhnAndShowsPinnedIcon() {
        // fromCardNumber accepts spaces; isValidNumber is given digits only.
        CardType visa = CardType.fromCardNumber("4111 1111 1111 1111");
        assertEquals(CardType.VISA, visa);
        // Luhn, doubling every second digit from the right: seven doubled 1s give 14, the doubled
        // 4 gives 8, and eight undoubled 1s give 8, for a total of 30. That is a multiple of 10,
        // so the number is valid; ending in 2 makes it 31, which fails.
        assertTrue(visa.isValidNumber("4111111111111111"));
        assertFalse(visa.isValidNumber("4111111111111112"));
        assertFalse(visa.isValidNumber("411111111111111"));
        assertEquals(CardType.AMEX, CardType.fromCardNumber("378282246310005"));
        assertEquals(CardType.SBIMAESTRO, CardType.fromCardNumber("5044351234567890123"));
        // Maestro numbers need no Luhn checksum; this one fails it.
        assertFalse(CardType.MAESTRO.luhn("5018000000000001"));
        assertTrue(CardType.MAESTRO.isValidNumber("5018000000000001"));
        assertFalse(CardType.INVALID.isValidNumber("4111111111111111"));

        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // icon and cvvHintIcon hold resource ids, resolved here to their entry names.
        assertEquals("ic_visa", resources.getResourceEntryName(visa.icon));
        assertEquals("ic_cvv_hint_four_digits", resources.getResourceEntryName(CardType.AMEX.cvvHintIcon));
    }
}
