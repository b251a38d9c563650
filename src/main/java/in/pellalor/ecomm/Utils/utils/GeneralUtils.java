/*
 * Turns HTML into its trimmed plain text, and returns null for null.
 */
package in.pellalor.ecomm.Utils.utils;

import android.text.Html;

/**
 * Small text helpers.
 */
public class GeneralUtils {

    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html).toString().trim();
    }
}
