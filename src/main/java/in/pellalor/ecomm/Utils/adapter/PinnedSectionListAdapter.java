package in.pellalor.ecomm.Utils.adapter;

import in.pellalor.ecomm.Utils.widget.PinnedSectionListView;

/**
 * Section headers share a single view type, and only that type is pinned.
 */
public abstract class PinnedSectionListAdapter extends SectionListAdapter
        implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Every section header reports view type 0, so headers share one recyclable view.
     */
    @Override
    public final int getSectionViewType(final int section) {
        return 0;
    }

    @Override
    public final int getSectionViewTypeCount() {
        return 1;
    }

    /**
     * Header types are offset by getRowViewTypeCount(), so any type at or above it is a header.
     */
    @Override
    public boolean isItemViewTypePinned(final int viewType) {
        return viewType >= getRowViewTypeCount();
    }

}
