/*
 * Builds the my-account screen as a RecyclerView list: position 0 is a header with the user's name
 * and three tiles, and each later position shows one AddressListOptions entry. The constructor
 * loads that option list once, based on whether the user signed in through social login. Row
 * position p above 0 maps to list index p - 1, both when binding and when a child row is clicked.
 * Taps on header tiles and child rows go to the IAddress given to setListener. The click handlers
 * call it without a null check, so setListener has to run before the user can tap.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;

import in.pellalor.ecomm.AccountModule.AddressListOptions;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class MyAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder to pick the layout and the holder class.
     */
    private static final int HEADER_VIEW = 0;
    private static final int CHILD_VIEW = 1;
    private IAddress listener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Child-row options in display order; refreshList rebinds these same entries and does not
     * reload them.
     */
    private ArrayList<AddressListOptions> addressListOptions;

    public MyAccountsAdapter(Context context) {
        // The returned instance is discarded; the call runs before the social-login flag is read.
        User.getInstance(context);
        Boolean isSocialUser = User.getSocialLoginFlag(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The option list depends on the social-login flag passed in here.
        addressListOptions = AddressListOptions.getAddressListOptions(mContext, isSocialUser);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header
        return addressListOptions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with three options, positions 1 to 3 are children, which
        // matches getItemCount returning 4.
        switch (position) {
            case 0:
                return HEADER_VIEW;
            default:
                return CHILD_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched again on each bind, so the header name and the city row show the user's current
        // values.
        User user = User.getInstance(mContext);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                // Each tile's title and icon is found inside the tile view through the shared ids
                // title and icon, and is set again on every bind.
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                ((TextView) (headerHolder.savedAddress.findViewById(R.id.title))).setText("My Addresses");
                ((TextView) (headerHolder.orderHistory.findViewById(R.id.title))).setText("My Orders");
                ((TextView) (headerHolder.wishList.findViewById(R.id.title))).setText("My Wishlist");
                ((ImageView) (headerHolder.savedAddress.findViewById(R.id.icon))).
                        setImageResource(R.drawable.saved_address);
                ((ImageView) (headerHolder.orderHistory.findViewById(R.id.icon)))
                        .setImageResource(R.drawable.order_history);
                ((ImageView) (headerHolder.wishList.findViewById(R.id.icon)))
                        .setImageResource(R.drawable.wishlist);

                // The name is set only when it is non-empty: the first letter is upper-cased and
                // the rest lower-cased, so "sAM" becomes "Sam", then formatted through
                // list_user_name. Otherwise the view keeps its earlier text.
                if (user != null && user.getFirstName() != null && !user.getFirstName().isEmpty()) {
                    String name = (user.getFirstName().substring(0, 1).toUpperCase() + (user.getFirstName().substring(1)).toLowerCase());
                    name = (mContext.getResources().getString(R.string.list_user_name, name));
                    headerHolder.txtUserName.setText(name);
                }

                // The points line is filled here, but the holder's constructor sets it to GONE, so
                // it stays hidden after binding.
                String payBackPoints = mContext.getResources().getString(R.string.list_payback_points,
                        String.valueOf(1893));
                headerHolder.txtPaybackPoints.setText(payBackPoints);

                // The name, the points line and the three tile titles all get the semi-bold face
                // on each header bind.
                FontManager.getInstance().setFont(mContext,
                        new TextView[]{headerHolder.txtPaybackPoints, headerHolder.txtUserName}, FontFamily.OPEN_SANS_SEMI_BOLD);

                FontManager.getInstance().setFont(mContext,
                        new TextView[]{((TextView) headerHolder.savedAddress.findViewById(R.id.title)),
                                ((TextView) headerHolder.orderHistory.findViewById(R.id.title)),
                                ((TextView) headerHolder.wishList.findViewById(R.id.title))}, FontFamily.OPEN_SANS_SEMI_BOLD);
                break;
            case CHILD_VIEW:
                // Offset by one for the header, so position 1 reads index 0.
                AddressListOptions addressListOption = addressListOptions.get(position - 1);
                ChildViewHolder childViewHolder = ((ChildViewHolder) holder);

                // The CITY entry shows the city followed by the pin code in brackets: city "X"
                // with pin "Y" gives "X (Y)". With no city it shows the word PinCode in place of
                // the city.
                if (addressListOption == AddressListOptions.CITY) {
                    String city = "PinCode";

                    if (user != null && user.getCity() != null) {
                        city = user.getCity();
                    }

                    childViewHolder.btnAddrOption.setText(city + " (" + user.getPinCode() + ")");
                } else {
                    childViewHolder.btnAddrOption.setText(addressListOption.getOptionString());
                }
                // The icon and the arrow are made visible on every bind, so a recycled row shows
                // both.
                childViewHolder.imgOption.setVisibility(View.VISIBLE);
                childViewHolder.imgOption.setBackgroundResource(addressListOption.getOptionImage());
                childViewHolder.imgArrow.setVisibility(View.VISIBLE);

                break;

        }
    }

    /**
     * HEADER_VIEW gets the header layout; any other type gets the child layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == HEADER_VIEW) {
            view = mInflater.inflate(R.layout.listitem_header_my_account, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.listitem_my_account, parent, false);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }

    /**
     * Rebinds every row, which refreshes the header name and the city row from the current User.
     */
    public void refreshList(Context context) {
        notifyDataSetChanged();
    }

    /**
     * Holders read this field when a click happens, so replacing the listener also affects
     * existing rows.
     */
    public void setListener(IAddress listener) {
        this.listener = listener;
    }

    /**
     * One callback for each header tile, plus onListItemClick, which receives the option of the
     * tapped child row.
     */
    public interface IAddress {

        void onListItemClick(AddressListOptions accountsTitle);

        void onSavedAddressClick();

        void onOrderHistoryClick();

        void onWishListClick();

    }

    /**
     * Header holder with three tiles: saved addresses, order history and wishlist.
     */
    public class HeaderViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View savedAddress;
        private View orderHistory;
        private View wishList;
        private TextView txtPaybackPoints;
        private TextView txtUserName;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            orderHistory = itemView.findViewById(R.id.layout_order_history);
            wishList = itemView.findViewById(R.id.layout_wish_list);
            savedAddress = itemView.findViewById(R.id.layout_saved_address);
            txtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);
            txtPaybackPoints = (TextView) itemView.findViewById(R.id.txt_payback_points);
            // The payback line is hidden as soon as the holder is created.
            txtPaybackPoints.setVisibility(View.GONE);

            // This holder listens to all three tiles, and onClick tells them apart by view id.
            orderHistory.setOnClickListener(this);
            wishList.setOnClickListener(this);
            savedAddress.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Any id other than the wish list or saved address tile falls through to order
            // history, which covers layout_order_history.
            int id = v.getId();
            if (id == R.id.layout_wish_list) {
                listener.onWishListClick();
            } else if (id == R.id.layout_saved_address) {
                listener.onSavedAddressClick();
            } else {
                listener.onOrderHistoryClick();
            }
        }
    }

    public class ChildViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgArrow;
        private ImageView imgOption;
        private TextView btnAddrOption;
        private RelativeLayout addrContainer;

        public ChildViewHolder(View itemView) {
            super(itemView);
            addrContainer = (RelativeLayout) itemView.findViewById(R.id.addr_container_view);
            imgArrow = (ImageView) itemView.findViewById(R.id.img_arrow);
            imgOption = (ImageView) itemView.findViewById(R.id.img_option);
            btnAddrOption = (TextView) itemView.findViewById(R.id.btn_address_option);
            // The whole row view is clickable, not only its text.
            itemView.setOnClickListener(this);

            // The font is applied once, when the holder is created, and is not repeated on rebind.
            FontManager.getInstance().setFont(mContext,
                    new TextView[]{btnAddrOption}, FontFamily.OPEN_SANS_REGULAR);
        }

        @Override
        public void onClick(View v) {


            // getLayoutPosition minus one gives the option index, so tapping the row at position 2
            // reports option index 1.
            listener.onListItemClick(addressListOptions.get(getLayoutPosition() - 1));
        }
    }
}
