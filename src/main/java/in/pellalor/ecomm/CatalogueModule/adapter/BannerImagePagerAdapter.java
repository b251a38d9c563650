/*
 * Supplies a ViewPager with one ImageView per banner, stretched to fill the page. The image comes
 * from the banner URL through Picasso, or a placeholder is used when the URL is empty. A tap
 * reports the banner at that page to a BannerClickListener. updateBannerList swaps in a new list
 * and tells the pager to rebuild its pages.
 */
package in.pellalor.ecomm.CatalogueModule.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.model.object.Banner;

import java.util.ArrayList;

public class BannerImagePagerAdapter extends PagerAdapter {

	public BannerImagePagerAdapter(Context context) {
		this.context = context;
		bannersList = new ArrayList<Banner>();
	}

	Context context;
	ArrayList<Banner> bannersList;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	@Override
	public int getCount() {
		return bannersList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// An empty or null URL skips Picasso and shows the placeholder drawable directly.
		if (!TextUtils.isEmpty(bannersList.get(position).getBannerUrl())) {
			Picasso.with(context).load(bannersList.get(position).getBannerUrl()).placeholder(R.drawable.banner_image_placeholder).into(imageView);
		} else {
			imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.banner_image_placeholder));
		}

		((ViewPager) container).addView(imageView, 0);
		// The listener is called without a null check, so setBannerListener must be called before
		// any banner can be tapped.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.bannerSelected(bannersList.get(position));
			}
		});
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity, because instantiateItem returns the view itself as the
		// key.
		return view == (ImageView) object;
	}

	private BannerClickListener listener;

	public void setBannerListener(BannerClickListener listener) {
		this.listener = listener;
	}

	public interface BannerClickListener {
		public void bannerSelected(Banner banner);
	}

	/**
	 * Keeps the given list object rather than copying it. It must not be null, since getCount
	 * reads its size.
	 */
	public void updateBannerList(ArrayList<Banner> banners) {
		this.bannersList = banners;
		notifyDataSetChanged();

	}
}
