/*
 * Lists the values of one facet, each as "name (count)" with a checked or unchecked icon. The
 * row's position is stored as the item view's tag at bind time. A tap reads it back, flips that
 * value's selection through setIsFacetSelected, redraws every row and then passes the whole facet
 * to the FacetSelectionListener, which therefore sees the updated state.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductListResponse;

public class SingleFacetAdapter extends RecyclerView.Adapter<SingleFacetAdapter.VH> {

    private ProductListResponse.Facet facet;
    private FacetSelectionListener listener;

    public SingleFacetAdapter(ProductListResponse.Facet facet, FacetSelectionListener listener){
        this.facet = facet;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // facet and its value list must be non-null; the adapter reads them directly on every
        // call.
        return facet.getValues().size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        ProductListResponse.Facet.FacetValue value = facet.getValues().get(position);
        // For a value named "Red" with count 12, the row reads "Red (12)".
        holder.title.setText(value.getName() + " (" + value.getCount() + ")");
        if(value.isSelected()){
            holder.checkbox.setImageResource(R.drawable.ic_checked);
        } else {
            holder.checkbox.setImageResource(R.drawable.ic_unchecked);
        }

        // Refreshed on every bind because holders are recycled; the click handler relies on it to
        // find the current value.
        holder.itemView.setTag(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_facet_list_item, parent, false);
        return new VH(view);
    }

    class VH extends RecyclerView.ViewHolder{
        TextView title;
        ImageView checkbox;
        public VH(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    ProductListResponse.Facet.FacetValue facetValue = facet.getValues().get(position);
                    facet.setIsFacetSelected(facetValue, !facetValue.isSelected());
                    // The redraw happens before the listener call, so the list already shows the
                    // new check state when the listener runs.
                    notifyDataSetChanged();
                    listener.facetValueSelectionChanged(facet);
                }
            });

            title = (TextView)itemView.findViewById(R.id.optionName);
            checkbox = (ImageView)itemView.findViewById(R.id.checkbox);
        }
    }

    public interface FacetSelectionListener {
        void facetValueSelectionChanged(ProductListResponse.Facet facet);
    }
}
