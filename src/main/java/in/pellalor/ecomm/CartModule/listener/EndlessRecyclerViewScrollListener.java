/*
 * Scroll listener that asks its subclass for more items as a list nears the end of a
 * LinearLayoutManager's data.
 */
package in.pellalor.ecomm.CartModule.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    protected LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getFirstVisibleItem() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);


        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = getFirstVisibleItem();


        // Loads when no more than visibleThreshold items lie beyond the visible window. With 50
        // items, 8 children and first visible 32, 50 - 8 = 42 <= 32 + 10, so onLoadMore runs. It
        // runs again on every later scroll callback while this holds.
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

}
