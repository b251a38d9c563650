/*
 * Pages through product images in a ViewPager, building each page as a zoomable TouchImageView
 * that Picasso fills from the image URL. Whenever the user moves an image, the page reports
 * whether it is zoomed to the registered ImageZoom listener. setPrimaryItem records the page on
 * screen, which getCurrentPosition then returns.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.pellalor.ecomm.CatalogueModule.helper.TouchImageView;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductImages;

import java.util.ArrayList;

public class ZoomInZoomOutAdapter extends PagerAdapter {

   ArrayList<ProductImages > mProductImages ;
   Context context;
    public ImageZoom listener;
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public ZoomInZoomOutAdapter(Context ctx){

        context = ctx;
        mProductImages    = new ArrayList<> ();
    }

    @Override
    public int getCount() {
        return mProductImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so an identity check is enough.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for every call and nothing is reused. Picasso loads the image
        // asynchronously into it.
        final TouchImageView productImageView = new TouchImageView(container.getContext());
        Picasso.with(context).load(mProductImages.get(position).url).into(productImageView);

        productImageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // listener is used without a null check, so setListener must run before the user
                // can drag an image.
                listener.hideGallery(productImageView.isZoomed());
           }
        });
        ((ViewPager) container).addView(productImageView, 0);
        return productImageView;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page shown, not a neighbour the pager builds ahead.
        currentPosition = position;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    public void updateImageList(ArrayList<ProductImages > imageList) {
        // Swaps in the caller's list, which is kept, not copied.
        mProductImages = imageList;
        // The default PagerAdapter.getItemPosition returns POSITION_UNCHANGED, so this call
        // updates the page count but keeps pages already built.
        notifyDataSetChanged();
    }
    public void setListener(ImageZoom l) {
        this.listener = l;
    }

    public interface ImageZoom {
        /**
         * Receives the zoom state of the page that moved, read from TouchImageView.isZoomed on
         * each move.
         */
        void hideGallery(Boolean isZoomedIn);
    }
}
