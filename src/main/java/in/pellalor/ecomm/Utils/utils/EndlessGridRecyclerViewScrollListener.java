package in.pellalor.ecomm.Utils.utils;

import android.support.v7.widget.GridLayoutManager;

/**
 * The grid form of EndlessLinearRecyclerScrollListener; positions count items, not rows.
 */
public abstract class EndlessGridRecyclerViewScrollListener extends EndlessLinearRecyclerScrollListener {

    /**
     * The threshold counts items; with 3 columns, a threshold of 6 is two rows.
     */
    public EndlessGridRecyclerViewScrollListener(int visibleThreshold, GridLayoutManager layoutManager) {
        super(visibleThreshold, layoutManager);
    }
}
