/*
 * Provides a list adapter that shows each string in the platform's built-in single-line list row,
 * with that row's text forced to the normal style.
 */
package in.pellalor.ecomm.CommonModule.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SortOptionsAdapter extends ArrayAdapter<String> {

    public SortOptionsAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // A null typeface with the normal style means each row, including a recycled one, is drawn
        // in the default font family with no bold or italic.
        textView.setTypeface(null, Typeface.NORMAL);
        return textView;
    }

}
