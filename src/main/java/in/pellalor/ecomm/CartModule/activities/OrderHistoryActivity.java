/*
 * Paging state lives in three fields. mPage is both the count of pages loaded and the next page
 * index, mLoading blocks overlapping requests, and mLastPage stops further loads. The first call
 * in onCreate and the scroll listener both go through loadPage. Each reply appends to mOrders and
 * calls showOrders, which hands the whole list to the adapter and sets the loading row and empty
 * view. An error ends paging for the life of the screen.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.adapters.OrderHistoryAdapter;
import in.pellalor.ecomm.CartModule.api.OrderAPI;
import in.pellalor.ecomm.CartModule.listener.EndlessRecyclerViewScrollListener;
import in.pellalor.ecomm.CartModule.model.object.Order;
import in.pellalor.ecomm.CartModule.utils.CartConstants;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.Networking.VolleyResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's orders, a page at a time: the next page loads when the list is scrolled near
 * its end, until the pagination says the last page is in. A tap opens OrderDetailsActivity.
 */
public class OrderHistoryActivity extends AppCompatActivity implements OrderHistoryAdapter.OrderClickedListener {

    private static final int PAGE_SIZE = 10;
    private OrderHistoryAdapter mAdapter;
    private ArrayList<Order> mOrders = new ArrayList<>();
    private View mEmptyView;
    /**
     * Starts at 0, so the first request asks for page 0.
     */
    private int mPage;
    /**
     * Cleared only in onComplete, not in onSuccess or onError.
     */
    private boolean mLoading;
    private boolean mLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.cart_screen_title)).setText(R.string.my_orders);

        mEmptyView = findViewById(R.id.empty_orders_view);
        RecyclerView list = (RecyclerView) findViewById(R.id.order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        mAdapter = new OrderHistoryAdapter(this);
        mAdapter.setListener(this);
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        loadPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPage() {
        // Scroll events during a load, or after the end, make no request.
        if (mLoading || mLastPage) {
            return;
        }
        mLoading = true;
        OrderAPI.pullOrderList(this, mPage, PAGE_SIZE, new OrderAPI.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray orders = response.optJSONArray(OrderAPI.KEY_ORDERS);
                // A reply without an orders array adds nothing, but the page still counts.
                for (int i = 0; orders != null && i < orders.length(); i++) {
                    mOrders.add(Order.initialiseFromJson(orders.optJSONObject(i)));
                }
                JSONObject pagination = response.optJSONObject(OrderAPI.KEY_PAGINATION);
                mPage++;
                // With totalPages 3, the third success makes mPage 3 and ends paging. A missing
                // pagination object, or a missing totalPages (optInt gives 0), ends it after the
                // first page.
                mLastPage = pagination == null || mPage >= pagination.optInt("totalPages");
                showOrders();
            }

            @Override
            public void onError(VolleyResponseListener.TTError error) {
                // No retry follows. If nothing had loaded, showOrders reveals the empty view.
                mLastPage = true;
                showOrders();
                if (!isFinishing()) {
                    Dialogs.showWarningAlertWithPositiveBtn(OrderHistoryActivity.this, !TextUtils.isEmpty(error.getMessage())
                            ? error.getMessage() : getString(R.string.common_error_msg));
                }
            }

            @Override
            public void onComplete() {
                mLoading = false;
            }
        });
    }

    private void showOrders() {
        // The adapter's loading row stays visible while more pages may come.
        mAdapter.setIsLoading(!mLastPage);
        mAdapter.updateOrderList(mOrders);
        // The empty view shows only when no order was loaded and no page remains.
        mEmptyView.setVisibility(mOrders.isEmpty() && mLastPage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrderDetails(Order order) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        // The order code becomes the ORDER_ID that OrderDetailsActivity loads and shows in its
        // title.
        intent.putExtra(CartConstants.ORDER_ID, order.getCode());
        startActivity(intent);
    }
}
