package in.pellalor.ecomm.CatalogueModule.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductImagesAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.ZoomInZoomOutAdapter;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductImages;

import java.util.ArrayList;

/**
 * Full-screen zoomable gallery of a product's images, opened at the image tapped on the product
 * page, with a thumbnail strip that is hidden while an image is zoomed in.
 */
public class ImageZommingActivity extends AppCompatActivity implements ZoomInZoomOutAdapter.ImageZoom,
        ProductImagesAdapter.ProductClickListener {

    private ViewPager mViewPager;
    private RecyclerView mGallery;
    private ProductImagesAdapter mGalleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zomming);
        Bundle extras = getIntent().getExtras();
        Product product = (Product) extras.getSerializable("ProductImages");
        int position = (Integer) extras.getSerializable("ProductImagePosition");

        // The same images as the product page's pager, so the tapped position matches.
        ArrayList<ProductImages> images = new ArrayList<>();
        for (ProductImages image : product.getProductImages()) {
            if ("GALLERY".equals(image.imageType) && "primaryImage".equals(image.format)) {
                images.add(image);
            }
        }

        ZoomInZoomOutAdapter zoomAdapter = new ZoomInZoomOutAdapter(this);
        zoomAdapter.setListener(this);
        zoomAdapter.updateImageList(images);
        mViewPager = (ViewPager) findViewById(R.id.zoom_pager);
        mViewPager.setAdapter(zoomAdapter);

        mGalleryAdapter = new ProductImagesAdapter(this);
        mGalleryAdapter.setListener(this);
        mGalleryAdapter.setProductList(images, images);
        mGallery = (RecyclerView) findViewById(R.id.gallery);
        mGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGallery.setAdapter(mGalleryAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mGalleryAdapter.toggleSelection(position);
                mGallery.scrollToPosition(position);
            }
        });
        mViewPager.setCurrentItem(position);
        mGalleryAdapter.toggleSelection(position);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void hideGallery(Boolean isZoomedIn) {
        mGallery.setVisibility(isZoomedIn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showProductDetailsPage(ProductImages product, int layoutPosition) {
        mViewPager.setCurrentItem(layoutPosition);
    }
}
