/*
 * Shows the detail page for one product and handles what the user can do from it: add to cart, buy
 * now, wishlist, share and the notify-me requests. newInstance stores the product code and
 * category, and onCreate starts addProductDetailApi with them. onCreateView binds every view and
 * wires the click handlers. A successful load stores the product in mProduct, and setData renders
 * images, prices, stock, offers, size and colour variants, the delivery-pincode text and one of
 * four bottom action bars. The loaded product, its code in productId and the reused image, offer
 * and variant lists are shared between the render path and the cart, wishlist and pincode
 * callbacks. Several methods cast the host to ProductDetailsActivity, so the fragment only works
 * inside that activity.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.AnalyticsModule.AnalyticsProduct;
import in.pellalor.ecomm.AnalyticsModule.services.GTMManager;
import in.pellalor.ecomm.CartModule.activities.CartActivity;
import in.pellalor.ecomm.CartModule.api.CartAPI;
import in.pellalor.ecomm.CartModule.model.object.Cart;
import in.pellalor.ecomm.CatalogueModule.Enums.ProductDetailsEnum;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDeliveryActivity;
import in.pellalor.ecomm.CatalogueModule.activities.ProductDetailsActivity;
import in.pellalor.ecomm.CatalogueModule.adapter.ImagePagerAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.PayBackPointsPagerAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductColorAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductDetailsPagerAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.ProductSizeAdapter;
import in.pellalor.ecomm.CatalogueModule.adapter.TryAdapterHorizontal;
import in.pellalor.ecomm.CatalogueModule.adapter.TryAdapterVertical;
import in.pellalor.ecomm.CatalogueModule.api.ProductAPI;
import in.pellalor.ecomm.CatalogueModule.model.object.BaseOptions;
import in.pellalor.ecomm.CatalogueModule.model.object.PotentialsPromotion;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CatalogueModule.model.object.ProductImages;
import in.pellalor.ecomm.CatalogueModule.widget.NotifyMeDialog;
import in.pellalor.ecomm.CatalogueModule.widget.notifyMePriceDialog;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.CommonModule.MyTagHandler;
import in.pellalor.ecomm.CommonModule.PincodeDialog;
import in.pellalor.ecomm.CommonModule.WrapContentHeightViewPager;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the host activity's delivery callback and as the click listener for the colour and size
 * adapters. The host gets this instance through setListener in bindViews.
 */
public class SingleProductFragment extends Fragment implements ProductDetailsActivity.SetDelivary, ProductColorAdapter.ProductClickListener, ProductSizeAdapter.ProductClickListener {

    /**
     * Argument key for the product code; newInstance writes it and onCreate reads it.
     */
    private static final String PRODUCT_ID_KEY = "in.pellalor.catalogue.ui.fragment.SingleProductFragment.productId";
    private static final String BUNDLE_CATEGORY_NAME = "bundle_category_name";
    /**
     * Request codes checked in onActivityResult: both refresh the host menu and product list, and
     * the wishlist code also retries the wishlist toggle once the user is logged in.
     */
    private static final int LOGIN_REQUEST_CODE = 10;
    private static final int LOGIN_REQUEST_CODE_WISHLIST = 11;

    /**
     * Used in two roles: as the result this fragment sets on the host after a pincode change, and
     * as the request code when it opens the cart, whose return then re-checks serviceability.
     */
    public static final int RESULT_CODE_PINCODE_CHANGED = 6;
    /**
     * Static, so the count is shared by every instance of this fragment in the process and is not
     * reset anywhere in this class; only the first load with no saved pincode prompts for one.
     */
    private static int pincodePopUp = 0;

    /**
     * Null until the first successful load; setData and the cart, share and analytics paths
     * dereference it.
     */
    private Product mProduct;
    /**
     * Gallery images handed to the image pager; addProductDetailApi clears it before each setData,
     * which only appends.
     */
    private ArrayList<ProductImages> productImages = new ArrayList<>();
    /**
     * Offer and promotion texts for the offers pager; setData clears and rebuilds it on every
     * render.
     */
    private ArrayList<String> payBack = new ArrayList<>();
    /**
     * Starts as the argument code and is replaced in setData by the loaded product's code, so
     * cart, wishlist and notify-me calls target the variant that is on screen.
     */
    private String productId;
    /**
     * Created fresh in each onResume and unregistered in onPause, so broadcasts are only handled
     * while the fragment is resumed.
     */
    private BroadcastReceiver changeFragment;

    private ProgressBar progressBar;
    private View containerView;
    private ScrollView scrollView;
    private RelativeLayout mainLayout;
    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private ImagePagerAdapter mViewPagerAdapter;
    private PayBackPointsPagerAdapter mPayBackPointsPagerAdapter;
    private CirclePageIndicator mPayBackIndicator;
    private ViewPager mPayBackPager;
    private TextView mKeyFeaturePoints;
    private TextView mKeyFeatureTitle;
    private TextView mProductName;
    private TextView sizeText;
    private TextView colorText;
    private SpannableString pinCodeText;
    private LinearLayout keyFeatureLayout;
    private LinearLayout paybackPagerLayout;
    private View oosBottomView;
    private View oosButServiceableView;
    private LinearLayout paybackLayout;
    private Button addToCart;
    private Button buyNow;
    private Button wishlist;
    private Button shareBtn;

    private WrapContentHeightViewPager productDetailPager;
    private ProductDetailsPagerAdapter productDetailsPagerAdapter;
    private View inStockBottomView;
    private TextView isCod;
    private TextView notServiceableText;
    private TextView notServiceablePincode;
    private LinearLayout notServiceableSection;
    private TextView oldPrice, mainPrice;
    private TextView deliveryTime;
    private TextView payBackPoints;
    private Button notifyMe;
    private Button notifyMeForPincode;
    private String categoryName;

