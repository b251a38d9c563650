package in.pellalor.ecomm.Utils.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Caches typefaces by asset name so each font file is loaded once per process.
 */
public class FontManager {

	private static FontManager instance;

	private HashMap<String, Typeface> typefaceHashMap;

	private FontManager() {
		typefaceHashMap = new HashMap<String, Typeface>();
	}

	/**
	 * used for getting singleton instance of FontManager
	 */
	public static FontManager getInstance() {

		// Lazy creation without synchronisation; only one instance results if this is called from
		// a single thread.
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	/** get typeface from Font Manager */

	public Typeface getTypeFace(Context context, String fontName) {

		Typeface typeface = null;

		// The cache key is the asset path, so the same font under two paths is loaded twice.
		if (!typefaceHashMap.containsKey(fontName)) {
			// Creating a typeface from the asset this way throws if the asset does not exist.
			typeface = Typeface.createFromAsset(context.getAssets(), fontName);
			typefaceHashMap.put(fontName, typeface);
		} else {

			typeface = typefaceHashMap.get(fontName);
		}

		return typeface;
	}

	/** apply font to the text view */
	public void setFont(Context context, TextView textview, String font) {

		setFont(context, new TextView[] { textview }, font);

	}

	/** apply font to the array of text views */

	public void setFont(Context context, TextView[] textviews, String font) {

		Typeface typeface = getTypeFace(context, font);
		// Null entries are skipped so callers can pass views that may be absent from a layout.
		for (TextView textView : textviews) {
			if (textView != null)
				textView.setTypeface(typeface);
		}
	}

}
