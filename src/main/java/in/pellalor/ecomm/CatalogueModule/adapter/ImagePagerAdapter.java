package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.ImageZommingActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductImages;
import in.pellalor.ecomm.Networking.FGRestClient;

import java.util.ArrayList;

/**
 * Pager of product images; tapping a page opens the zoom screen at that image.
 */
public class ImagePagerAdapter extends PagerAdapter {

	public ImagePagerAdapter(Context context) {
		this.context = context;
		mProductImages = new ArrayList<ProductImages>();
		imageLoader = FGRestClient.getInstance(context).getImageLoader();
	}

	Context context;
	ArrayList<ProductImages> mProductImages;
	private ImageLoader imageLoader;
	/** Product passed on to the zoom screen. **/
	private Product product;
	/**
	 * Never assigned in this class, so getCurrentPosition always returns 0.
	 */
	private int currentPosition;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	@Override
	public int getCount() {
		return mProductImages.size();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// An empty URL shows the empty-image drawable with no network load.
		if (!TextUtils.isEmpty(mProductImages.get(position).url)) {
			Picasso.with(context).load(mProductImages.get(position).url).placeholder(R.drawable.ic_empty_image).into(imageView);
		} else {
			imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_empty_image));
		}

		/** Product image click handling is set up through this function **/
		onProductImageClick(imageView, position);

		((ViewPager) container).addView(imageView, 0);

		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (ImageView) object;
	}

	/** Pages are rebuilt on every update, so a reloaded product shows its own images. **/
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** Product image click handling is set up in this function **/
	private void onProductImageClick(ImageView productImage, final int productImagePagerPosition) {
		productImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImageZommingActivity(productImagePagerPosition);
			}
		});
	}

	/** Start image zoom activity to show the respective product image in zoom view. **/
	private void startImageZommingActivity(int currentPosition) {
		// Without a product nothing happens on tap; the whole product and the tapped index are
		// passed to the zoom screen.
		if (product != null) {
			Intent mIntent = new Intent(context, ImageZommingActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("ProductImages", product);
			b.putSerializable("ProductImagePosition", currentPosition);
			mIntent.putExtras(b);
			context.startActivity(mIntent);
		}
	}

	/** Updates the product; all images of that product are stored in this object. **/
	public void updateImageList(ArrayList<ProductImages> productImages, Product product) {

		this.product = product;

		// A null or empty list keeps the images already shown, though the product is still
		// replaced.
		if (productImages != null && !productImages.isEmpty()) {
			this.mProductImages.clear();
			this.mProductImages.addAll(productImages);
		}
		notifyDataSetChanged();

	}

}
