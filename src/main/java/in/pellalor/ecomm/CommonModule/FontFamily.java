/*
 * Holds the asset paths of the bundled Open Sans and PT Serif font files, and builds a bold,
 * slightly enlarged title string from Open Sans Bold through FontManager.
 */
package in.pellalor.ecomm.CommonModule;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import in.pellalor.ecomm.Utils.helpers.FontManager;

public class FontFamily {
    private static String FONTFAMILY_OPEN_SANS = "OpenSans-";
    private static String FONTFAMILY_PT_SERIF = "PT_Serif-Web-";

    /**
     * Paths are relative to the app's assets. For example, OPEN_SANS_REGULAR becomes
     * "fonts/OpenSans-Regular.ttf".
     */
    public static final String OPEN_SANS_REGULAR = "fonts/" + FONTFAMILY_OPEN_SANS + "Regular.ttf";
    public static final String OPEN_SANS_BOLD = "fonts/" + FONTFAMILY_OPEN_SANS + "Bold.ttf";
    public static final String OPEN_SANS_SEMI_BOLD = "fonts/" + FONTFAMILY_OPEN_SANS + "Semibold.ttf";
    public static final String PT_SERIF_REGULAR = "fonts/" + FONTFAMILY_PT_SERIF + "Regular.ttf";
    public static final String PT_SERIF_BOLD = "fonts/" + FONTFAMILY_PT_SERIF + "Bold.ttf";

    public static SpannableString getStylizedTitle(Context context, String title) {
        SpannableString spannableString = new SpannableString(title);
        // Both spans cover the whole text, from 0 to its length. The size span scales by 1.1, so a
        // title set at 20sp renders at 22sp.
        spannableString.setSpan(FontManager.getInstance().getTypeFace(context, OPEN_SANS_BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.1f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
