/*
 * Backs a sectioned list of payment options built on SectionListAdapter. Each entry in sections
 * describes one section. A SaveCard section lists every entry of savedCards with the saved-card
 * row layout, and any other section lists every entry of paymentMethods with the plain row layout.
 * Counting, item lookup, row view type, row layout and view building all repeat that same SaveCard
 * test, so they must change together. The setters only swap list references, and deleting a card
 * is passed to the listener.
 */
package in.pellalor.ecomm.CartModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CartModule.model.object.PaymentMethod;
import in.pellalor.ecomm.Utils.adapter.SectionListAdapter;
import in.pellalor.ecomm.Utils.utils.IndexPath;
import in.pellalor.pgwrapper.model.CardBase;

import java.util.ArrayList;

public class PaymentMethodAdapter extends SectionListAdapter {
    private ArrayList<CardBase> savedCards;
    private ArrayList<PaymentMethod> paymentMethods;
    /**
     * Indexed by section number. Example: sections [SaveCard, Other] with 2 cards and 3 methods
     * gives 2 card rows and then 3 method rows.
     */
    private ArrayList<PaymentMethod> sections;
    private Context context;
    private PaymentMethodActionListener listener;

    /**
     * Starts with empty lists, so there are no sections and no rows until the setters supply data.
     */
    public PaymentMethodAdapter(Context context, PaymentMethodActionListener listener) {
        this.context = context;
        this.listener = listener;
        savedCards = new ArrayList<>();
        paymentMethods = new ArrayList<>();
        sections = new ArrayList<>();
    }

    /**
     * The given lists are stored as they are, with no copy and no null check.
     */
    public PaymentMethodAdapter(Context context, PaymentMethodActionListener listener, ArrayList<CardBase> savedCard, ArrayList<PaymentMethod> paymentMethod, ArrayList<PaymentMethod> section) {
        this.savedCards = savedCard;
        this.listener = listener;
        this.paymentMethods = paymentMethod;
        this.sections = section;
        this.context = context;
    }

    /**
     * Builds a plain method row. Only the title changes on reuse, so the title view is looked up
     * on each call and no holder is kept.
     */
    private View getPaymentMethodView(IndexPath indexPath, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PaymentMethod item = (PaymentMethod) getItem(indexPath);
        if (convertView == null) {
            convertView = mInflater.inflate(getSectionRowLayoutId(indexPath.getSectionValue()), null);
        }
        ((TextView) convertView.findViewById(R.id.payment_method_title)).setText(item.getName());
        return convertView;
    }

    private View getSavedCardView(IndexPath indexPath, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CardBase rowItem = (CardBase) getItem(indexPath);
        ViewHolder holder;
        // The holder is stored in the view's tag so a reused row skips the findViewById lookups.
        // Reuse relies on getRowViewType, so a recycled view comes from the saved-card layout.
        if (convertView == null) {
            convertView = mInflater.inflate(getSectionRowLayoutId(indexPath.getSectionValue()), null);
            holder = new ViewHolder();
            holder.cardImg = (ImageView) convertView.findViewById(R.id.card_img);
            holder.cardNumber = (TextView) convertView.findViewById(R.id.card_number);
            holder.cardExpiry = (TextView) convertView.findViewById(R.id.card_expiry);
            holder.deleteBtn = convertView.findViewById(R.id.trash_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cardImg.setImageResource(rowItem.getCardType().icon);
        holder.cardNumber.setText(rowItem.getDisplayCardNumber());
        holder.cardExpiry.setText(rowItem.getDisplayExpiryDate());
        // The click handler is set again on every bind so it captures this row's card rather than
        // one the view showed before. Taps are ignored when there is no listener.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteCard(rowItem);
                }
            }
        });
        return convertView;
    }

    public int getCountForSection(int section) {
        // Every non-SaveCard section repeats the full paymentMethods count, so two such sections
        // list the same methods twice.
        return sections.get(section) == PaymentMethod.SaveCard ? savedCards.size() : paymentMethods.size();
    }

    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        PaymentMethod paymentSection = sections.get(section);
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(getSectionHeaderLayoutId(section), null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.payment_method_title);
        // The name is set on every call so a reused header never shows an earlier section's text.
        name.setText(paymentSection.getName());
        // When the first section is Other, the header reads "Available Options" instead of that
        // method's name. An Other section in any later position keeps its own name.
        if (paymentSection == PaymentMethod.Other && section == 0) {
            name.setText("Available Options");
        }
        return convertView;
    }

    public Object getItem(IndexPath indexPath) {
        if (indexPath.isSectionHeader()) {
            return null;
        }
        // The same SaveCard test as counting and layout, so every other section reads paymentMethods.
        return sections.get(indexPath.getSectionValue()) == PaymentMethod.SaveCard ? savedCards.get(indexPath.getRowValue()) : paymentMethods.get(indexPath.getRowValue());
    }

    public long getItemId(IndexPath indexPath) {
        // Every row reports id 0.
        return 0;
    }

    public int getNumberOfSections() {
        return sections.size();
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return this.paymentMethods;
    }

    public int getRowViewType(IndexPath indexPath) {
        // Returns 0 for saved-card rows and 1 for method rows, matching the count of 2 below, so a
        // recycled view always fits the layout getView expects.
        return sections.get(indexPath.getSection().intValue()) == PaymentMethod.SaveCard ? 0 : 1;
    }

    public int getRowViewTypeCount() {
        return 2;
    }

    public ArrayList<CardBase> getSavedCards() {
        return this.savedCards;
    }

    public int getSectionHeaderLayoutId(int section) {
        // All headers share one layout, which agrees with the single section view type, 0, and its
        // count of 1.
        return R.layout.payment_method_header_layout;
    }

    public int getSectionRowLayoutId(int section) {
        return sections.get(section) == PaymentMethod.SaveCard ? R.layout.saved_card_row_layout : R.layout.payment_method_row_layout;
    }

    public int getSectionViewType(int section) {
        return 0;
    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    public ArrayList<PaymentMethod> getSections() {
        return this.sections;
    }

    public View getView(IndexPath indexPath, View convertView, ViewGroup parent) {
        // Dispatch uses the same SaveCard test as getItem, so each row builder receives the item
        // type it casts to.
        return sections.get(indexPath.getSectionValue()) == PaymentMethod.SaveCard ? getSavedCardView(indexPath, convertView, parent) : getPaymentMethodView(indexPath, convertView, parent);
    }

    public boolean isEnabled(IndexPath indexPath) {
        // Every index path, headers included, is reported as enabled.
        return true;
    }

    /**
     * These setters replace references only; the caller has to refresh the list for the new data
     * to show.
     */
    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setSavedCards(ArrayList<CardBase> savedCards) {
        this.savedCards = savedCards;
    }

    public void setSections(ArrayList<PaymentMethod> sections) {
        this.sections = sections;
    }

    public interface PaymentMethodActionListener {
        void deleteCard(CardBase cardBase);
    }

    private class ViewHolder {
        TextView cardExpiry;
        ImageView cardImg;
        TextView cardNumber;
        View deleteBtn;

        private ViewHolder() {
        }
    }
}
