package in.pellalor.ecomm.MainModule.widget;

import android.os.AsyncTask;
import android.util.Log;

import in.app.build.config.generated.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version name of the app as published on its store page. The result is null when the
 * version is unknown: the store cannot be reached, answers with an error, or the page shows no
 * version.
 */
public class VersionChecker extends AsyncTask<String, Void, String> {

    /**
     * hl=en asks for the page in English, which the patterns below rely on.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?hl=en&id=";
    /**
     * Applies to connecting and to each read separately, so a slow page can take longer than 5 s
     * in all.
     */
    private static final int TIMEOUT_MS = 5000;
    // The version is shown in a softwareVersion element, or in newer pages inside the page data.
    private static final Pattern[] VERSION_PATTERNS = {
            Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<\\s]+)\\s*<"),
            Pattern.compile("\\[\\[\\[\"(\\d+(?:\\.\\d+)+)\"\\]\\]")
    };

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // This makes a blocking network call, so it may only run off the main thread, as
            // AsyncTask arranges.
            connection = (HttpURLConnection) new URL(STORE_URL + BuildConfig.APPLICATION_ID).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            // The patterns are tried in order, and the first match wins.
            for (Pattern pattern : VERSION_PATTERNS) {
                Matcher matcher = pattern.matcher(page);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so a failed check always ends in null rather than a
            // crash.
            Log.w("VersionChecker", "published version unknown: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
