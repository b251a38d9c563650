/*
 * Shows one static text page fetched from the server. The launching intent's "endPoints" extra is
 * passed to UserAPI.getStaticPages, and the "content" field of the reply is displayed with its
 * HTML tags removed. The "flag" extra picks the toolbar title from TITLES. A loading dialog covers
 * the request, and failure shows an alert with the server's message or the common error text.
 */
package in.pellalor.ecomm.AccountModule.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.Utils;
import in.pellalor.ecomm.Networking.FGResponseListener;

import org.json.JSONObject;

/**
 * Shows a static content page: "endPoints" names the page to load and "flag" ("1" to "4") tells
 * which page it is, for the title.
 */
public class StaticViewActivity extends AppCompatActivity {

    /**
     * Toolbar titles indexed by flag minus one: flag "1" is index 0 (about_ezone) and flag "4" is
     * index 3 (faq).
     */
    private static final int[] TITLES = {R.string.about_ezone, R.string.terms_and_conditions, R.string.privacy_policy, R.string.faq};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_view);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // flag must be a numeric string from "1" to "4". For example, "3" parses to 3 and picks
        // TITLES[2], privacy_policy.
        getSupportActionBar().setTitle(TITLES[Integer.parseInt(getIntent().getStringExtra("flag")) - 1]);

        final TextView contentView = (TextView) findViewById(R.id.static_content);
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(this, getString(R.string.loading));
        progressDialog.show();
        UserAPI.getStaticPages(this, getIntent().getStringExtra("endPoints"), new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                // optString returns "" when the reply has no content key, so the page is then left
                // empty.
                contentView.setText(Utils.removeHTMLTags(response.optString("content")));
            }

            @Override
            public void onError(TTError error) {
                progressDialog.dismiss();
                // A null or empty server message shows common_error_msg instead.
                Dialogs.showWarningAlertWithPositiveBtn(StaticViewActivity.this, TextUtils.isEmpty(error.getMessage())
                        ? getString(R.string.common_error_msg) : error.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the toolbar goes back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
