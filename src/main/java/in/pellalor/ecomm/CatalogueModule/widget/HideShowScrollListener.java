/*
 * Turns RecyclerView vertical scroll deltas into onHide and onShow calls. Distance builds up only
 * while scrolling in the direction that would flip the current state. Once it passes 100 pixels,
 * the matching callback fires and the count resets.
 */
package in.pellalor.ecomm.CatalogueModule.widget;

import android.support.v7.widget.RecyclerView;

public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 100;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check runs before this event's dy is added, so the callback fires one event late:
        // deltas 60 then 50 reach 110, and onHide runs on the next event. Exactly 100 does not
        // trigger.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Scrolling against the pending direction is ignored rather than subtracted.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
