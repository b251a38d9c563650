/*
 * Lists saved payment cards in a RecyclerView, each with a pay button. The pay button opens
 * EnterCVVActivity for that card, and the hosting BillingActivity receives the result. Null
 * entries keep their position but show a hidden row, and a null or empty list shows no rows. The
 * adapter keeps the caller's list rather than a copy.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.activities.BillingActivity;
import in.pellalor.ecomm.CartModule.activities.EnterCVVActivity;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.pgwrapper.model.CardBase;

import java.util.ArrayList;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.SavedCardViewHolder> {

    /**
     * The initial empty list is always replaced by the constructor argument, which may be null;
     * getItemCount treats null as empty.
     */
    private ArrayList<CardBase> savedCardList = new ArrayList<>();
    private Context context;

    public SavedCardAdapter(Context context, ArrayList<CardBase> savedCard) {
        this.context = context;
        this.savedCardList = savedCard;
    }

    @Override
    public SavedCardViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_saved_card, parent, false);
        return new SavedCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SavedCardViewHolder holder, int position) {

        CardBase card = this.savedCardList.get(position);
        // Null entries are allowed: the row stays in the list, but its content group is hidden so
        // it takes no visible card space.
        if (card != null) {
            holder.savedCardViewGroup.setVisibility(View.VISIBLE);
            // The card_hidden_text string is formatted with the card's last four digits.
            holder.cardNumberView.setText(context.getString(R.string.card_hidden_text, card.getLastFourDigits()));
            // Month and year are joined with a slash exactly as the card returns them, without
            // padding.
            holder.cardExpiryView.setText(card.getExpiryMonth() + "/" + card.getExpiryYear());
            holder.savedCardImageView.setImageResource(card.getCardType().icon);
            // The pay handler is set again on each bind so a recycled holder pays with the card at
            // its new position. Hidden null rows keep whatever handler they last had.
            onPayNowClick(holder.payBtn, position);
        } else if (card == null) {
            holder.savedCardViewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * The position is fixed at bind time, and the card is read from the list only when the button
     * is tapped.
     */
    private void onPayNowClick(Button payBtn, final int position) {
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be a BillingActivity. The result
                // comes back to that activity under SAVED_CARD_REQUEST, and the card travels as an
                // intent extra.
                Intent intent = new Intent(context, EnterCVVActivity.class);
                intent.putExtra(EnterCVVActivity.SAVED_CARD, savedCardList.get(position));
                ((BillingActivity) context).startActivityForResult(intent, BillingActivity.SAVED_CARD_REQUEST);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so onBindViewHolder is never called for either case.
        return savedCardList != null && !savedCardList.isEmpty() ? savedCardList.size() : 0;
    }

    public class SavedCardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout savedCardViewGroup;
        private ImageView savedCardImageView;
        private CheckedTextView cardNumberView;
        private TextView cardExpiryView;
        private Button payBtn;

        public SavedCardViewHolder(View view) {
            super(view);

            this.savedCardViewGroup = (LinearLayout) view.findViewById(R.id.saved_card_view_group);
            this.savedCardImageView = (ImageView) view.findViewById(R.id.card_img);
            this.cardNumberView = (CheckedTextView) view.findViewById(R.id.card_number_view);
            this.cardExpiryView = (TextView) view.findViewById(R.id.card_expiry_view);
            this.payBtn = (Button) view.findViewById(R.id.pay_btn);
            // Fonts are set once per holder when it is created: semi-bold for the number and the
            // button, regular for the expiry.
            FontManager.getInstance().setFont(context, new TextView[]{this.cardNumberView, this.payBtn}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(context, this.cardExpiryView, FontFamily.OPEN_SANS_REGULAR);
        }


    }


}
