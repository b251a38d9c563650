/*
 * Pages through payback promotion texts in a ViewPager. Each string gets one centred, white
 * TextView, built in instantiateItem and removed in destroyItem. updatePayBackList replaces the
 * texts with HTML-stripped copies and then notifies. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt after that notify.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.CommonModule.Utils;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

public class PayBackPointsPagerAdapter extends PagerAdapter {

    ArrayList<String> mPayBack;

    Context context;
    /**
     * Holds the position most recently instantiated, which is not necessarily the page on screen,
     * because ViewPager also builds the pages next to the current one.
     */
    private int currentPosition;

    public PayBackPointsPagerAdapter(Context context) {

        this.context = context;
        mPayBack = new ArrayList<>();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((TextView) object);
    }

    @Override
    public int getCount() {
        return mPayBack.size();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TextView view = new TextView(context);

        this.currentPosition = position;
        // setPadding takes pixels, while setTextSize(16) below is in scaled pixels.
        view.setPadding(24, 0, 24, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, R.color.white));
        view.setText(mPayBack.get(position));
        view.setTextSize(16);
        FontManager.getInstance().setFont(context, new TextView[]{view}, FontFamily.OPEN_SANS_REGULAR);
        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((TextView) object);
    }

    /**
     * Pages are rebuilt on every update, so a reloaded product shows its own promotions.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updatePayBackList(ArrayList<String> payBack) {

        // A null or empty list keeps the old texts, but notifyDataSetChanged still runs, so the
        // pages are rebuilt with those texts.
        if (payBack != null && !payBack.isEmpty()) {
            mPayBack.clear();
            for (int i = 0; i < payBack.size(); i++) {
                // Each string goes through Utils.removeHTMLTags, and the result is stored as a
                // String.
                mPayBack.add(Utils.removeHTMLTags(payBack.get(i)).toString());
            }
        }
        notifyDataSetChanged();
    }
}
