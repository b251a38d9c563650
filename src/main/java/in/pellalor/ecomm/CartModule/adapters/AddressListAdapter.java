/*
 * Shows a list of shipping addresses in a RecyclerView, with one header row at adapter position 0
 * and one row per address after it, so adapter position p always maps to list index p - 1. Row
 * buttons do not change the list themselves; they hand the address to the TrashClickedListener,
 * which must be set before any row is clicked. The caller then reports the outcome back through
 * addAddress, deleteAddress, editAddress or setAddressList. An edit is a two-step flow: the edit
 * button records the row's position, and a later editAddress call replaces the entry at that
 * position.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.model.object.ShippingAddress;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEMS = 1;

    /**
     * Holds addresses only; the header row has no entry here, which is why every lookup subtracts
     * one from the adapter position.
     */
    private ArrayList<ShippingAddress> addressList = new ArrayList<>();

    public TrashClickedListener listener;
    private Context mContext;

    LayoutInflater inflater;
    private boolean isFromAccount;

    /**
     * -1 means no edit has started; otherwise it holds an adapter position, not a list index.
     * Example: clicking edit on adapter position 3 stores 3, and editAddress then replaces list
     * index 2.
     */
    private int addressPositionToBeEdited = -1;

    public AddressListAdapter(Context con, boolean isFromAccount) {
        this.mContext = con;
        inflater = LayoutInflater.from(mContext);
        this.isFromAccount = isFromAccount;
    }

    public void addAddress(ShippingAddress address) {
        // New addresses go to the top, so the newest one lands at adapter position 1, the row
        // shown as default. Every row is rebound, since each holds its position and label.
        this.addressList.add(0, address);
        notifyDataSetChanged();
    }

    /**
     * Takes a list index, not an adapter position, which matches the position - 1 that the delete
     * callback hands to the listener.
     */
    public void deleteAddress(int position) {
        addressList.remove(position);
        notifyDataSetChanged();
    }

    public void editAddress(ShippingAddress address) {
        // The stored position is not cleared afterwards, so a second editAddress call replaces the
        // same slot again.
        if (addressPositionToBeEdited != -1) {
            addressList.remove(addressPositionToBeEdited - 1);
            addressList.add(addressPositionToBeEdited - 1, address);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows one row.
        return addressList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEMS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        } else {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;

            // Subtracting one skips the header; adapter position 1 reads list index 0.
            final ShippingAddress shippingAddress = addressList.get(position - 1);

            addressHolder.addressText.setText(shippingAddress.getString());

            // isFromAccount is fixed at construction, so hiding the button without ever showing it
            // again is enough, even for recycled holders.
            if (isFromAccount) {
                addressHolder.selectBtn.setVisibility(View.GONE);
            }

            if (position == 1) { // By default first one will be considered as default one
                // Both views are set in each branch because holders are reused across positions;
                // skipping either one would leave a stale default label or button on a recycled
                // row.
                addressHolder.makePrimaryBtn.setVisibility(View.GONE);
                addressHolder.defaultText.setVisibility(View.VISIBLE);
            } else {
                addressHolder.makePrimaryBtn.setVisibility(View.VISIBLE);
                addressHolder.defaultText.setVisibility(View.GONE);
            }

            addressHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showWarningAlertWithCancelBtn(mContext, mContext.getString(R.string.delete_address_warning), new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {
                            // The row is not removed here; the listener gets the list index and
                            // the address id and is expected to call deleteAddress once it is
                            // done.
                            listener.deleteAddress(position - 1, shippingAddress.getAddressId());
                        }
                    });
                }
            });
            addressHolder.editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the clicked position so that the later editAddress(address) call
                    // knows which entry to replace.
                    addressPositionToBeEdited = position;

                    //Primary address should be the first item in the list
                    if (position == 1)
                        listener.editAddress(shippingAddress, true);
                    else
                        listener.editAddress(shippingAddress, false);
                }
            });

            addressHolder.selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.selectAddress(shippingAddress);
                }
            });

            addressHolder.makePrimaryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.makeDefault(shippingAddress);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.header_address_list, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View addressView = inflater.inflate(R.layout.list_item_address, parent, false);
            holder = new AddressViewHolder(addressView);
        }
        return holder;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show up until this is called again.
     */
    public void setAddressList(List<ShippingAddress> list) {
        addressList.clear();
        addressList.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(TrashClickedListener listener) {
        this.listener = listener;
    }

    public interface TrashClickedListener {
        void deleteAddress(int position, String addressId);
        void editAddress(ShippingAddress address, boolean isPrimary);
        void selectAddress(ShippingAddress address);
        void makeDefault(ShippingAddress address);
    }

    /**
     * Used only for adapter position 0, so it has no data to bind and is set up once when it is
     * created.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTxt;
        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTxt = (TextView) itemView.findViewById(R.id.title_select_address);
            headerView = itemView.findViewById(R.id.header_view);
            // When the adapter is opened from the account screen, header_view is hidden and only
            // the address rows are shown.
            if (isFromAccount)
                headerView.setVisibility(View.GONE);
            else
                headerView.setVisibility(View.VISIBLE);
            FontManager.getInstance().setFont(mContext, headerTxt, FontFamily.OPEN_SANS_REGULAR);
        }
    }

    /**
     * Looks up each row's views once and sets their fonts, so binding only has to fill in text,
     * visibility and click handlers.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView addressText;
        TextView removeBtn;
        TextView editBtn;
        Button selectBtn;
        TextView makePrimaryBtn;
        TextView defaultText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.address_text);
            removeBtn = (TextView) itemView.findViewById(R.id.btn_trash);
            editBtn = (TextView) itemView.findViewById(R.id.btn_edit);
            selectBtn = (Button) itemView.findViewById(R.id.btn_select);
            makePrimaryBtn = (TextView) itemView.findViewById(R.id.btn_make_primary);
            defaultText = (TextView) itemView.findViewById(R.id.text_default);

            FontManager.getInstance().setFont(mContext, addressText, FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(mContext, new TextView[]{editBtn, selectBtn, removeBtn},
                    FontFamily.OPEN_SANS_SEMI_BOLD);
        }
    }
}