    private TabLayout tabLayout;
    private GTMManager gtmManager;
    private TextView isEmiAvailable;
    private TextView offers;
    private TextView stockLeft;
    private LinearLayout sizeLayout;
    private LinearLayout colorLayout;
    private LinearLayout colorSpace;
    private LinearLayout colorSpaces;
    /**
     * Size and colour choices collected from the product's base options. The same lists are passed
     * to the adapters when they are built and again through setBaseOption after each fill.
     */
    private ArrayList<BaseOptions.Options> baseOptionSize = new ArrayList<>();
    private ArrayList<BaseOptions.Options> baseOptionColor = new ArrayList<>();
    /**
     * Codes of the currently selected size and colour variant, pushed to the adapters so they can
     * mark the selected option.
     */
    private String selectedSizeCode;
    private String selectedColorCode;
    private RecyclerView mRecyclerViewVertical, mRecyclerViewHorizontal;
    private TryAdapterHorizontal adapterHorizontal;
    private TryAdapterVertical adapterVertical;
    private RecyclerView mRecyclerViewColor, mRecyclerViewSize;
    private StaggeredGridLayoutManager mLayoutColor, mLayoutSize;
    private ProductColorAdapter colorAdapter;
    private ProductSizeAdapter sizeAdapter;
    /**
     * Local copy of the product's wishlist flag; toggleWishList reads it to choose add or remove
     * and changes it only after the server call succeeds.
     */
    private boolean isWishList;
    private Button btnNotifyPriceChange;

