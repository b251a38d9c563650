/*
 * Shows a header row followed by the user's previous search terms, which are fetched once from
 * SearchAPI.getRandomPreviousSearches when the adapter is built. Position 0 is always the header,
 * and item position p shows list entry p - 1, both when binding and when a tap is reported. The
 * header always shows the no-results text, and it shows its recent-searches part only when at
 * least one term exists. Tapping a term passes that term to the RecentSearchListListener.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.api.SearchAPI;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class RecentSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * VIEW_HEADER also serves as the header's adapter position, which is why getItemViewType
     * compares the position with it.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;
    Context mContext;
    LayoutInflater mInflater;

    ArrayList<String> recentHistoryList;
    RecentSearchListListener listener;

    public RecentSearchListAdapter(Context context) {

        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The history is read once here and is not reloaded by this class.
        recentHistoryList = SearchAPI.getRandomPreviousSearches(context);
    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty history still yields a count of 1 and the
        // header is drawn.
        return recentHistoryList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == VIEW_HEADER ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SearchItemViewHolder) {

            SearchItemViewHolder itemViewHolder = (SearchItemViewHolder) holder;

            // Subtracts the header row: position 1 shows the first term, and position 3 shows the
            // third.
            String searchTerm = recentHistoryList.get(position-1);

            itemViewHolder.title.setText(searchTerm);


        } else {

            SearchHeaderViewHolder headerViewHolder = (SearchHeaderViewHolder) holder;

            headerViewHolder.noSearchText.setText(mContext.getString(R.string.no_search_result));
            // With no stored terms only the no-search message stays, since the recent-searches
            // block is removed with GONE.
            if(recentHistoryList.size() != 0) {
                headerViewHolder.recentSearchesText.setText(mContext.getString(R.string.recent_searches));
                headerViewHolder.recentSearchHeaderView.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.recentSearchHeaderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (mInflater != null) {

            if (viewType == VIEW_HEADER) {

                View view = mInflater.inflate(R.layout.header_recent_search, parent, false);
                holder = new SearchHeaderViewHolder(view);

            } else {

                View view = mInflater.inflate(R.layout.list_item_search_list, parent, false);
                holder = new SearchItemViewHolder(view);
            }
        }
        return holder;
    }

    public void setListener(RecentSearchListListener listener) {

        this.listener = listener;
    }

    public class SearchItemViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        public SearchItemViewHolder(final View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);

            FontManager.getInstance().setFont(mContext, title, FontFamily.OPEN_SANS_REGULAR);


            // Uses the holder's current layout position minus the header, so the reported term
            // matches the row as now laid out. setListener must have been called before any term
            // is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.recentSearchTermClicked(recentHistoryList.get(getLayoutPosition() - 1));
                }
            });

        }

    }

    public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView noSearchText, recentSearchesText;
        View recentSearchHeaderView;

        public SearchHeaderViewHolder(View view) {
            super(view);

            noSearchText = (TextView) view.findViewById(R.id.no_search_txt);
            recentSearchesText = (TextView) view.findViewById(R.id.recent_searches);
            recentSearchHeaderView = view.findViewById(R.id.recent_search_header_view);

            // Fonts are set once at creation: a serif face for the recent-searches title and a
            // sans face for the message.
            FontManager.getInstance().setFont(mContext, noSearchText, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(mContext, recentSearchesText, FontFamily.PT_SERIF_REGULAR);

        }
    }

    /**
     * This RecentSearchListListener can be used to trigger action on Recent search list item
     **/
    public interface RecentSearchListListener {

        void recentSearchTermClicked(String searchTerm);
    }
}
