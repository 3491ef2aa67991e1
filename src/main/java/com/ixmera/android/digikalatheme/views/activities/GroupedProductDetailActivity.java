/*
 * Shows the detail screen for a single product passed in through the launching Intent, with extra
 * sections for grouped and external product types. onCreate looks up every view, reads the product
 * and runs bindProduct, which fills each section in turn and starts the network loads. Comments
 * and wishlist status arrive through ApiRequests callbacks that update the shared lists and views
 * when they return. The favorite icon and isFavorite are kept in step, and the click handlers read
 * that flag to decide whether a tap adds to or removes from the wishlist. The remaining click
 * handlers, bound by name from the layout, open the comment form, the cart, the share sheet or
 * external links.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.application.App;
import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.models.Comment;
import com.ixmera.android.digikalatheme.models.Image;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.ProductImage;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListData;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.smarteist.autoimageslider.SliderView;

import app.adapters.BannerSliderAdapter;
import app.adapters.CommentsHorizontalAdapter;
import app.adapters.ProductAdapter;
import app.helpers.PriceViewHelper;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.misc.HtmlImageGetter;
import app.misc.UserPreferences;
import app.model.enums.ProductType;
import app.network.ApiRequests;
import app.network.callbacks.CommentsCallback;
import app.network.callbacks.ModifyWishListCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class GroupedProductDetailActivity extends BaseActivity {

    public UserPreferences session;

    public PriceViewHelper priceBinder;

    /**
     * Backing list handed by reference to commentsAdapter; loadComments appends to it and then
     * notifies the adapter, so the RecyclerView shows whatever this list holds.
     */
    public List<Comment> comments = new ArrayList<>();

    /**
     * Slider items built from the product images; BannerSliderAdapter is constructed over this
     * same list, so it must be filled before the adapter is attached to imageSlider.
     */
    public List<BaseBanner> banners = new ArrayList<>();

    public ProductAdapter groupProductsAdapter;

    public CommentsHorizontalAdapter commentsAdapter;

    public BannerSliderAdapter sliderAdapter;

    public Product product;

    public TextView brandNameTv, productNameTv, priceTv, discountTv,
            regularPriceTv, rateCountTv, descriptionTv,addToCartText;

    public RelativeLayout discountLayout, commentsLayout,
            groupProductsLayout, addToCartButton, offerLayout;

    public Button seeAllCommentsButton;

    public LinearLayout insertCommentLayout;
    public MaterialRatingBar ratingBar;
    public ImageButton expandDescButton, favButton;
    /**
     * Tracks whether the current product is on the user's wishlist; only markFavorite and
     * unmarkFavorite change it, together with the heart icon, so the flag and the icon always
     * match.
     */
    public boolean isFavorite = false;
    public RelativeLayout contentLayout;
    public ProgressBar loadingProgress, commentsProgress, favProgress, relatedProgress;
    public CardView addToCartLayout;
    public RecyclerView groupProductsRv, commentsRv;
    public SliderView imageSlider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouped_product_detail);
        session = new UserPreferences(this);
        // Views are looked up before the product is bound because every bind method writes
        // directly into these fields.
        initViews();
        // The product travels as a Serializable extra under the key "product", the same key
        // onInsertCommentBtnClick uses when passing it on to AddCommentActivity.
        product = (Product) getIntent().getExtras().getSerializable("product");
        bindProduct();
    }

    public final void initViews() {
        brandNameTv = findViewById(R.id.brand_name_tv);
        productNameTv = findViewById(R.id.product_name_tv);
        imageSlider = findViewById(R.id.product_slider);
        groupProductsRv = findViewById(R.id.groupProductsRv);
        commentsRv = findViewById(R.id.comments_rv);
        seeAllCommentsButton = findViewById(R.id.cmSeeAllBtn);
        addToCartButton = findViewById(R.id.add_to_cart_btn);
        priceTv = findViewById(R.id.price_tv);
        favButton = findViewById(R.id.action_fav_btn);
        favProgress = findViewById(R.id.action_fav_pb);
        ratingBar = findViewById(R.id.product_rate_bar);
        rateCountTv = findViewById(R.id.rate_count_tv);
        insertCommentLayout = findViewById(R.id.insert_cm_lyt);
        commentsProgress = findViewById(R.id.comments_pb);
        commentsLayout = findViewById(R.id.cmListLyt);
        relatedProgress = findViewById(R.id.relatedPb);
        offerLayout = findViewById(R.id.offer_lyt);
        addToCartLayout = findViewById(R.id.add_to_cart_lyt);
        discountLayout = findViewById(R.id.discount_lyt);
        discountTv = findViewById(R.id.product_discount_tv);
        regularPriceTv = findViewById(R.id.regular_price_tv);
        descriptionTv = findViewById(R.id.product_desc);
        expandDescButton = findViewById(R.id.expandDescBtn);
        contentLayout = findViewById(R.id.content_views);
        loadingProgress = findViewById(R.id.loadingPb);
        addToCartText = findViewById(R.id.add_to_cart_txt);
        groupProductsLayout = findViewById(R.id.group_products_lyt);
    }

    public final void bindProduct() {
        // The loading spinner is swapped for the content at once, because all header data is
        // already in the Intent; only comments and wishlist status are fetched afterwards.
        showContent();
        // Only the first brand is shown; with no brands the brand line is removed from the layout
        // instead of being left blank.
        if (product.brands != null && product.brands.size() > 0)
            brandNameTv.setText(product.brands.get(0).name);
        else
            brandNameTv.setVisibility(View.GONE);
        productNameTv.setText(product.name);
        HtmlImageGetter imageGetter = new HtmlImageGetter(descriptionTv);
        // On API 24 and newer the flag-taking overload of Html.fromHtml is used, while older
        // releases only offer the overload without flags. Both pass imageGetter so that inline
        // images in the description can be drawn inside descriptionTv.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            descriptionTv.setText(Html.fromHtml(product.description, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        else
            descriptionTv.setText(Html.fromHtml(product.description, imageGetter, null));
        // priceBinder is created and given its views here, before bindExternalButton calls
        // priceBinder.bindProduct, so the price views are already known when the prices are
        // written.
        priceBinder = new PriceViewHelper(this);
        priceBinder.bindPriceViewsWithLayout(discountTv, regularPriceTv, priceTv, discountLayout);
        bindSaleOffer();
        bindImages();
        loadWishStatus();
        bindGroupedProducts();
        bindRating();
        bindComments();
        bindExternalButton();
        // The whole add-to-cart area opens the product's external URL; the area is only visible
        // for EXTERNAL products (see bindExternalButton).
        addToCartButton.setOnClickListener(this::openExternalUrl);
    }

    private void openExternalUrl(View v) {
        AppUtils.openUrl(this,product.external_url);
    }

    /**
     * Fills in the prices and, for EXTERNAL products only, shows the call-to-action card with the
     * product's own button text. If that text is empty, a default string resource is used instead;
     * every other product type hides the card.
     */
    public final void bindExternalButton(){
        priceBinder.bindProduct(product);
        if (product.getType() == ProductType.EXTERNAL){
            addToCartLayout.setVisibility(View.VISIBLE);
            if (!product.button_text.isEmpty()){
                addToCartText.setText(product.button_text);
            }else {
                addToCartText.setText(getString(R.string.external_product_default_btn_txt));
            }
        }
        else {
            addToCartLayout.setVisibility(View.GONE);
        }

    }

    /**
     * With a positive rating_count, for example 5, the see-all button gets the count formatted
     * into its label, the list section is shown and loadComments starts. With 0, only the prompt
     * to write a first comment is shown and no request is made.
     */
    public final void bindComments() {
        if (product.rating_count > 0) {
            seeAllCommentsButton.setText(getResources().getString(R.string.comments_count_format, product.rating_count));
            insertCommentLayout.setVisibility(View.GONE);
            seeAllCommentsButton.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
            loadComments();
        } else {
            insertCommentLayout.setVisibility(View.VISIBLE);
            seeAllCommentsButton.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner stays up and the list stays hidden until a response arrives. On error only a
     * toast is shown and the views keep that state. The adapter wraps the shared comments list, so
     * the callback only has to add to that list and call notifyDataSetChanged.
     */
    public final void loadComments() {
        commentsProgress.setVisibility(View.VISIBLE);
        commentsRv.setVisibility(View.GONE);
        commentsAdapter = new CommentsHorizontalAdapter(this, comments);
        commentsRv.setAdapter(commentsAdapter);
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
                ToastUtils.showErrorToast(GroupedProductDetailActivity.this);
            }
        });
    }

    /**
     * average_rating is held as a string and parsed to a float for the rating bar; rating_count is
     * formatted into the count label.
     */
    public final void bindRating() {
        ratingBar.setRating(Float.parseFloat(product.average_rating));
        rateCountTv.setText(getResources().getString(R.string.rate_count_format, product.rating_count));
    }

    /**
     * Only GROUPED products show the child-product list, built from product.grouped_products, and
     * its loading spinner is hidden right away because the children already come with the product.
     * Other types have the whole section removed.
     */
    public final void bindGroupedProducts() {
        if (product.getType() == ProductType.GROUPED) {
            relatedProgress.setVisibility(View.GONE);
            groupProductsRv.setVisibility(View.VISIBLE);
            groupProductsAdapter = new ProductAdapter(this, product.grouped_products);
            groupProductsRv.setAdapter(groupProductsAdapter);
            groupProductsAdapter.setOnProductClickListener(this::openProduct);
        } else
            groupProductsLayout.setVisibility(View.GONE);
    }

    /**
     * Opens another detail screen for the tapped child product; the parameter shadows the field,
     * so the child is passed on, not the product shown here.
     */
    private void openProduct(Product product) {
        AppUtils.openProductDetail(this,product,null);
    }

    /**
     * Only ever makes the offer badge visible; when the product is not on sale its visibility is
     * whatever the layout declares.
     */
    public final void bindSaleOffer(){
        if (product.on_sale)
            offerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each ProductImage src is wrapped as an Image inside a BaseBanner, so three product images
     * give three slides. The list is filled before setSliderAdapter so the slider starts with
     * every item, and auto-cycling then begins.
     */
    public final void bindImages() {
        sliderAdapter = new BannerSliderAdapter(this, banners, ImageView.ScaleType.FIT_CENTER);
        for (ProductImage item : product.images) {
            BaseBanner sliderItem = new BaseBanner();
            Image image = new Image();
            image.url = item.src;
            sliderItem.image = image;
            banners.add(sliderItem);
        }
        imageSlider.setSliderAdapter(sliderAdapter);
        imageSlider.startAutoCycle();
    }

    /**
     * Guests make no request, so the icon keeps its initial state. For a logged-in user the button
     * is hidden behind a spinner until the check returns, and a status of 1 marks the product as a
     * favorite.
     */
    public final void loadWishStatus() {
        if (session.isLoggedIn()) {
            startFavLoading();
            ApiRequests.checkWishList(this, product.product_id, new ModifyWishListCallback() {
                @Override
                public void onResponse(ModifyWishListResponse response) {
                    endFavLoading();
                    if (response.status == 1)
                        markFavorite();
                }

                // A rejected session ends the spinner, tells the user to sign in again and logs
                // them out.
                @Override
                public void onUnauthorized() {
                    endFavLoading();
                    ToastUtils.showSignInAgainToast(GroupedProductDetailActivity.this);
                    AppUtils.logout(GroupedProductDetailActivity.this);
                }

                @Override
                public void onError() {
                    endFavLoading();
                    ToastUtils.showErrorToast(GroupedProductDetailActivity.this);
                }
            });
        }
    }

    /**
     * Bound from the layout; isFavorite selects between adding and removing, and guests get a
     * sign-in prompt instead of a request.
     */
    public void onFavBtnClick(View view) {
        if (session.isLoggedIn()) {
            if (!isFavorite)
                addToWishList();
            else
                removeFromWishList();
        } else
            ToastUtils.showToast(this, getResources().getString(R.string.please_login_to_your_account_first));
    }

    /**
     * The server notice is shown whatever the outcome, and the favorite mark is cleared only when
     * status is 1, so a refused removal leaves the heart filled.
     */
    public final void removeFromWishList() {
        startFavLoading();
        ApiRequests.removeFromWishList(this, product.product_id, new ModifyWishListCallback() {
            @Override
            public void onResponse(ModifyWishListResponse response) {
                endFavLoading();
                ToastUtils.showToast(GroupedProductDetailActivity.this, response.notice);
                if (response.status == 1) {
                    unmarkFavorite();
                }
            }

            @Override
            public void onUnauthorized() {
                endFavLoading();
                ToastUtils.showSignInAgainToast(GroupedProductDetailActivity.this);
                AppUtils.logout(GroupedProductDetailActivity.this);
            }

            @Override
            public void onError() {
                endFavLoading();
                ToastUtils.showErrorToast(GroupedProductDetailActivity.this);
            }
        });
    }

    /**
     * Mirrors removeFromWishList: it sends the product id wrapped in ModifyWishListData and sets
     * the favorite mark only when status is 1.
     */
    public final void addToWishList() {
        startFavLoading();
        ModifyWishListData data = new ModifyWishListData(product.product_id);
        ApiRequests.addToWishList(this, data, new ModifyWishListCallback() {
            @Override
            public void onResponse(ModifyWishListResponse response) {
                endFavLoading();
                ToastUtils.showToast(GroupedProductDetailActivity.this, response.notice);
                if (response.status == 1) {
                    markFavorite();
                }
            }

            @Override
            public void onUnauthorized() {
                endFavLoading();
                ToastUtils.showSignInAgainToast(GroupedProductDetailActivity.this);
                AppUtils.logout(GroupedProductDetailActivity.this);
            }

            @Override
            public void onError() {
                endFavLoading();
                ToastUtils.showErrorToast(GroupedProductDetailActivity.this);
            }
        });
    }

    public final void markFavorite() {
        favButton.setImageResource(R.drawable.ic_baseline_favorite_24);
        isFavorite = true;
    }

    public final void unmarkFavorite() {
        favButton.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        isFavorite = false;
    }

    /**
     * Hiding the button while a wishlist request is pending means it cannot be tapped again until
     * endFavLoading restores it in each callback path.
     */
    public final void startFavLoading() {
        favProgress.setVisibility(View.VISIBLE);
        favButton.setVisibility(View.GONE);
    }

    public final void endFavLoading() {
        favProgress.setVisibility(View.GONE);
        favButton.setVisibility(View.VISIBLE);
    }

    public final void showContent(){
        loadingProgress.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between the collapsed form, ending in an ellipsis, and the full text with no line
     * limit, and swaps the arrow icon to match.
     */
    public void onExpandDescriptionClick(View view) {
        // 3 lines is the collapsed description height
        if (descriptionTv.getMaxLines() == 3) {
            descriptionTv.setEllipsize(null);
            descriptionTv.setMaxLines(Integer.MAX_VALUE);
            expandDescButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24);
        } else {
            descriptionTv.setEllipsize(TextUtils.TruncateAt.END);
            descriptionTv.setMaxLines(3);
            expandDescButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
        }
        // Animates the maxLines property toward the value just set, over 200 ms.
        ObjectAnimator animation = ObjectAnimator.ofInt(descriptionTv, "maxLines", descriptionTv.getMaxLines());
        animation.setDuration(200).start();
    }

    public void onActionBackClick(View view) {
        finish();
    }

    public void onInsertCommentBtnClick(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(this, AddCommentActivity.class);
            intent.putExtra("product", product);
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.please_login_to_your_account_first));
        }
    }

    /**
     * The flag on App is set before MainActivity is brought forward. CLEAR_TOP with SINGLE_TOP
     * finishes the activities above an existing MainActivity in the task and hands it this Intent
     * instead of creating a new instance.
     */
    public void onCartClick(View view) {
        ((App)getApplication()).setNeedToOpenCart(true);
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Shares the product's permalink as plain text through AppUtils.
     */
    public void onShareClick(View view) {
        AppUtils.shareText(this,product.permalink);
    }
}
