/*
 * Shows facet names in a RecyclerView and marks one row as selected by holding its index in
 * selectedFacet, which starts at 0. Each row carries its position as a view tag. Its click
 * handler, attached once when the holder is created, reads that tag, stores it as the selection,
 * and rebinds every row so that only the chosen row is marked selected. It then passes the chosen
 * facet to the listener.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListResponse;

import java.util.ArrayList;

public class FacetListAdapter extends RecyclerView.Adapter<FacetListAdapter.VH> {

    private ArrayList<ProductListResponse.Facet> facetArrayList;
    /**
     * An index into facetArrayList, compared against each bound position to set the row's selected
     * state.
     */
    private int selectedFacet = 0;

    public interface OnFacetSelectedListener{
        public void facetSelected(ProductListResponse.Facet facet);
    }

    private OnFacetSelectedListener onFacetSelectedListener;

    public FacetListAdapter(ArrayList<ProductListResponse.Facet> facetArrayList, FacetListAdapter.OnFacetSelectedListener onFacetSelectedListener) {
        this.facetArrayList = facetArrayList;
        this.selectedFacet = 0;
        this.onFacetSelectedListener = onFacetSelectedListener;
    }

    @Override
    public int getItemCount() {
        return facetArrayList.size();
    }

    public int getSelectedFacet() {
        return selectedFacet;
    }

    /**
     * Does not refresh the rows, so a caller changing the selection from outside must call
     * notifyDataSetChanged itself.
     */
    public void setSelectedFacet(int selectedFacet) {
        this.selectedFacet = selectedFacet;
    }

    @Override
    public void onBindViewHolder(FacetListAdapter.VH holder, int position) {
        ProductListResponse.Facet facet = facetArrayList.get(position);
        holder.facetTitle.setText(facet.getName());
        holder.itemView.setSelected(selectedFacet == position);
        // The tag is reset on every bind, so a recycled row always reports the position it
        // currently shows.
        holder.itemView.setTag(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.facet_list_item, parent, false);
        return new VH(view);
    }

    class VH extends RecyclerView.ViewHolder {

        TextView facetTitle;

        public VH(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping row 2 sets selectedFacet to 2, then rebinding leaves only row 2
                    // selected, and then facet 2 is passed to the listener.
                    int position = (Integer) v.getTag();
                    setSelectedFacet(position);
                    notifyDataSetChanged();
                    onFacetSelectedListener.facetSelected(facetArrayList.get(position));
                }
            });

            facetTitle = (TextView) v.findViewById(R.id.facetTitle);

        }
    }
}
