/*
 * Adds space pixels of offset above, right of and below every item, and to the left of the first
 * item only, so neighbours are parted by one gap.
 */
package in.pellalor.ecomm.MainModule.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginDecorator extends RecyclerView.ItemDecoration{
    private int space;

    public MarginDecorator(int space) {
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view) == 0)
            outRect.left = space;
        outRect.top = space;
        outRect.right = space;
        outRect.bottom = space;
    }

}
