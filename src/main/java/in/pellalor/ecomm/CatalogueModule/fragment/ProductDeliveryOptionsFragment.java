/*
 * Fills one of two product detail sections, depending on the number argument. For 3 it shows
 * delivery and terms-and-conditions links that open ProductDeliveryActivity; for 2 it renders the
 * product's payment HTML into a text view. HttpGetDrawableTask fetches the images named in that
 * HTML, one task per image. Each finished task stores its picture in the fragment's mImages map
 * and renders the HTML again, so the text fills in image by image. Web addresses in the text
 * become links for any number.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDeliveryActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.CommonModule.MyTagHandler;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ProductDeliveryOptionsFragment extends Fragment {

    private Product mProduct;
    private TextView points;
    private LinearLayout tAndcSection, freeShipping;
    /**
     * Section selector from the arguments; only 2 and 3 change the view, and any other value
     * leaves the layout as inflated apart from linking.
     */
    int number;
    // Downloaded payment images by address, so each image in the HTML shows its own picture.
    private final Map<String, Drawable> mImages = new HashMap<>();

    /**
     * number is stored as a serializable Integer and unboxed with a cast in onCreateView.
     */
    public static ProductDeliveryOptionsFragment newInstance(Product product, int number) {
        ProductDeliveryOptionsFragment fragment = new ProductDeliveryOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putSerializable("number", number);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_product_delivery_options, container, false);
        Bundle bundle = getArguments();
        mProduct = (Product) bundle.getSerializable("product");
        number = (Integer) bundle.getSerializable("number");
        points = (TextView) view.findViewById(R.id.points_details);
        freeShipping = (LinearLayout) view.findViewById(R.id.free_shipping_section);
        tAndcSection = (LinearLayout) view.findViewById(R.id.tandc_section);

        FontManager.getInstance()
                .setFont(getActivity(), new TextView[]{points}, FontFamily.OPEN_SANS_REGULAR);

        if (number == 3) {
            // Delivery info is present inside this branch. Missing terms hide the terms section,
            // and otherwise both sections are made visible; the points text is hidden either way.
            if (mProduct.getProductDeliveryInfo().getDeliveryInfo() != null) {
                final String deliveryInfo = mProduct.getProductDeliveryInfo().getDeliveryInfo();
                if (mProduct.getProductDeliveryInfo().getDeliveryInfo() == null) {
                    freeShipping.setVisibility(View.GONE);
                }
                if (mProduct.getProductDeliveryInfo().getTermsAndConditions() == null) {
                    tAndcSection.setVisibility(View.GONE);
                }
                if (mProduct.getProductDeliveryInfo().getTermsAndConditions() != null && mProduct.getProductDeliveryInfo().getDeliveryInfo() != null){
                    freeShipping.setVisibility(View.VISIBLE);
                    tAndcSection.setVisibility(View.VISIBLE);
                }
                // Strings are immutable and this result is not kept, so the chain leaves
                // deliveryInfo unchanged and nothing is shown from it.
                deliveryInfo.replaceAll("<br>", "")
                        .replaceAll("<p>", "")
                        .replaceAll("</ul>", "")
                        .replaceAll("<ul>", "")
                        .replaceAll("</span>", "")
                        .replaceAll("<span>", "")
                        .replaceAll("<strong>", "")
                        .replaceAll("style", "")
                        .replaceAll("color:", "")
                        .replaceAll("<ahref=\"http:", "")
                        .replaceAll("\t", "")
                        .replaceAll("\n", "")
                        .replaceAll("href", "");

                points.setVisibility(View.GONE);
            }
            // Both links open ProductDeliveryActivity with the product; only the flag extra
            // differs, "1" here and "2" for free shipping.
            tAndcSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(),ProductDeliveryActivity.class);
                    i.putExtra("product", mProduct);
                    i.putExtra("flag","1");
                    startActivity(i);
                }
            });
            freeShipping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(),ProductDeliveryActivity.class);
                    i.putExtra("product", mProduct);
                    i.putExtra("flag","2");
                    startActivity(i);
                }
            });

        }
        if (number == 2)
        {
            points.setVisibility(View.VISIBLE);
            // Without payment HTML, section 2 only makes points visible and leaves its text as
            // inflated.
            if (mProduct.getPaymentInfoHtml() != null) {
                // Strips a fixed set of tags, attribute names and the "Payment Info" heading
                // before rendering; replaceAll takes regular expressions, so new patterns with
                // special characters need escaping. "style" and "href" go only as attribute
                // names, so words such as "stylish" keep their letters.
                final String paymentInfoHtml = mProduct.getPaymentInfoHtml()
                        .replaceAll("<br>", "")
                        .replaceAll("<p>", "")
                        .replaceAll("</ul>", "")
                        .replaceAll("<ul>", "")
                        .replaceAll("</span>", "")
                        .replaceAll("<span>", "")
                        .replaceAll("<strong>", "")
                        .replaceAll("style(?=\\s*=)", "")
                        .replaceAll("color:", "")
                        .replaceAll("<ahref=\"http:", "")
                        .replaceAll("href(?=\\s*=)", "")
                        .replaceAll("Payment Info", "");

                // The first render calls this getter once for each image in the HTML. It starts a
                // download for that address, hides both delivery sections and returns null, so the
                // image is left out for now.
                points.setText(Html.fromHtml(paymentInfoHtml, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        HttpGetDrawableTask task = new HttpGetDrawableTask(points, paymentInfoHtml);
                        freeShipping.setVisibility(View.GONE);
                        tAndcSection.setVisibility(View.GONE);
                        task.execute(source);
                        return null;
                    }
                }, new MyTagHandler()));
                // The colour is applied after the text is set and holds for later re-renders by
                // the tasks.
                points.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
            }
        }
        // Runs for any number, after any HTML has been set, turning web addresses in points into
        // links.
        Linkify.addLinks(points, Linkify.WEB_URLS);
        return view;
    }


    /**
     * Downloads one image and renders the whole HTML into the text view again once it arrives. As
     * an inner class, it writes to the enclosing fragment's mImages.
     */
    public class HttpGetDrawableTask extends AsyncTask<String, Void, Drawable> {
        TextView taskTextView;
        String taskHtmlString;
        /**
         * Address this task fetched, kept so onPostExecute can store the picture under the key the
         * image getter will look up.
         */
        String taskSource;

        HttpGetDrawableTask(TextView textView, String htmlString) {
            this.taskTextView = textView;
            this.taskHtmlString = htmlString;
        }

        /**
         * Runs off the main thread. A malformed address yields a transparent placeholder, which is
         * still stored and rendered; other I/O errors yield null, and onPostExecute then does
         * nothing.
         */
        @Override
        protected Drawable doInBackground(String... strings) {
            Drawable d = null;
            taskSource = strings[0];

            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(input));
                    // The view's resources, since the fragment may have left its activity by now.
                    d = new BitmapDrawable(taskTextView.getResources(), bm);
                }
                // Bounds at the bitmap's own size are needed, since a drawable with empty bounds
                // renders with no size in the text.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (MalformedURLException e) {
                d = new ColorDrawable(Color.TRANSPARENT);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return d;
        }

        @Override
        protected void onPostExecute(final Drawable drawable) {
            if (drawable != null) {
                // Each image in the HTML gets its own picture; one still on its way is left out
                // until its task renders the text again.
                mImages.put(taskSource, drawable);
                // This getter only reads mImages and starts no task, so rendering again neither
                // downloads again nor loops.
                taskTextView.setText(Html.fromHtml(taskHtmlString, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return mImages.get(source);
                    }
                }, new MyTagHandler()));
            }
        }
    }
}
