package in.pellalor.ecomm.CommonModule;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * No active network, or one that is not connected, counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A missing connectivity service is treated as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Renders HTML text so that its tags are not shown; entities such as &amp;amp; are decoded.
     * A null text gives an empty result.
     */
    public static Spanned removeHTMLTags(String html) {
        // Html.fromHtml is given "" in place of null, so the result is never null.
        return Html.fromHtml(html != null ? html : "");
    }

    /**
     * Opens a static content page: endPoints names the page to load and flag tells which page it
     * is.
     */
    public static void openStaticPages(Context context, Class<?> activityClass, String endPoints, String flag) {
        // The extras "endPoints" and "flag" must match the keys the target activity reads. Since
        // no new-task flag is set, context is expected to be an Activity.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("endPoints", endPoints);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }
}
