package in.pellalor.ecomm.Utils.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.pellalor.ecomm.Utils.utils.IndexPath;

/**
 * SectionListAdapter extends BaseAdapter (listviews regular adapter) and remaps (translates) positions in the list to index paths for sectioned listviews.
 */
public abstract class SectionListAdapter extends BaseAdapter {

    public static final int NO_INDEX = -1;
    public static final long NO_ID = NO_INDEX;

    /**
     * Each earlier section takes its row count plus one header slot. Example: sections of 2 and 3
     * rows, row 1 of section 1 gives (2+1)+1+1 = 5.
     */
    public int convertIndexPathToPosition(final IndexPath indexPath) {
        int position = 0;
        for (int i = 0; i < indexPath.getSectionValue(); i++) {
            position += getCountForSection(i)+1;
        }
        // Rows start one past the section's header, hence the +1.
        if(!indexPath.isSectionHeader()) { position += indexPath.getRowValue()+1; }
        return position;
    }

    /**
     * Walks the sections, spending one position on each header and then that section's rows. A
     * position past the last row throws IndexOutOfBoundsException.
     */
    public IndexPath convertPositionToIndexPath(final int position) {
        int p = position;
        for(int i = 0; i < getNumberOfSections(); i++){
            // Zero remaining means this position is the section's header.
            if(p == 0){ return new IndexPath(i); }
            p--;
            int c = getCountForSection(i);
            // Otherwise p is the row index within this section.
            if(p < c) { return new IndexPath(p, i);}
            p -= c;
        }
        throw new IndexOutOfBoundsException("Invalid Postion Path no indexpath exists");
    }

    @Override
    public int getCount() {
        int count = 0;
        // Each section adds its rows plus one header; no sections gives 0.
        for(int i = 0; i < getNumberOfSections(); i++){
            count += getCountForSection(i);
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItem(convertPositionToIndexPath(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(convertPositionToIndexPath(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Header types are placed after all row types so the two ranges never overlap.
        final IndexPath iPath = convertPositionToIndexPath(position);
        if(iPath.isSectionHeader()) {
            return getRowViewTypeCount() + getSectionViewType(iPath.getSectionValue());
        }
        else{
            return getRowViewType(iPath);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IndexPath iPath = convertPositionToIndexPath(position);
        return iPath.isSectionHeader() ? getHeaderView(iPath.getSection(), convertView, parent) : getView(iPath, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both ranges returned by getItemViewType for convertView recycling to work.
        return getSectionViewTypeCount() + getRowViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return isEnabled(convertPositionToIndexPath(position));
    }

    /**
     * @return The number of sections in the list.
     */
    public abstract int getNumberOfSections();

    /**
     * @param section
     * @return The number of rows in the section.
     */
    public abstract int getCountForSection(int section);

    /**
     * Returns the data associated with the specified index path.
     * @param indexPath
     * @return A valid Object.
     */
    public abstract Object getItem(IndexPath indexPath);

    /**
     * Returns the row id associated with the specified index path.
     * @param indexPath
     * @return A valid id.
     */
    public abstract long getItemId(IndexPath indexPath);

    /**
     * @param indexPath
     * @return An integer constant(0-n) identifying the type of view this row requires.
     */
    public abstract int getRowViewType(IndexPath indexPath);

    /**
     * @return An integer constant(0-n) identifying the type of view this section header requires.
     */
    public abstract int getSectionViewType(int section);

    /**
     * @return A non-negative integer so that collection can recycle convertView 's properly.
     */
    public abstract int getRowViewTypeCount();

    /**
     * @return A non-negative integer so that collection can recycle convertView 's properly.
     */
    public abstract int getSectionViewTypeCount();

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View getView(IndexPath indexPath, View convertView, ViewGroup parent);

    /**
     * Rows and headers are enabled unless a subclass overrides this.
     */
    public boolean isEnabled(IndexPath indexPath) {
        return true;
    }

}
