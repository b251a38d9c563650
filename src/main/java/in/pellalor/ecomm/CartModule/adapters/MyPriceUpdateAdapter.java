/*
 * Shows a list of strings, one per row, each in the tvProduct text view of the
 * price_update_list_item layout. The list is kept by reference, so any change the caller makes to
 * it shows up when the adapter is next notified.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;

import java.util.ArrayList;

public class MyPriceUpdateAdapter extends RecyclerView.Adapter<MyPriceUpdateAdapter.ViewHolder>{

    Context con;
    /**
     * Shared with the caller rather than copied; getItemCount and binding always read its current
     * contents.
     */
    ArrayList<String> updatedPriceProductsList;

    public MyPriceUpdateAdapter(Context con, ArrayList<String> updatedPriceProductsList) {
        this.con = con;
        this.updatedPriceProductsList = updatedPriceProductsList;
    }

    @Override
    public int getItemCount() {
        return updatedPriceProductsList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The string is shown as it is, with no formatting; row position i shows element i.
        holder.tvProduct.setText(updatedPriceProductsList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(con).inflate(R.layout.price_update_list_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvProduct;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProduct = (TextView) itemView.findViewById(R.id.tvProduct);
        }

    }
}