    /**
     * Adds one unit of the product for the user's saved pincode and turns the returned statusCode
     * into either a cart refresh or a warning dialog.
     */
    private void addCartApi() {

        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(getActivity(), "Adding to Cart");
        progressDialog.show();
        ProductAPI.addCart(getActivity(), productId, User.getUserEnteredPinCode(getActivity()), "1", new ProductAPI.CartAddListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                // Checks that the progress dialog is still showing and the activity is not
                // finishing before dismissing it.
                if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
                // A missing error or an empty message falls back to the product's generic message
                // for an empty status.
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    Dialogs.showWarningAlertWithPositiveBtn(getContext(), mProduct.getProperErrorMessage(""));
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(getContext(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Stays empty if the response has no statusCode, and then falls through to the
                // final branch, which shows the generic message.
                String status = "";
                try {
                    status = jsonObject.getString("statusCode");
                    jsonObject.getString("quantity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stock failures offer a notify-me dialog from the alert's button, for example
                // when statusCode is "noStock".
                if (status.equals("serviceableNoStock") || status.equals("noStock") || status.equals("outOfStock")) {
                    if (getActivity() != null && progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    Dialogs.showWarningAlertWithCancelBtn(getActivity(), mProduct.getProperErrorMessage(status), new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {
                            NotifyMeDialog.showNotifyMeDialog(getActivity(), productId);
                        }
                    });
                } else if (status.equals("serviceableLowStock") || status.equals("lowStock")) {
                    if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // The low-stock message gets a pincode appended: the product's own pincode if
                    // it has one, otherwise the user's saved one. For example, product pincode
                    // "400001" gives the message followed by " 400001", and with neither pincode
                    // set the message is shown alone.
                    String pincode;
                    if (!TextUtils.isEmpty(mProduct.getPinCode())) {
                        pincode = mProduct.getPinCode();
                    } else {
                        pincode = User.getUserEnteredPinCode(getActivity());
                    }
                    if (pincode.length() > 0)
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), mProduct.getProperErrorMessage(status) + " " + pincode);
                    else
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), mProduct.getProperErrorMessage(status));
                } else if (status.equals("success")) {
                    // The loading dialog is left open here and handed to pullCartDetails, which
                    // dismisses it once the cart refresh finishes.
                    pullCartDetails(progressDialog);
                } else {
                    // Any other non-empty status is mapped to its own message; an empty status
                    // uses the generic message.
                    if (!TextUtils.isEmpty(status)) {
                        if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                        Dialogs.showWarningAlertWithPositiveBtn(getContext(), mProduct.getProperErrorMessage(status));
                    } else {
                        if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                        Dialogs.showWarningAlertWithPositiveBtn(getContext(), mProduct.getProperErrorMessage(""));
                    }
                }
            }
        });
    }

    /**
     * Same add-to-cart request as addCartApi, but on success it opens the cart screen instead of
     * refreshing the cart count, and it does not check whether the activity is finishing before
     * dismissing.
     */
    private void addCartBuyApi() {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(getActivity(), "Adding to Cart");
        progressDialog.show();
        ProductAPI.addCart(getActivity(), productId, User.getUserEnteredPinCode(getActivity()), "1", new ProductAPI.CartAddListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    Dialogs.showWarningAlertWithPositiveBtn(getContext(), mProduct.getProperErrorMessage(""));
                } else {
                    Dialogs.showWarningAlertWithPositiveBtn(getContext(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The dialog is dismissed before the status is parsed, so none of the branches
                // below needs to dismiss it.
                progressDialog.dismiss();
                String status = "";
                try {
                    status = jsonObject.getString("statusCode");
                    jsonObject.getString("quantity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("success")) {
                    // Started for a result with RESULT_CODE_PINCODE_CHANGED, so onActivityResult
                    // either closes this screen with result 20 or re-checks serviceability when
                    // the cart returns.
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    startActivityForResult(intent, RESULT_CODE_PINCODE_CHANGED);
                } else if (status.equals("serviceableNoStock") || status.equals("noStock") || status.equals("outOfStock")) {
                    Dialogs.showWarningAlertWithCancelBtn(getActivity(), mProduct.getProperErrorMessage(status), new Dialogs.DialogClickListener() {
                        @Override
                        public void onClick() {
                            NotifyMeDialog.showNotifyMeDialog(getActivity(), productId);
                        }
                    });
                } else if (status.equals("serviceableLowStock") || status.equals("lowStock")) {
                    String pincode;
                    if (!TextUtils.isEmpty(mProduct.getPinCode())) {
                        pincode = mProduct.getPinCode();
                    } else {
                        pincode = User.getUserEnteredPinCode(getActivity());
                    }
                    if (pincode.length() > 0)
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), mProduct.getProperErrorMessage(status) + " " + pincode);
                    else
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), mProduct.getProperErrorMessage(status));
                } else {
                    if (!TextUtils.isEmpty(status)) {
                        Dialogs.showWarningAlertWithPositiveBtn(getContext(), mProduct.getProperErrorMessage(status));
                    } else {
                        Dialogs.showWarningAlertWithPositiveBtn(getContext(), mProduct.getProperErrorMessage(""));
                    }
                }
            }
        });

    }

    /**
     * Binds every view, builds the pagers and lists, registers with the host and attaches the
     * click handlers. It must run before any load result is rendered, because setData and the
     * callbacks use these fields.
     */
    private void bindViews(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        containerView = view.findViewById(R.id.container_view);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        oosBottomView = view.findViewById(R.id.oos_stock_product_bottom_view);
        oosButServiceableView = view.findViewById(R.id.out_of_stock_for_pincode_bottom_view);
        inStockBottomView = view.findViewById(R.id.instock_product_bottom_view);
        sizeText = (TextView) view.findViewById(R.id.size_text);
        colorText = (TextView) view.findViewById(R.id.color_text);
        stockLeft = (TextView) view.findViewById(R.id.stock_left);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPayBackPager = (ViewPager) view.findViewById(R.id.viewpager_payback);
        mProductName = (TextView) view.findViewById(R.id.product_name);
        mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator);
        mPayBackIndicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator_payback);
        colorLayout = (LinearLayout) view.findViewById(R.id.color_layout);
        sizeLayout = (LinearLayout) view.findViewById(R.id.size_layout);
        colorSpace = (LinearLayout) view.findViewById(R.id.space_color);
        colorSpaces = (LinearLayout) view.findViewById(R.id.space_colors);
        paybackPagerLayout = (LinearLayout) view.findViewById(R.id.viewpager_payback_layout);
        keyFeatureLayout = (LinearLayout) view.findViewById(R.id.key_features_layout);
        // The pager adapters start empty; setData fills them through updateImageList and
        // updatePayBackList.
        mViewPagerAdapter = new ImagePagerAdapter(getContext());
        mPayBackPointsPagerAdapter = new PayBackPointsPagerAdapter(getContext());
        mKeyFeaturePoints = (TextView) view.findViewById(R.id.key_feature_points);
        mKeyFeatureTitle = (TextView) view.findViewById(R.id.key_feature);
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        productDetailPager = (WrapContentHeightViewPager) view.findViewById(R.id.pd_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        productDetailsPagerAdapter = new ProductDetailsPagerAdapter(getChildFragmentManager());
        productDetailPager.setAdapter(productDetailsPagerAdapter);
        // Keeps every detail tab alive, one per ProductDetailsEnum value, so jumping to the EMI or
        // terms tab does not rebuild pages.
        productDetailPager.setOffscreenPageLimit(ProductDetailsEnum.values().length);
        tabLayout.setupWithViewPager(productDetailPager);
        isCod = (TextView) view.findViewById(R.id.cod_is_available);
        notServiceableText = (TextView) view.findViewById(R.id.not_serviceable_text);
        notServiceablePincode = (TextView) view.findViewById(R.id.not_serviceable_pincode);
        notServiceableSection = (LinearLayout) view.findViewById(R.id.not_serviceable_section);
        oldPrice = (TextView) view.findViewById(R.id.old_price);
        mainPrice = (TextView) view.findViewById(R.id.current_price);
        isEmiAvailable = (TextView) view.findViewById(R.id.emi_available);
        offers = (TextView) view.findViewById(R.id.offers_promotions);
        deliveryTime = (TextView) view.findViewById(R.id.deliver_time);
        payBackPoints = (TextView) view.findViewById(R.id.txt_payback_points);
        addToCart = (Button) view.findViewById(R.id.add_to_cart);
        buyNow = (Button) view.findViewById(R.id.buy_now);
        wishlist = (Button) view.findViewById(R.id.wishlist);
        notifyMe = (Button) view.findViewById(R.id.notify_me_for_stock);
        notifyMeForPincode = (Button) view.findViewById(R.id.notify_me_for_stock_for_pincode);
        paybackLayout = (LinearLayout) view.findViewById(R.id.payback_layout);
        btnNotifyPriceChange = (Button) view.findViewById(R.id.btn_notify_price_change);
        shareBtn = (Button) view.findViewById(R.id.share);
        mRecyclerViewVertical = (RecyclerView) view.findViewById(R.id.recycler_view_vertical);
        mRecyclerViewVertical.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        adapterVertical = new TryAdapterVertical(getActivity());
        mRecyclerViewVertical.setAdapter(adapterVertical);
        mRecyclerViewHorizontal = (RecyclerView) view.findViewById(R.id.recycler_view_horizontal);
        mRecyclerViewHorizontal.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        adapterHorizontal = new TryAdapterHorizontal(getActivity());
        mRecyclerViewHorizontal.setAdapter(adapterHorizontal);

        ((ProductDetailsActivity)getActivity()).setListener(this);
        // The inline spinner shows and the content stays hidden until a load succeeds and
        // addProductDetailApi makes the container visible.
        progressBar.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.GONE);

        // Both variant pickers lay their options out in three vertical columns.
        mLayoutColor = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mLayoutSize = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerViewColor = (RecyclerView) view.findViewById(R.id.recycler_view_color);
        mRecyclerViewColor.setHasFixedSize(true);
        mRecyclerViewColor.setLayoutManager(mLayoutColor);
        // Receives productId as it is at bind time, which is the argument code rather than the
        // loaded product's code.
        colorAdapter = new ProductColorAdapter(getActivity(), baseOptionColor,productId);
        mRecyclerViewColor.setAdapter(colorAdapter);
        colorAdapter.setListener(this);

        mRecyclerViewSize = (RecyclerView) view.findViewById(R.id.recycler_view_size);
        mRecyclerViewSize.setHasFixedSize(true);
        mRecyclerViewSize.setLayoutManager(mLayoutSize);
        // Turns off nested scrolling for the vertical list so it moves with the outer ScrollView
        // instead of scrolling inside it.
        mRecyclerViewVertical.setNestedScrollingEnabled(false);
        sizeAdapter = new ProductSizeAdapter(getActivity(), baseOptionSize,productId);
        mRecyclerViewSize.setAdapter(sizeAdapter);
        sizeAdapter.setListener(this);


        mViewPager.setAdapter(mViewPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        mPayBackPager.setAdapter(mPayBackPointsPagerAdapter);
        mPayBackIndicator.setViewPager(mPayBackPager);
        productDetailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int j) {

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCartApi();
            }
        });

        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCartBuyApi();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user, login is started with the wishlist request code, and
                // onActivityResult retries the toggle after a successful login.
                if (User.getInstance(getActivity()) == null) {
                    Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE_WISHLIST);
                } else {
                    toggleWishList();
                }
            }
        });

        isEmiAvailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the EMI tab in the detail pager and scrolls to the bottom of the page,
                // where the pager sits.
                int emiposition = productDetailsPagerAdapter.getEMIPosition();
                productDetailPager.setCurrentItem(emiposition);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        notifyMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productNotifyMe();
            }
        });

        notifyMeForPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productNotifyMe();
            }
        });

        btnNotifyPriceChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productNotifyMePrice();
            }
        });

        //SetFont for all the TextViews
        FontManager.getInstance().setFont(getActivity(), new TextView[]{mProductName, addToCart, buyNow, sizeText, colorText, payBackPoints,
                btnNotifyPriceChange, isEmiAvailable, notServiceablePincode, notServiceableText}, FontFamily.OPEN_SANS_SEMI_BOLD);

        FontManager.getInstance().setFont(getActivity(), new TextView[]{mKeyFeatureTitle, mainPrice}, FontFamily.OPEN_SANS_BOLD);

        FontManager.getInstance().setFont(getActivity(), new TextView[]{mKeyFeaturePoints, oldPrice, deliveryTime},
                FontFamily.OPEN_SANS_REGULAR);

    }

    /**
     * Posts the scroll to the main thread's queue so it runs after the click handler returns,
     * bringing the offers pager to the top of the scroll view.
     */
    private final void focusOnView() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, paybackPagerLayout.getTop());
            }
        });
    }

    /**
     * The only place that sets the arguments onCreate needs; without them onCreate loads nothing.
     */
    public static SingleProductFragment newInstance(String productId, String name) {
        SingleProductFragment productFragment = new SingleProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCT_ID_KEY, productId);
        bundle.putString(BUNDLE_CATEGORY_NAME, name);
        productFragment.setArguments(bundle);
        return productFragment;
    }

    /**
     * The pincode dialog reopens itself on every failure, showing the failure message. On
     * success the activity result marks the pincode as changed, so the caller can refresh, and the
     * product list is refreshed.
     */
    private void popupPinCodeDialog(String message) {
        PincodeDialog.showPinCodeDialog(getActivity(), message, new PincodeDialog.PincodeResponseListener() {
            @Override
            public void onFail(String message) {
                popupPinCodeDialog(message);
            }

            @Override
            public void onSuccess(String town, String pincode) {
                setTextPincode();
                if (getActivity() != null)
                    getActivity().setResult(RESULT_CODE_PINCODE_CHANGED);
                refreshProductAdapter();
            }
        });
    }

    /**
     * Refreshes the cart after a successful add, then shows a toast and sends the analytics event.
     * Both outcomes dismiss the dialog that addCartApi left open.
     */
    private void pullCartDetails(final ProgressDialog dialog) {
        CartAPI.getCart(getActivity(), new CartAPI.CartListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                if (dialog != null && dialog.isShowing() && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(getActivity(), "Can not update cart item count.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(Cart cart) {
                Toast.makeText(getActivity(), "Product has been successfully added to cart", Toast.LENGTH_LONG).show();
                sendAddCartItemEvent();
                if (dialog != null && dialog.isShowing() && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the host to refresh its product list; the cast requires the host to be
     * ProductDetailsActivity.
     */
    private void refreshProductAdapter() {
        ProductDetailsActivity activity = (ProductDetailsActivity) getActivity();
        activity.refreshProductAdapter();
    }

    /**
     * Reports an add-to-cart of quantity 1 using the product's selling price. A
     * NullPointerException, for example from a missing price or a tracker not yet created, only
     * skips the event.
     */
    private void sendAddCartItemEvent() {
        try {
            AnalyticsProduct analyticsProduct = new AnalyticsProduct(mProduct.getCode(), mProduct.getName(), mProduct.getCsp().getValue()
                    , "", "", 1);
            gtmManager.gtmProductAddToCart(analyticsProduct, categoryName, 1);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Reports a detail view tagged with the category from the arguments; a null product or a
     * NullPointerException skips it without effect on the page.
     */
    private void sendProductImpression(Product product) {
        if (product != null) {
            try {
                AnalyticsProduct analyticsProduct = new AnalyticsProduct(
                        product.getCode(), product.getName(), product.getCsp().getValue(),
                        "", categoryName, 0);
                gtmManager.gtmProductDetailImpression(analyticsProduct, categoryName);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Renders mProduct into the views. It only appends to productImages and the two variant lists,
     * so callers must clear those first or entries would repeat.
     */
    private void setData() {

        productId = mProduct.getCode();
        if (mProduct.isCodAvailable()) {
            isCod.setClickable(true);
            isCod.setVisibility(View.VISIBLE);
            // With cash on delivery available, tapping the label opens the delivery screen with
            // the product and flag "1"; otherwise the label is made non-clickable and shows the
            // not-available text in red.
            isCod.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductDeliveryActivity.class);
                    intent.putExtra("product", mProduct);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
            });
        } else {
            isCod.setClickable(false);
            isCod.setText(R.string.cod_is_not_available);
            if (getActivity() != null)
                isCod.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_color));
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mPayBackPager.getAdapter().notifyDataSetChanged();
        // The offer list is rebuilt from scratch below, unlike the image and variant lists, which
        // the caller clears.
        payBack.clear();
        isWishList = mProduct.isWishList();

        if (isWishList) {
            wishlist.setBackgroundResource(R.drawable.ic_wishlist);
        } else {
            wishlist.setBackgroundResource(R.drawable.ic_heart_graycolor);
        }

        // The tab contents are only updated while the host is alive, since the pager adapter's
        // child fragments belong to it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            productDetailsPagerAdapter.productUpdate(mProduct);
            productDetailsPagerAdapter.notifyDataSetChanged();
        }

        productDetailPager.getAdapter().notifyDataSetChanged();

        if (payBackPoints != null && mProduct != null) {

            // Points equal to 0 hide the points row; any other value is formatted into the points
            // string.
            if (mProduct.getPayBackPoints() == 0) {
                paybackLayout.setVisibility(View.GONE);
            } else {
                paybackLayout.setVisibility(View.VISIBLE);
                if (payBackPoints != null && getActivity() != null) {
                    payBackPoints.setText(getActivity().getString(R.string.txt_payback_points, mProduct.getPayBackPoints()));
                }
            }
            oldPrice.setText(mProduct.getMrp().getFormattedValue());
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The struck-through MRP is hidden when both formatted prices match. For example, MRP
            // "999.00" and selling price "999.00" show only the selling price, while "1,299.00"
            // against "999.00" shows both.
            if (!TextUtils.isEmpty(mProduct.getMrp().getFormattedValue()) && !TextUtils.isEmpty(mProduct.getCsp().getFormattedValue())) {
                if (mProduct.getMrp().getFormattedValue().equals(mProduct.getCsp().getFormattedValue())) {
                    oldPrice.setVisibility(View.GONE);
                } else {
                    oldPrice.setVisibility(View.VISIBLE);
                }
            }
            if (mProduct.getCsp() != null && mProduct.getCsp().getFormattedValue() != null) {
                mainPrice.setText(mProduct.getCsp().getFormattedValue());
            }
            // With no formatted selling price, the MRP becomes the main price and the
            // struck-through copy is hidden.
            if (mProduct.getCsp().getFormattedValue() == null && mProduct.getMrp().getFormattedValue() != null) {
                oldPrice.setVisibility(View.GONE);
                mainPrice.setText(mProduct.getMrp().getFormattedValue());
            }
            // The stock label only reacts to three codes; any other code leaves it as it was. For
            // example, "lowStock" with an available quantity of 3 shows " (Only 3 left)".
            if (mProduct.getStock() != null && mProduct.getStock().getStockLevelStatus() != null && mProduct.getStock().getStockLevelStatus().getCode() != null) {
                if (mProduct.getStock().getStockLevelStatus().getCode().equals("inStock")) {
                    stockLeft.setVisibility(View.GONE);
                }
                if (mProduct.getStock().getStockLevelStatus().getCode().equals("outOfStock")) {
                    stockLeft.setVisibility(View.GONE);
                    stockLeft.setText(" (Out of Stock)");
                }
                if (mProduct.getStock().getStockLevelStatus().getCode().equals("lowStock")) {
                    stockLeft.setVisibility(View.VISIBLE);
                    stockLeft.setText(" (Only " + mProduct.getAvailableQuantity() + " left)");
                }
            }
            // The EMI label shows, underlined, only when the flag is non-null and true; tapping it
            // opens the EMI tab.
            if (mProduct.getEmiAvailable() != null && mProduct.getEmiAvailable()) {
                isEmiAvailable.setVisibility(View.VISIBLE);
                isEmiAvailable.setPaintFlags(isEmiAvailable.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                isEmiAvailable.setVisibility(View.GONE);
            }


            // A null description leaves the key-features block as it was, while an empty one hides
            // it.
            if (mProduct.getDescription() != null) {
                if (mProduct.getDescription().equals("")) {
                    keyFeatureLayout.setVisibility(View.GONE);
                } else {
                    keyFeatureLayout.setVisibility(View.VISIBLE);

                    // These tags and attribute words are stripped before rendering; "style" and
                    // "href" only as attribute names, so words such as "stylish" keep their letters.
                    String str = mProduct.getDescription().replaceAll("<br>", "").replaceAll("<p>", "").replaceAll("</ul>", "").
                            replaceAll("<ul>", "").replaceAll("</span>", "").replaceAll("<span>", "").replaceAll("<strong>", "").replaceAll("style(?=\\s*=)", "").replaceAll("color:", "").replaceAll("<ahref=\"http:", "").replaceAll("href(?=\\s*=)", "");
                    // The cleaned description is parsed as HTML with MyTagHandler handling the
                    // tags that Html.fromHtml does not.
                    mKeyFeaturePoints.setText(Html.fromHtml(str, null, new MyTagHandler()));
                    if (getActivity() != null)
                        mKeyFeaturePoints.setTextColor(getResources().getColor(R.color.black_color));


                }
            }

            mProductName.setText(mProduct.getName());
        }
        // Only images typed "GALLERY" with format "primaryImage" reach the pager. For example, 6
        // images of which 2 match give a two-page pager.
        for (int i = 0; i < mProduct.getProductImages().size(); i++) {
            if (mProduct.getProductImages().get(i).imageType.equals("GALLERY") && mProduct.getProductImages().get(i).format.equals("primaryImage")) {
                productImages.add(mProduct.getProductImages().get(i));
            }
        }
        if (mProduct.baseOptions != null && mProduct.baseOptions.size() > 0) {
            for (int i = 0; i < mProduct.baseOptions.size(); i++) {

                // Options are split by variant type: size options go to the size list and style
                // options to the colour list, and each records the selected code. Other variant
                // types are ignored.
                if (mProduct.baseOptions.get(i).getVariantType().equals("FGSizeVariantProduct")) {
                    baseOptionSize.addAll(mProduct.baseOptions.get(i).getOptions());
                    selectedSizeCode = mProduct.baseOptions.get(i).getSelected().getCode();
                } else if (mProduct.baseOptions.get(i).getVariantType().equals("FGStyleVariantProduct")) {
                    baseOptionColor.addAll(mProduct.baseOptions.get(i).getOptions());
                    selectedColorCode = mProduct.baseOptions.get(i).getSelected().getCode();
                }
            }
            // Each adapter gets its selection before its option list.
            if (baseOptionSize.size() > 0) {
                sizeAdapter.updateSelectedSize(selectedSizeCode);
                sizeAdapter.setBaseOption(baseOptionSize);
            }
            if (baseOptionColor.size() > 0) {
                colorAdapter.updateSelectedColor(selectedColorCode);
                colorAdapter.setBaseOption(baseOptionColor);
            }
        }
        // With no sizes, the size block is hidden and the alternate colour spacer is shown. The
        // colour check runs after it, so with neither sizes nor colours the final state is
        // colorSpaces hidden and colorSpace shown.
        if (baseOptionSize != null && baseOptionSize.size() == 0) {
            sizeLayout.setVisibility(View.GONE);
            colorSpaces.setVisibility(View.VISIBLE);
            colorSpace.setVisibility(View.GONE);
        }
        if (baseOptionColor != null && baseOptionColor.size() == 0) {
            colorLayout.setVisibility(View.GONE);
            colorSpaces.setVisibility(View.GONE);
            colorSpace.setVisibility(View.VISIBLE);
        }
        // Offers are gathered in order: the promotion text, then each voucher description, then
        // each potential promotion, skipping null or empty texts. For example, one promotion text
        // plus two vouchers, one with an empty description, give 2 pages.
        if (mProduct.getPromotionText() != null && !mProduct.getPromotionText().equals("")) {
            payBack.add(mProduct.getPromotionText());
        }
        if (mProduct.getVoucherDataList() != null && mProduct.getVoucherDataList().size() > 0) {
            for (int i = 0; i < mProduct.getVoucherDataList().size(); i++) {
                if (mProduct.getVoucherDataList().get(i).getDescription() != null && !mProduct.getVoucherDataList().get(i).getDescription().equals("")) {
                    payBack.add(mProduct.getVoucherDataList().get(i).getDescription());
                }
            }
        }

        if (mProduct.getPotentialPromotions() != null && mProduct.getPotentialPromotions().size() > 0) {
            for (int i = 0; i < mProduct.getPotentialPromotions().size(); i++) {
                if (mProduct.getPotentialPromotions().get(i).getDescription() != null && !mProduct.getPotentialPromotions().get(i).getDescription().equals("")) {
                    payBack.add(mProduct.getPotentialPromotions().get(i).getDescription());
                }
            }
        }

        // With no offers, the pager and the offers link are hidden; otherwise the underlined link
        // scrolls the page to the pager.
        if (payBack.size() == 0) {
            paybackPagerLayout.setVisibility(View.GONE);
            offers.setVisibility(View.GONE);
        } else {
            paybackPagerLayout.setVisibility(View.VISIBLE);
            offers.setVisibility(View.VISIBLE);
            offers.setPaintFlags(offers.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            offers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusOnView();
                }
            });
        }

        // The adapters are handed the rebuilt lists only after all filtering is done.
        mPayBackPointsPagerAdapter.updatePayBackList(payBack);
        mViewPagerAdapter.updateImageList(productImages, mProduct);

        // Page indicators are hidden only for exactly one page, and shown again on a reload with
        // more.
        if (productImages.size() == 1) {
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setVisibility(View.VISIBLE);
        }

        if (payBack.size() == 1) {
            mPayBackIndicator.setVisibility(View.GONE);
        } else {
            mPayBackIndicator.setVisibility(View.VISIBLE);
        }

        // Exactly one bottom state is shown, and the first match wins: not serviceable, then not
        // available for the pincode, then in stock, then out of stock.
        if (!mProduct.getIsServiceable()) {
            inStockBottomView.setVisibility(View.GONE);
            oosBottomView.setVisibility(View.GONE);
            oosButServiceableView.setVisibility(View.GONE);
            notServiceableSection.setVisibility(View.VISIBLE);
            // The section shows the saved pincode, and tapping it reopens the pincode dialog.
            if (User.getUserEnteredPinCode(getActivity()) != null) {
                notServiceablePincode.setText(User.getUserEnteredPinCode(getActivity()));
            }
            notServiceableSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupPinCodeDialog("");
                }
            });
        } else if (!mProduct.isAvailableForPinCode()) {
            // Serviceable but unavailable for this pincode: the stock label is hidden too, and the
            // pincode-specific notify-me bar is shown.
            inStockBottomView.setVisibility(View.GONE);
            oosBottomView.setVisibility(View.GONE);
            notServiceableSection.setVisibility(View.GONE);
            stockLeft.setVisibility(View.GONE);
            oosButServiceableView.setVisibility(View.VISIBLE);
        } else if (mProduct.isInStock()) {
            // In stock: only the bar with add to cart and buy now is shown.
            inStockBottomView.setVisibility(View.VISIBLE);
            oosBottomView.setVisibility(View.GONE);
            notServiceableSection.setVisibility(View.GONE);
            oosButServiceableView.setVisibility(View.GONE);
        } else {
            // Out of stock everywhere: the general notify-me bar is shown.
            inStockBottomView.setVisibility(View.GONE);
            oosBottomView.setVisibility(View.VISIBLE);
            notServiceableSection.setVisibility(View.GONE);
            oosButServiceableView.setVisibility(View.GONE);
        }
        // Refreshes the delivery line last, after mProduct holds the delivery days for the new
        // product.
        setTextPincode();
    }

    /**
     * Runs on the "Change-Fragment" broadcast: it selects the terms-and-conditions tab and scrolls
     * to the bottom.
     */
    private void setFragment() {
        productDetailPager.setCurrentItem(productDetailsPagerAdapter.getTermsAndConditionsPosition());
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Makes characters 12 to 18 of the delivery text a bold, underlined, tappable span that opens
     * the pincode dialog.
     */
    private void setPinCode(String text) {
        pinCodeText = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                popupPinCodeDialog("");
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // Draws the span in black while attached, instead of the default link colour.
                if (getActivity() != null)

                    ds.setColor(ContextCompat.getColor(getActivity(), R.color.black));
            }
        };
        // characters 12-18 of the delivery text hold the pincode
        pinCodeText.setSpan(clickableSpan, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pinCodeText.setSpan(new UnderlineSpan(), 12, 18, 0);
        pinCodeText.setSpan(new StyleSpan(Typeface.BOLD), 12, 18, 0);
        // The span is already set before this emptiness check.
        if (!TextUtils.isEmpty(pinCodeText)) {
            deliveryTime.setVisibility(View.VISIBLE);
            deliveryTime.setText(pinCodeText);
            // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan.
            deliveryTime.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            deliveryTime.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the product's pincode to PincodeDialog.setServiceabilityArea with 0 and no-op
     * callbacks, so its outcome does not change this screen.
     */
    private void setServiceabilityArea(String pincode) {
        PincodeDialog.setServiceabilityArea(getActivity(), pincode, 0, new PincodeDialog.PincodeResponseListener() {
            @Override
            public void onFail(String message) {

            }

            @Override
            public void onSuccess(String town, String pincode) {

            }
        });
    }

    /**
     * Opens the system chooser with a plain-text message made of the product name, a store address
     * and the product's URL path.
     */
    private void share() {
        Log.e("TAG", "share");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check this product out: \n\n" + mProduct.getName() + "\n" + "www.shop.example/store" + mProduct.getUrl());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Adds or removes the product from the wishlist based on isWishList. The flag and heart icon
     * change only in the success callbacks, so a failed call leaves both as they were.
     */
    public void toggleWishList() {
        if (isWishList) {

            final ProgressDialog dialog = Dialogs.getLoadingDialog(getActivity(), "Removing from wishlist");
            dialog.show();
            ProductAPI.removeWishlist(getActivity(), productId, new FGResponseListener() {
                @Override
                public void onError(VolleyResponseListener.TTError error) {
                    dialog.dismiss();
                    // A non-empty error message shows the specific remove-failed text; otherwise
                    // the common error text is shown. The server message itself is not displayed.
                    if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), getActivity().getResources().getString(R.string.my_wishlist_delete_fail));
                    } else
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), getActivity().getResources().getString(R.string.common_error_msg));
                }

                @Override
                public void onSuccess(Object object) {
                    dialog.dismiss();
                    // The grey heart marks the item as not wishlisted, matching what setData shows
                    // for a product whose flag is false.
                    isWishList = false;
                    wishlist.setBackgroundResource(R.drawable.ic_heart_graycolor);
                }
            });
        } else {
            final ProgressDialog dialog = Dialogs.getLoadingDialog(getActivity(), "Adding to wishlist");
            dialog.show();
            ProductAPI.addWishlist(getActivity(), productId, new FGResponseListener() {
                @Override
                public void onError(VolleyResponseListener.TTError error) {
                    dialog.dismiss();
                    if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), getActivity().getResources().getString(R.string.my_wishlist_add_fail));
                    } else
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), getActivity().getResources().getString(R.string.common_error_msg));
                }

                @Override
                public void onSuccess(Object object) {
                    dialog.dismiss();
                    isWishList = true;
                    wishlist.setBackgroundResource(R.drawable.ic_wishlist);
                }
            });
        }
    }

    /**
     * Loads a product by code. updateColorSize is true when a variant is picked: the load then
     * shows a blocking dialog instead of the inline spinner, and a product that lists variant
     * options is replaced by its first option through a second call with false.
     */
    public void addProductDetailApi(final String productCode, final boolean updateColorSize) {
        final ProgressDialog progressDialog = Dialogs.getLoadingDialog(getActivity(), getString(R.string.loading));
        if (updateColorSize) {
            progressBar.setVisibility(View.GONE);
            progressDialog.show();
        }
        ProductAPI.pullProductDetails(getActivity(), productCode, new ProductAPI.ProductListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(VolleyResponseListener.TTError e) {
                // Nothing is shown if the host is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing() && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().length() == 0) {
                        // The product-details error is shown, and acknowledging it finishes the
                        // host activity.
                        Dialogs.showWarningAlertWithPositiveBtn(getActivity(), getString(R.string.product_details_error), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getActivity().finish();
                            }
                        });
                    } else {
                        if (getActivity() != null) {
                            Dialogs.showWarningAlertWithPositiveBtn(getActivity(), getString(R.string.product_details_error), true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Product product) {

                // The result is dropped if the host is gone or finishing; otherwise the content is
                // revealed and mProduct is replaced.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mainLayout.setVisibility(View.VISIBLE);
                    mProduct = product;
                    containerView.setVisibility(View.VISIBLE);
                    // A non-empty product pincode is pushed to the serviceability setting, with
                    // the outcome ignored.
                    if (product.getPinCode() != null && !product.getPinCode().equals("")) {
                        setServiceabilityArea(product.getPinCode());
                    }
                    progressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();

                    // Recurses once with false, so the second load renders directly. For example,
                    // picking a colour whose product lists options "A" and "B" loads "A" and shows
                    // that one.
                    if (updateColorSize && product.getVariantOption() != null && !product.getVariantOption().isEmpty()) {
                        addProductDetailApi(product.getVariantOption().get(0).getCode(), false);
                    } else {
                        // These lists are cleared here because setData only appends to them.
                        productImages.clear();
                        baseOptionSize.clear();
                        baseOptionColor.clear();
                        setData();
                        // With no saved pincode, only the first such load in the process opens the
                        // pincode dialog; the static counter goes 0, 1, 2 and later loads stay
                        // silent.
                        if (getActivity() != null && User.getUserEnteredPinCode(getActivity()).isEmpty()) {
                            if (pincodePopUp == 0) {
                                popupPinCodeDialog("");
                            }
                            pincodePopUp++;
                        }
                    }
                    // Runs after both branches, so a variant switch that recurses reports both the
                    // first product and the variant it resolves to.
                    sendProductImpression(product);

                }
            }
        });
    }

    /**
     * Checks the saved pincode against the server. Success just refreshes the delivery line;
     * failure re-resolves the saved pincode or asks for one.
     */
    public void getServiceability() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            UserAPI.getServiceabilityArea(getActivity(), new FGResponseListener<JSONObject>() {
                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError error) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // With a saved pincode, PincodeDialog.setServiceabilityArea is tried
                        // before prompting: a failure prompts with its message, and a success with
                        // an empty pincode prompts with the invalid-pincode text.
                        if (!TextUtils.isEmpty(User.getUserEnteredPinCode(getActivity()))) {
                            PincodeDialog.setServiceabilityArea(getActivity(), 0, new PincodeDialog.PincodeResponseListener() {


                                @Override
                                public void onFail(String message) {
                                    popupPinCodeDialog(message);
                                }

                                @Override
                                public void onSuccess(String town, String pincode) {
                                    if (pincode.length() == 0) {
                                        popupPinCodeDialog(getString(R.string.invalid_pincode));
                                    } else {
                                        setTextPincode();
                                    }
                                }
                            });
                        } else {
                            // No saved pincode: prompt with no message.
                            popupPinCodeDialog("");
                        }

                    }

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    setTextPincode();
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the cart, opened by addCartBuyApi: result 20 is passed to the host and
        // closes it, and any other result re-checks serviceability.
        if (requestCode == RESULT_CODE_PINCODE_CHANGED) {
            if (resultCode == 20) {
                getActivity().setResult(20);
                getActivity().finish();
            } else {
                getServiceability();
            }
        }
        // After login the host refreshes its menu and product list, since login state can change
        // what they show.
        if (requestCode == LOGIN_REQUEST_CODE) {
            ((ProductDetailsActivity) getActivity()).menuChange();
            refreshProductAdapter();
        }
        if (requestCode == LOGIN_REQUEST_CODE_WISHLIST) {
            ((ProductDetailsActivity) getActivity()).menuChange();
            // The toggle is retried only if login actually produced a user; the product list is
            // refreshed either way.
            if (User.getInstance(getActivity()) != null)
                toggleWishList();
            refreshProductAdapter();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            productId = args.getString(PRODUCT_ID_KEY);
            categoryName = args.getString(BUNDLE_CATEGORY_NAME);
            // Starts the load before the view exists; its callbacks touch views that bindViews
            // sets in onCreateView. Passing false keeps the inline spinner and skips variant
            // resolution.
            addProductDetailApi(productId, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_single_product, container, false);
        bindViews(v);
        // The analytics tracker is created here, so analytics events that run before this line are
        // skipped by their NullPointerException catches.
        gtmManager =new GTMManager(getActivity());
        gtmManager.hitScreenView(GTMManager.PRODUCT_DETAIL_SCREEN);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the receiver field is replaced on every resume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeFragment);
    }


    @Override
    public void onResume() {
        super.onResume();
        changeFragment = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setFragment();
            }
        };
        // Listens only for the local "Change-Fragment" action, which switches the details pager to
        // the terms tab.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeFragment, new IntentFilter("Change-Fragment"));

    }

    /**
     * Both notify-me buttons use this, with productId, which follows the currently loaded variant.
     */
    public void productNotifyMe() {
        NotifyMeDialog.showNotifyMeDialog(getActivity(), productId);
    }

    /**
     * Opens the price-drop notify dialog for the current product code.
     */
    public void productNotifyMePrice() {
        notifyMePriceDialog.showNotifyMePriceDialog(getActivity(), productId);
    }

    @Override
    public void setTextPincode() {

        if (mProduct != null) {
            // When both delivery days are 0, the text is formatted with empty day values and cut
            // to its first 19 characters, so the span from 12 to 18 in setPinCode still lies
            // inside it. Otherwise the full text with the start and end days is used. Nothing
            // happens before a product has loaded.
            if (mProduct.getDeliveryEndDay() == 0 && mProduct.getDeliveryStartDay() == 0) {
                if (getActivity() != null) {
                    setPinCode(getActivity().getString(R.string.txt_delivery_time, User.getUserEnteredPinCode(getActivity()), "", "").substring(0, 19));
                }

            } else {
                if (getActivity() != null) {
                    setPinCode(getActivity().getString(R.string.txt_delivery_time, User.getUserEnteredPinCode(getActivity()), mProduct.getDeliveryStartDay(), mProduct.getDeliveryEndDay()));
                }

            }

        }
    }

    /**
     * Invoked through one of the implemented listener interfaces with the code of the product to
     * show. It loads that code with updateColorSize set, which then swaps the inline spinner for
     * the blocking dialog.
     */
    @Override
    public void showProductDetailsPage(String productCode) {
        if (progressBar != null && progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }

        addProductDetailApi(productCode, true);

    }
}
