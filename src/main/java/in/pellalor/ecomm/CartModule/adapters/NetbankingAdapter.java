/*
 * Backs an AdapterView with a list of BankInfo entries and shows each bank's name in the
 * payment_method_row_layout row. Rows are recycled through convertView, so the layout is only
 * inflated when no recycled view is given.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.pgwrapper.model.BankInfo;

import java.util.ArrayList;

public class NetbankingAdapter extends BaseAdapter {

    Context context;
    ArrayList<BankInfo> bankArrayList;

    public NetbankingAdapter(Context context, ArrayList<BankInfo> bankArrayList) {
        this.context = context;
        this.bankArrayList = bankArrayList;
    }

    /**
     * Returns the same list the adapter uses, not a copy.
     */
    public ArrayList<BankInfo> getBankArrayList() {
        return bankArrayList;
    }

    @Override
    public int getCount() {
        return bankArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must go by position or getItem, not by id.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BankInfo bankInfo = (BankInfo) getItem(position);
        // A recycled convertView already holds the row layout, so only its title text needs
        // setting.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.payment_method_row_layout, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.payment_method_title);
        tv.setText(bankInfo.getBankName());

        return convertView;
    }

    /**
     * Only swaps the list reference; the view shows the new list only after notifyDataSetChanged
     * is called.
     */
    public void setBankArrayList(ArrayList<BankInfo> bankArrayList) {
        this.bankArrayList = bankArrayList;
    }
}
