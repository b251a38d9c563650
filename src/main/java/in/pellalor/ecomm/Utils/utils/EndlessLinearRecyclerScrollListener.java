package in.pellalor.ecomm.Utils.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore while the last visible row is within visibleThreshold rows of the end of the
 * list. It keeps no loading state, so the caller must ignore calls while a page is loading.
 */
public abstract class EndlessLinearRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold;
    private LinearLayoutManager layoutManager;

    public EndlessLinearRecyclerScrollListener(int visibleThreshold, LinearLayoutManager layoutManager) {
        this.visibleThreshold = visibleThreshold;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // For example, with 20 items and a threshold of 5, this fires once position 15 is visible,
        // and again on each later scroll event. On an empty list the last position is -1, so any
        // threshold of 1 or more fires.
        if (layoutManager.findLastVisibleItemPosition() + visibleThreshold >= layoutManager.getItemCount()) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
