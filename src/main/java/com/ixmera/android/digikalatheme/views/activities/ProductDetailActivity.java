/*
 * Shows one product's detail screen. onCreate takes a serialized Product from the intent extras,
 * or fetches it by id first, and showProduct then fills the header, HTML description, image
 * slider, price, variations, rating, attributes, comments and vendor block. It also starts
 * separate requests for related products, comments, wishlist status and the cart. The add-to-cart
 * button is steered by two shared flags: showAddToCartButton clears inCartFlag and emptyPriceShown
 * on each refresh, setupEmptyPrice may set emptyPriceShown, and checkCartItem, run after every
 * cart load, sets both when the current product or variation is already in the cart. A tap then
 * either adds to the cart, through the server for signed-in users or through CartHelper for
 * guests, or goes to handleEmptyPriceAction.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Comment;
import com.ixmera.android.digikalatheme.models.Image;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.ProductImage;
import com.ixmera.android.digikalatheme.models.Variation;
import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListData;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.smarteist.autoimageslider.SliderView;

import app.adapters.AttributeSpecAdapter;
import app.adapters.BannerSliderAdapter;
import app.adapters.CommentsHorizontalAdapter;
import app.adapters.ProductAdapter;
import app.adapters.VariationPickerAdapter;
import app.model.enums.ClickActionType;
import app.model.enums.ProductType;
import app.helpers.CartHelper;
import app.helpers.PriceViewHelper;
import app.helpers.ToastUtils;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;
import app.network.callbacks.CommentsCallback;
import app.network.callbacks.ModifyCartCallback;
import app.network.callbacks.ModifyWishListCallback;
import app.network.callbacks.ProductsCallback;
import app.misc.AppUtils;
import app.misc.HtmlImageGetter;
import app.misc.UserPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import irecommerce.ixmera.sandbox.android.R;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProductDetailActivity extends BaseActivity {
    /**
     * When true, a tap on the add-to-cart button runs handleEmptyPriceAction instead of addToCart.
     * It is set both for a configured empty-price label and when the current item is already in
     * the cart.
     */
    boolean emptyPriceShown = false;
    private Product product;
    private RecyclerView commentsRv;
    private RecyclerView attributesRv;
    private RecyclerView groupProductsRv;
    private TextView price;
    private ImageButton favButton;
    private ProgressBar favProgress;
    private MaterialRatingBar ratingBar;
    private TextView rateCount;
    private CommentsHorizontalAdapter commentsAdapter;
    private AttributeSpecAdapter attributesAdapter;
    private List<Comment> comments = new ArrayList<>();
    private List<Product> relatedProducts = new ArrayList<>();
    private ProgressBar commentsProgress;
    private LinearLayout insertCommentLayout;
    private RelativeLayout commentsListLayout;
    private ProgressBar relatedProgress;
    private RecyclerView variationsRv;
    private VariationPickerAdapter variationsAdapter;
    /**
     * The variation whose price and stock drive the button. Null means the product itself is shown
     * or the picker was reset. showVariations preselects the first variation.
     */
    private Variation selectedVariation = null;
    private RelativeLayout offerLayout;
    private LinearLayout addToCartLayout;
    private RelativeLayout discountLayout;
    private TextView discountText;
    private TextView regularPriceText;
    /**
     * Mirrors the heart icon and decides whether a tap adds to or removes from the wishlist. Only
     * markFavorite and unmarkFavorite change it.
     */
    private boolean isFavorite = false;
    private TextView productDesc;
    private ImageButton expandDescButton;
    private RelativeLayout contentViews;
    private ProgressBar loadingProgress;
    private TextView addToCartText;
    private ProgressBar buttonProgress;
    private CardView addToCartCard;
    private RelativeLayout priceSection;
    private LinearLayout vendorsLayout;
    private Button otherVendorsButton;
    private TextView storeName;
    private TextView storeRateText;
    private TextView storeStockStatusText;
    private TextView inCartText;
    private ProductAdapter relatedAdapter;
    private UserPreferences userPreferences;
    /**
     * Backing list handed to sliderAdapter. initSliders fills it before the adapter is attached to
     * the slider, so every image is present when the slider first draws.
     */
    private List<BaseBanner> bannerItems = new ArrayList<>();
    private BannerSliderAdapter sliderAdapter;
    private SliderView productSlider;
    private PriceViewHelper priceViewHelper;
    private AppOptions appOptions;
    /**
     * Cart contents from the latest successful loadCart. It is null until the first response, and
     * checkCartItem only runs after it has been assigned.
     */
    private List<Cart> cartItems;
    /**
     * True once checkCartItem finds the current product or variation in cartItems.
     * handleEmptyPriceAction then opens the cart instead of running the configured action.
     */
    private boolean inCartFlag = false;
    private TextView brandName;
    private Button seeAllCommentsButton;
    private RelativeLayout addToCartButton;
    private TextView productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        userPreferences = new UserPreferences(this);
        appOptions = ((App) getApplication()).getAppOptions();

        // initViews must run before either path below, since showProduct and the loading spinner
        // both use the fields it looks up.
        initViews();


        // getExtras() is dereferenced directly, so the intent must carry extras. Without a
        // "product" extra, the "productId" string is fetched and showProduct runs later from the
        // response.
        product = (Product) getIntent().getExtras().getSerializable("product");
        if (product == null) {
            String productId = getIntent().getExtras().getString("productId");
            loadProductById(productId);
        } else {
            showProduct();
        }
    }


    /**
     * Looks up the view fields from activity_product_detail and wires the review button, which
     * needs no product data.
     */
    private void initViews() {
        brandName = findViewById(R.id.brand_name_tv);
        productName = findViewById(R.id.product_name_tv);
        productSlider = findViewById(R.id.product_slider);
        groupProductsRv = findViewById(R.id.groupProductsRv);
        attributesRv = findViewById(R.id.product_attribute_rv);
        LinearLayout addReviewButton = findViewById(R.id.product_review_btn);
        addReviewButton.setOnClickListener(v -> startActivity(new Intent(this, ProductReviewActivity.class)));
        RecyclerView similarProductsRv = findViewById(R.id.cat_rv);
        commentsRv = findViewById(R.id.comments_rv);
        seeAllCommentsButton = findViewById(R.id.cmSeeAllBtn);
        addToCartButton = findViewById(R.id.add_to_cart_btn);
        price = findViewById(R.id.price_tv);
        favButton = findViewById(R.id.action_fav_btn);
        favProgress = findViewById(R.id.action_fav_pb);
        ratingBar = findViewById(R.id.product_rate_bar);
        rateCount = findViewById(R.id.rate_count_tv);
        insertCommentLayout = findViewById(R.id.insert_cm_lyt);
        commentsProgress = findViewById(R.id.comments_pb);
        commentsListLayout = findViewById(R.id.cmListLyt);
        relatedProgress = findViewById(R.id.relatedPb);
        variationsRv = findViewById(R.id.variationsRv);
        offerLayout = findViewById(R.id.offer_lyt);
        addToCartLayout = findViewById(R.id.add_to_cart_lyt);
        discountLayout = findViewById(R.id.discount_lyt);
        discountText = findViewById(R.id.product_discount_tv);
        regularPriceText = findViewById(R.id.regular_price_tv);
        productDesc = findViewById(R.id.product_desc);
        expandDescButton = findViewById(R.id.expandDescBtn);
        contentViews = findViewById(R.id.content_views);
        loadingProgress = findViewById(R.id.loadingPb);
        addToCartText = findViewById(R.id.add_to_cart_txt);
        buttonProgress = findViewById(R.id.button_progress);
        addToCartCard = findViewById(R.id.add_to_cart_btn_card_lyt);
        priceSection = findViewById(R.id.price_section_lyt);
        vendorsLayout = findViewById(R.id.vendors_layout);
        otherVendorsButton = findViewById(R.id.other_vendors_btn);
        storeName = findViewById(R.id.store_name_tv);
        storeRateText = findViewById(R.id.store_rate_tv);
        storeStockStatusText = findViewById(R.id.store_stock_status_tv);
        inCartText = findViewById(R.id.in_cart_tv);
    }

    private void showProduct() {
        // Swaps the spinner for the content, which matters on the by-id path where showLoading ran
        // first.
        hideLoading();
        // Only the first brand's name is shown. With no brands the brand line is removed from the
        // layout.
        if (product.brands != null && product.brands.size() > 0) {
            brandName.setText(product.brands.get(0).name);
        } else {
            brandName.setVisibility(View.GONE);
        }


        productName.setText(product.name);
        // The description is rendered as HTML, with inline images loaded into productDesc through
        // HtmlImageGetter. API 24 and later uses the legacy-mode overload; older releases use the
        // three-argument form without flags.
        HtmlImageGetter htmlImageGetter = new HtmlImageGetter(productDesc);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            productDesc.setText(Html.fromHtml(product.description, Html.FROM_HTML_MODE_LEGACY, htmlImageGetter, null));
        } else {
            productDesc.setText(Html.fromHtml(product.description, htmlImageGetter, null));
        }

        // The helper must exist before showVariations and showAddToCartButton run, because both
        // bind prices through it.
        priceViewHelper = new PriceViewHelper(this);
        priceViewHelper.bindPriceViewsWithLayout(discountText, regularPriceText, price, discountLayout);

        showOfferBadge();
        initSliders();
        getUserFavStatus();
        showRelatedProducts();
        // showVariations calls showAddToCartButton itself, so for products with variations the
        // button is set up twice. Both times it uses the preselected first variation.
        showVariations();
        showRating();
        showAttributes();
        showComments();
        showAddToCartButton();


        // emptyPriceShown is read at tap time, so the tap follows whatever the latest
        // showAddToCartButton or checkCartItem left.
        addToCartButton.setOnClickListener(v -> {
            if (emptyPriceShown) {
                handleEmptyPriceAction();
            } else {
                addToCart();
            }
        });
        if (product.store != null) {
            vendorsLayout.setVisibility(View.VISIBLE);
            showVendorInfo();
        } else {
            vendorsLayout.setVisibility(View.GONE);
        }
        // This first cart load lets checkCartItem switch the button to view-cart when the product
        // is already in the cart.
        loadCart();
    }

    /**
     * Expects other_vendors and store.rating to be present. The button label carries the vendor
     * count, so 2 other vendors formats other_vendors_btn_txt with 2. The rating line is filled
     * only when the count is above 0; otherwise the layout's text stays.
     */
    private void showVendorInfo() {
        if (product.other_vendors.size() > 0) {
            otherVendorsButton.setText(getResources().getString(R.string.other_vendors_btn_txt, product.other_vendors.size()));
        } else {
            otherVendorsButton.setVisibility(View.GONE);
        }

        storeName.setText(product.store.store_name);
        if (product.store.rating.count > 0) {
            storeRateText.setText(getResources().getString(R.string.store_rating_text, product.store.rating.rating, product.store.rating.count));
        }

        if (product.in_stock) {
            storeStockStatusText.setText(getResources().getString(R.string.store_in_stock));
        } else {
            storeStockStatusText.setText(getResources().getString(R.string.store_out_stock));
            // The out-of-stock text is also turned red. The in-stock branch never sets a colour,
            // so it keeps the layout's colour.
            storeStockStatusText.setTextColor(getResources().getColor(R.color.red_900));
        }
    }

    private void showOfferBadge() {
        // Only ever shows the badge. When the product is not on sale, the layout's own visibility
        // decides.
        if (product.on_sale) {
            offerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each ProductImage src is wrapped in a BaseBanner holding an Image with that url, so the
     * shared banner adapter can show product photos.
     */
    private void initSliders() {
        sliderAdapter = new BannerSliderAdapter(this, bannerItems, ImageView.ScaleType.FIT_CENTER);
        for (ProductImage productImage : product.images) {
            BaseBanner slide = new BaseBanner();
            Image image = new Image();
            image.url = productImage.src;
            slide.image = image;
            bannerItems.add(slide);
        }

        productSlider.setSliderAdapter(sliderAdapter);
        productSlider.startAutoCycle();

        // Tapping any slide opens the full-screen slider with the whole image list. The tapped
        // banner itself is not passed on.
        sliderAdapter.setSliderClickListener(this::openImageSlider);
    }

    private void openImageSlider(BaseBanner baseBanner) {
        Intent intent = new Intent(this, ProductImageSliderActivity.class);
        // putExtra needs a Serializable here, so the runtime list type of product.images must
        // implement it or the cast throws.
        intent.putExtra("productImages", (Serializable) product.images);
        startActivity(intent);
    }

    /**
     * Runs only for signed-in users. The spinner replaces the heart while the request is in
     * flight. Status 1 means the product is in the wishlist; any other status leaves the empty
     * icon.
     */
    private void getUserFavStatus() {
        if (userPreferences.isLoggedIn()) {
            showFavProgress();
            ApiRequests.checkWishList(this, product.product_id, new ModifyWishListCallback() {
                @Override
                public void onResponse(ModifyWishListResponse response) {
                    hideFavProgress();
                    if (response.status == 1) {
                        //wishlist contains
                        markFavorite();
                    }
                }

                // On failure it hides the spinner and
                // shows the generic error toast.
                @Override
                public void onError() {
                    hideFavProgress();
                    ToastUtils.showErrorToast(ProductDetailActivity.this);
                }

                // On an expired session the user is asked to sign in again
                // and the session is handled, after the spinner is hidden.
                @Override
                public void onUnauthorized() {
                    hideFavProgress();
                    ToastUtils.showSignInAgainToast(ProductDetailActivity.this);
                    AppUtils.logout(ProductDetailActivity.this);
                }
            });
        }
    }

    /**
     * Applies only when the product has at least one variation. It hides the add-to-cart layout,
     * shows a picker built from the product's attributes and variations, and sets the formatted
     * product price. It then preselects the first variation and refreshes the button for it.
     */
    private void showVariations() {
        if (product.variations != null && product.variations.size() > 0) {
            addToCartLayout.setVisibility(View.GONE);
            variationsAdapter = new VariationPickerAdapter(this, product.attributes, product.variations);
            variationsRv.setAdapter(variationsAdapter);
            variationsRv.setHasFixedSize(true);
            variationsRv.setVisibility(View.VISIBLE);

            price.setText(AppUtils.formatProductPrice(this, product));

            variationsAdapter.setVariationListener(this::onVariationSelect);

            variationsAdapter.setResetListener(this::onVariationReset);


            if (product.variations.size() > 0) {
                selectedVariation = product.variations.get(0);
            }
            showAddToCartButton();
        }
    }

    /**
     * Picker callback. selectVariation refreshes the button and reloads the cart so checkCartItem
     * tests the newly chosen variation.
     */
    public void onVariationSelect(Variation variation) {
        selectVariation(variation);

    }

    private void selectVariation(Variation variation) {
        selectedVariation = variation;
        showAddToCartButton();
        loadCart();
    }

    /**
     * With selectedVariation back to null, showAddToCartButton hides the add-to-cart layout for a
     * VARIABLE product until a new choice is made.
     */
    public void onVariationReset() {
        selectedVariation = null;
        showAddToCartButton();
        loadCart();
    }

    /**
     * Cases, in order. If the product is out of stock, the button is disabled, greyed and labelled
     * no-stock, whatever the variation. If no variation is chosen, a non-variable product shows
     * its price or the empty-price state, and a variable one hides the layout. If an in-stock
     * variation is chosen, the button is re-enabled. If an out-of-stock variation is chosen, the
     * button is disabled and grey.
     */
    private void showAddToCartButton() {
        // The in-cart state belonged to the previous choice; the cart load that follows sets it
        // again when this one is in the cart.
        inCartFlag = false;
        // Cleared here and set again only by setupEmptyPrice or a later checkCartItem match.
        emptyPriceShown = false;
        if (product.in_stock) {
            if (selectedVariation == null) {
                priceViewHelper.bindProduct(product);
                // A variable product with nothing chosen cannot be added, so its whole add-to-cart
                // layout stays hidden.
                if (product.getType() != ProductType.VARIABLE) {
                    addToCartLayout.setVisibility(View.VISIBLE);
                    // An empty price string takes the empty-price path. Any other string shows the
                    // price section.
                    if (product.price.equals("")) {
                        setupEmptyPrice();
                    } else {
                        priceSection.setVisibility(View.VISIBLE);
                        emptyPriceShown = false;
                    }
                } else {
                    addToCartLayout.setVisibility(View.GONE);
                }

            } else {
                if (selectedVariation.in_stock) {
                    priceViewHelper.bindVariation(selectedVariation);
                    addToCartLayout.setVisibility(View.VISIBLE);
                    // Enabling, recolouring and relabelling undo an earlier out-of-stock
                    // variation, which left the button disabled and grey, and an in-cart match,
                    // which left it reading view cart.
                    addToCartButton.setClickable(true);
                    addToCartButton.setEnabled(true);
                    addToCartCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.base_color)));
                    addToCartText.setText(getString(R.string.add_to_cart));
                    if (selectedVariation.price.equals("")) {
                        setupEmptyPrice();
                    } else {
                        priceSection.setVisibility(View.VISIBLE);
                        emptyPriceShown = false;
                    }

                } else {
                    // The variation's price is not bound here, so the price views keep whatever
                    // was bound before.
                    addToCartButton.setClickable(false);
                    addToCartButton.setEnabled(false);
                    addToCartCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey_700)));
                    addToCartText.setText(getString(R.string.no_stock));
                    addToCartLayout.setVisibility(View.VISIBLE);
                }

            }

        } else {
            addToCartButton.setClickable(false);
            addToCartButton.setEnabled(false);
            addToCartCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey_700)));
            addToCartText.setText(getString(R.string.no_stock));
            addToCartLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no configured empty-price text, only the price section is hidden and emptyPriceShown is
     * left false, so a tap still tries to add to the cart.
     */
    private void setupEmptyPrice() {
        if (appOptions.emptyPriceText.equals("")) {
            priceSection.setVisibility(View.GONE);
        } else {
            priceSection.setVisibility(View.VISIBLE);
            addToCartText.setText(appOptions.emptyPriceText);
            // With a label configured, taps go to handleEmptyPriceAction, which runs the
            // configured call or URL action.
            emptyPriceShown = true;
        }
    }

    /**
     * Requests the products listed in related_ids and appends them to relatedProducts, the list
     * the adapter shares, so notifyDataSetChanged is enough. On error only a toast is shown, and
     * the spinner stays with the list hidden.
     */
    private void showRelatedProducts() {
        relatedProgress.setVisibility(View.VISIBLE);
        groupProductsRv.setVisibility(View.GONE);
        relatedAdapter = new ProductAdapter(this, relatedProducts);
        groupProductsRv.setAdapter(relatedAdapter);


        GetProductsParams params = new GetProductsParams();
        params.setIncludeIds(product.related_ids);
        ApiRequests.getProducts(this, params, new ProductsCallback() {
            @Override
            public void onResponse(GetProductsResponse response) {
                relatedProducts.addAll(response.products);
                relatedAdapter.notifyDataSetChanged();
                relatedProgress.setVisibility(View.GONE);
                groupProductsRv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(ProductDetailActivity.this);
            }
        });

        // A tapped related product opens its own detail screen through AppUtils.openProductDetail,
        // with an empty third argument.
        relatedAdapter.setOnProductClickListener(this::showProductDetail);
    }

    private void showProductDetail(Product product) {
        AppUtils.openProductDetail(this, product, "");
    }

    private void showFavProgress() {
        favProgress.setVisibility(View.VISIBLE);
        favButton.setVisibility(View.GONE);
    }

    private void hideFavProgress() {
        favProgress.setVisibility(View.GONE);
        favButton.setVisibility(View.VISIBLE);
    }

    private void showRating() {
        // average_rating arrives as a string and is parsed here. For example, "4.50" gives 4.5
        // stars; a non-numeric value throws NumberFormatException.
        ratingBar.setRating(Float.parseFloat(product.average_rating));
        rateCount.setText(getResources().getString(R.string.rate_count_format, product.rating_count));
    }


    /**
     * Only attributes flagged visible are listed. The full list, hidden ones included, still feeds
     * the variation picker and the guest cart.
     */
    private void showAttributes() {
        List<Attribute> visibleAttributes = new ArrayList<>();
        for (Attribute attribute : product.attributes) {
            if (attribute.visible) {
                visibleAttributes.add(attribute);
            }
        }
        attributesAdapter = new AttributeSpecAdapter(this, visibleAttributes);
        attributesRv.setAdapter(attributesAdapter);
        attributesRv.setHasFixedSize(true);
    }

    private void showComments() {
        // rating_count chooses between the comment list and the first-comment prompt. For example,
        // 12 puts 12 into the see-all label and loads comments; 0 shows the prompt and makes no
        // request.
        if (product.rating_count > 0) {
            seeAllCommentsButton.setText(getResources().getString(R.string.comments_count_format, product.rating_count));
            insertCommentLayout.setVisibility(View.GONE);
            seeAllCommentsButton.setVisibility(View.VISIBLE);
            commentsListLayout.setVisibility(View.VISIBLE);
            loadComments();
        } else {
            insertCommentLayout.setVisibility(View.VISIBLE);
            seeAllCommentsButton.setVisibility(View.GONE);
            commentsListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter shares the comments list, so the response is appended in place and
     * notifyDataSetChanged redraws it. On error the spinner keeps showing.
     */
    private void loadComments() {
        commentsProgress.setVisibility(View.VISIBLE);
        commentsRv.setVisibility(View.GONE);

        commentsAdapter = new CommentsHorizontalAdapter(this, comments);
        commentsRv.setAdapter(commentsAdapter);

        // Tapping any comment opens the full comment list.
        commentsAdapter.setOnCommentClickListener(this::showAllComments);


        GetCommentsParams params = new GetCommentsParams(product.product_id);
        ApiRequests.getComments(this, params, new CommentsCallback() {
            @Override
            public void onResponse(GetCommentsResponse response) {
                comments.addAll(response.comments);
                commentsAdapter.notifyDataSetChanged();
                commentsProgress.setVisibility(View.GONE);
                commentsRv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(ProductDetailActivity.this);
            }
        });
    }

    /**
     * Passes null because onSeeCommentsClick never reads its view argument.
     */
    public void showAllComments() {
        onSeeCommentsClick(null);
    }

    /**
     * isFavorite picks add or remove. Guests only get a sign-in toast and no request is made.
     */
    public void onFavBtnClick(View view) {
        //manage fav add/remove
        if (userPreferences.isLoggedIn()) {
            if (!isFavorite) {
                addToWishlist();
            } else {
                removeFromWishlist();
            }
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.please_login_to_your_account_first));
        }
    }

    /**
     * The server notice is always toasted, but only status 1 fills the heart. Any other status
     * leaves isFavorite unchanged.
     */
    private void addToWishlist() {
        showFavProgress();
        ModifyWishListData data = new ModifyWishListData(product.product_id);
        ApiRequests.addToWishList(this, data, new ModifyWishListCallback() {
            @Override
            public void onResponse(ModifyWishListResponse response) {
                hideFavProgress();
                ToastUtils.showToast(ProductDetailActivity.this, response.notice);
                if (response.status == 1) {
                    //added to wishlist
                    markFavorite();
                }
            }

            @Override
            public void onError() {
                hideFavProgress();
                ToastUtils.showErrorToast(ProductDetailActivity.this);
            }

            @Override
            public void onUnauthorized() {
                hideFavProgress();
                ToastUtils.showSignInAgainToast(ProductDetailActivity.this);
                AppUtils.logout(ProductDetailActivity.this);
            }
        });
    }

    /**
     * As with adding, only status 1 clears the heart; the notice is shown whatever the status.
     */
    private void removeFromWishlist() {
        showFavProgress();
        ApiRequests.removeFromWishList(this, product.product_id, new ModifyWishListCallback() {
            @Override
            public void onResponse(ModifyWishListResponse response) {
                hideFavProgress();
                ToastUtils.showToast(ProductDetailActivity.this, response.notice);
                if (response.status == 1) {
                    //removed
                    unmarkFavorite();
                }
            }

            @Override
            public void onError() {
                hideFavProgress();
                ToastUtils.showErrorToast(ProductDetailActivity.this);
            }

            @Override
            public void onUnauthorized() {
                hideFavProgress();
                ToastUtils.showSignInAgainToast(ProductDetailActivity.this);
                AppUtils.logout(ProductDetailActivity.this);
            }
        });
    }

    private void markFavorite() {
        favButton.setImageResource(R.drawable.ic_baseline_favorite_24);
        isFavorite = true;
    }

    private void unmarkFavorite() {
        favButton.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        isFavorite = false;
    }

    public void onSeeCommentsClick(View view) {
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("product", product);
        startActivity(intent);
    }

    public void onInsertCommentBtnClick(View view) {
        if (userPreferences.isLoggedIn()) {
            Intent addCommentIntent = new Intent(this, AddCommentActivity.class);
            addCommentIntent.putExtra("product", product);
            startActivity(addCommentIntent);
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.please_login_to_your_account_first));
        }
    }

    /**
     * The collapsed state is recognised only by maxLines equal to 3, so the first tap expands only
     * if the view already has 3 max lines. Otherwise it collapses to 3 lines.
     */
    public void onExpandDescriptionClick(View view) {
        int collapsedLineCount = 3;
        if (productDesc.getMaxLines() == collapsedLineCount) {
            productDesc.setEllipsize(null);
            productDesc.setMaxLines(Integer.MAX_VALUE);
            expandDescButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24);
        } else {
            productDesc.setEllipsize(TextUtils.TruncateAt.END);
            productDesc.setMaxLines(collapsedLineCount);
            expandDescButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
        }
        // The animator drives the maxLines property through setMaxLines, using the value just set
        // as its single target.
        ObjectAnimator animation = ObjectAnimator.ofInt(productDesc, "maxLines", productDesc.getMaxLines());
        animation.setDuration(200).start();
    }

    /**
     * Takes the first product of the response, so an empty list throws here. On error the loading
     * spinner stays and a toast is shown.
     */
    private void loadProductById(String id) {
        showLoading();
        ApiRequests.getProduct(this, id, new ProductsCallback() {
            @Override
            public void onResponse(GetProductsResponse response) {
                product = response.products.get(0);
                showProduct();
            }

            @Override
            public void onError() {
                ToastUtils.showErrorToast(ProductDetailActivity.this);
            }
        });
    }


    /**
     * Signed-in users get a server request built from the product and selectedVariation, which is
     * null for a simple product. Guests go through CartHelper with the product's attributes. Both
     * paths reload the cart so checkCartItem can switch the button to view-cart.
     */
    private void addToCart() {
        if (userPreferences.isLoggedIn()) {
            showAddToCartLoading();
            AddCartItemRequest request = AppUtils.buildAddToCartRequest(product, selectedVariation);
            ApiRequests.addCartItem(this, request, new ModifyCartCallback() {
                @Override
                public void onResponse(ModifyCartResponse response) {
                    hideAddToCartLoading();
                    ToastUtils.showToast(ProductDetailActivity.this, response.message);
                    loadCart();
                }

                @Override
                public void onError() {
                    hideAddToCartLoading();
                    ToastUtils.showErrorToast(ProductDetailActivity.this);
                }

                @Override
                public void onUnauthorized() {
                    hideAddToCartLoading();
                    ToastUtils.showSignInAgainToast(ProductDetailActivity.this);
                    AppUtils.logout(ProductDetailActivity.this);
                }
            });
        } else {
            CartHelper.addToCart(this, product, selectedVariation, product.attributes);
            loadCart();
        }
    }

    /**
     * Opens the cart when the item is already there. Otherwise it runs the configured action: a
     * type equal to CALL dials the data, and one equal to URL opens it. Empty data, a missing
     * config or any other type does nothing.
     */
    private void handleEmptyPriceAction() {
        if (inCartFlag) {
            goToCart();
        } else {
            if (appOptions.emptyPriceData != null) {
                int action = appOptions.emptyPriceData.type;
                String actionData = appOptions.emptyPriceData.data;

                if (!actionData.equals("")) {
                    if (action == ClickActionType.CALL.getValue()) {
                        AppUtils.dialNumber(this, appOptions.emptyPriceData.data);
                    } else if (action == ClickActionType.URL.getValue()) {
                        AppUtils.openUrl(this, appOptions.emptyPriceData.data);
                    }
                }
            }
        }

    }

    /**
     * Blocks taps and replaces the label with a spinner while a cart request runs. The in-cart
     * label is hidden too; hideAddToCartLoading does not bring it back, so only a later
     * checkCartItem match shows it again.
     */
    private void showAddToCartLoading() {
        addToCartButton.setClickable(false);
        buttonProgress.setVisibility(View.VISIBLE);
        addToCartText.setVisibility(View.GONE);
        inCartText.setVisibility(View.GONE);
    }

    private void hideAddToCartLoading() {
        // Restores clickability only. A button disabled with setEnabled(false) for no-stock stays
        // disabled.
        addToCartButton.setClickable(true);
        buttonProgress.setVisibility(View.GONE);
        addToCartText.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        contentViews.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
        contentViews.setVisibility(View.VISIBLE);
    }

    public void onActionBackClick(View view) {
        finish();
    }

    public void onProductSpecClick(View view) {
        Intent intent = new Intent(this, ProductSpecActivity.class);
        intent.putExtra("product", product);
        startActivity(intent);
    }

    public void onCartClick(View view) {
        goToCart();
    }

    /**
     * Sets an application-level flag for MainActivity to read. CLEAR_TOP with SINGLE_TOP brings an
     * existing MainActivity forward and finishes the activities above it, this one included.
     */
    private void goToCart() {
        ((App) getApplication()).setNeedToOpenCart(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onShareClick(View view) {
        // Shares the product's permalink as plain text.
        AppUtils.shareText(this, product.permalink);
    }

    public void showOtherVendors(View view) {
        Intent intent = new Intent(this, VendorsListActivity.class);
        intent.putExtra("product", product);
        startActivity(intent);
    }

    public void showStore(View view) {
        Intent intent = new Intent(this, VendorInformationActivity.class);
        intent.putExtra("store", product.store);
        startActivity(intent);
    }

    /**
     * Used by both signed-in users and guests. On success it stores the list and runs
     * checkCartItem. On error or unauthorized, cartItems keeps its previous value and the button
     * state is left as it was.
     */
    private void loadCart() {
        showAddToCartLoading();
        AppUtils.loadCart(this, new CartCallback() {
            @Override
            public void onResponse(GetCartResponse cartResponse) {
                cartItems = cartResponse.cartItemList;
                hideAddToCartLoading();
                checkCartItem();
            }

            @Override
            public void onError() {
                hideAddToCartLoading();
                ToastUtils.showToast(ProductDetailActivity.this, getResources().getString(R.string.error_in_get_cart));
            }

            @Override
            public void onUnauthorized() {
                hideAddToCartLoading();
                ToastUtils.showSignInAgainToast(ProductDetailActivity.this);
            }
        });
    }

    /**
     * Builds a probe Cart with the product id and, when a variation is chosen, its variation id.
     * contains() then matches it through Cart.equals. A simple product's probe keeps Cart's
     * default variation_id. With no match nothing changes, because showAddToCartButton already
     * cleared the flags.
     */
    private void checkCartItem() {
        Cart compareItem = new Cart();
        compareItem.productId = product.product_id;
        if (selectedVariation != null) {
            compareItem.variation_id = selectedVariation.variation_id;
        }

        if (cartItems.contains(compareItem)) {
            inCartFlag = true;
            // Setting emptyPriceShown here on purpose sends the next button tap to
            // handleEmptyPriceAction, which sees inCartFlag and opens the cart instead of adding
            // again. showAddToCartButton clears both flags when another variation is chosen.
            emptyPriceShown = true;
            addToCartText.setText(getResources().getString(R.string.view_cart));
            inCartText.setVisibility(View.VISIBLE);
        }
    }
}
