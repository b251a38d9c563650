/*
 * Static checks on form text: each method returns false for null and otherwise matches the text
 * against a fixed pattern or checks a password's length.
 */
package in.pellalor.ecomm.Utils.helpers;

import java.util.regex.Pattern;

/**
 * Checks the text typed into the app's forms.
 */
public class FormValidator {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L} .'\\-]+");

    public static boolean validateEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    public static boolean validateName(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    public static boolean validatePassword(String password, int minLength, int maxLength) {
        // Both bounds are inclusive.
        return password != null && password.length() >= minLength && password.length() <= maxLength;
    }
}
