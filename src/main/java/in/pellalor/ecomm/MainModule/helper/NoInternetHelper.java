/*
 * Overlays a "no internet" view on a parent layout and swaps it with a content view. The
 * constructor inflates the overlay, adds it to the parent hidden and finds the content view by id.
 * show hides the content and reveals the overlay, hide reverses this, and a retry tap hides the
 * overlay before notifying the listener.
 */
package in.pellalor.ecomm.MainModule.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;

public class NoInternetHelper implements View.OnClickListener {

    View noInternetView, contentView;
    TextView errorMessageView;
    OnRetryClickListener listener;


    public NoInternetHelper(Context context, ViewGroup parentView, int contentViewId, final OnRetryClickListener listener) {
        noInternetView = View.inflate(context, R.layout.no_internet, null);
        parentView.addView(noInternetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorMessageView = (TextView) noInternetView.findViewById(R.id.error_message_view);
        noInternetView.findViewById(R.id.retryButton).setOnClickListener(this);
        noInternetView.setVisibility(View.GONE);
        // The lookup runs on parentView, so contentViewId must identify a view inside parentView.
        contentView = parentView.findViewById(contentViewId);
        this.listener = listener;
    }

    public void show(String msg) {
        if (errorMessageView != null) {
            // A null or empty message keeps whatever text the overlay already shows, which is the
            // layout default on first use.
            if (!TextUtils.isEmpty(msg)) {
                errorMessageView.setText(msg);
            }
            contentView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Hiding first lets the listener call show again if the retry fails.
        hide();
        listener.onRetryClicked();
    }


    public interface OnRetryClickListener {
        public void onRetryClicked();
    }

}
