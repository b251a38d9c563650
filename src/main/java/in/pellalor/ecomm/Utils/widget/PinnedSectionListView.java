package in.pellalor.ecomm.Utils.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section being scrolled through pinned at its top. The
 * next header pushes the pinned one up as it arrives. Headers are the rows whose view type the
 * adapter reports as pinned; list header views added with addHeaderView are never pinned.
 */
public class PinnedSectionListView extends ListView {

    /**
     * An adapter that tells which of its view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener mDelegateOnScrollListener;
    private PinnedSectionListAdapter mPinnedAdapter;
    private View mPinnedView;
    private int mPinnedPosition = INVALID_POSITION;
    private int mPinnedOffset;
    private boolean mShowPinned;

    /**
     * Installed with super.setOnScrollListener in every constructor, because this class's override
     * only stores a delegate. The field is set before the constructor body runs, so it is not null
     * there.
     */
    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    // A change of the data may change the header text, so the pinned view is bound again.
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The view itself is kept and is offered for reuse when it is built again.
            mPinnedPosition = INVALID_POSITION;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = INVALID_POSITION;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list's own listener keeps the header pinned and passes every event on.
        mDelegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its changes stop resetting this list.
        if (mPinnedAdapter != null) {
            mPinnedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        super.setAdapter(adapter);
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        if (mPinnedAdapter != null) {
            mPinnedAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // The old view came from the previous adapter, so it is dropped rather than reused.
        mPinnedView = null;
        mPinnedPosition = INVALID_POSITION;
        mShowPinned = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pinned view is measured for the old width, so it is built again.
        mPinnedPosition = INVALID_POSITION;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pinned view is drawn after the rows, so it covers them.
        super.dispatchDraw(canvas);
        if (mShowPinned && mPinnedView != null) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            // mPinnedOffset is zero or negative; a negative value moves the pinned header up.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Pins the header of the section that holds the first visible row, unless that header is the
     * first visible row and is fully shown.
     */
    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        int headerCount = getHeaderViewsCount();
        // firstVisibleItem counts list header views, so they are subtracted to get an adapter
        // position.
        int firstAdapterPosition = firstVisibleItem - headerCount;
        // Nothing is pinned before the list has a width to measure with, or while the first
        // visible row is a list header or footer view.
        if (mPinnedAdapter == null || visibleItemCount == 0 || getWidth() == 0 || firstAdapterPosition < 0
                || firstAdapterPosition >= mPinnedAdapter.getCount()) {
            clearPinnedView();
            return;
        }

        int sectionPosition = findSectionPosition(firstAdapterPosition);
        View firstChild = getChildAt(0);
        // No copy is shown while the real header is the first row and lies fully below the top
        // padding. Once it slides under the padding, the pinned copy covers it.
        if (sectionPosition == INVALID_POSITION || (sectionPosition == firstAdapterPosition
                && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            clearPinnedView();
            return;
        }

        // The view is built only when the section changes or after a reset.
        if (mPinnedView == null || mPinnedPosition != sectionPosition) {
            createPinnedView(sectionPosition);
        }
        mShowPinned = true;

        // The next header on screen pushes the pinned one up when it reaches it.
        mPinnedOffset = 0;
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Only the first header below the top row is looked at.
        for (int position = firstVisibleItem + 1; position < lastVisibleItem; position++) {
            int adapterPosition = position - headerCount;
            if (adapterPosition >= mPinnedAdapter.getCount()) {
                break;
            }
            if (isPinned(adapterPosition)) {
                // Child indexes start at the first visible row.
                View nextHeader = getChildAt(position - firstVisibleItem);
                if (nextHeader != null) {
                    int nextTop = nextHeader.getTop() - getPaddingTop();
                    if (nextTop < mPinnedView.getHeight()) {
                        // For example, with a pinned height of 48 and the next header's top at 30,
                        // the offset is -18.
                        mPinnedOffset = nextTop - mPinnedView.getHeight();
                    }
                }
                break;
            }
        }
        invalidate();
    }

    private int findSectionPosition(int adapterPosition) {
        // Walks back from the given row to its header. Rows before the first header have none and
        // get INVALID_POSITION.
        for (int position = adapterPosition; position >= 0; position--) {
            if (isPinned(position)) {
                return position;
            }
        }
        return INVALID_POSITION;
    }

    private boolean isPinned(int adapterPosition) {
        return mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(adapterPosition));
    }

    private void createPinnedView(int sectionPosition) {
        // The old pinned view is offered for reuse; all headers share one view type.
        View view = mPinnedAdapter.getView(sectionPosition, mPinnedView, this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // AbsListView.LayoutParams are used because the adapter's header views are built for
            // this list.
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // MATCH_PARENT and WRAP_CONTENT heights are not positive, so both measure to the content
        // height.
        int heightSpec = params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laid out at 0,0; dispatchDraw moves it into place with translate.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = sectionPosition;
    }

    private void clearPinnedView() {
        // The view itself is kept, so it can be reused for the next pinned header.
        if (mShowPinned) {
            mShowPinned = false;
            invalidate();
        }
        mPinnedOffset = 0;
    }
}
