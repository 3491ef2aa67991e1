/*
 * Shows a product's images as a swipeable pager with a thumbnail strip. Both are built from the
 * same list taken from the intent, so their positions line up. Swiping the pager marks the
 * matching thumbnail, and tapping a thumbnail marks it and moves the pager to it.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixmera.android.digikalatheme.models.ProductImage;

import app.store.theme.core.adapters.ProductImagePagerAdapter;
import app.adapters.ProductImagesAdapter;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class ProductImageSliderActivity extends androidx.appcompat.app.AppCompatActivity {

    public List<ProductImage> productImages;
    public ViewPager imagesPager;
    public AppCompatImageButton closeButton;
    public RecyclerView thumbnailList;
    public ProductImagesAdapter thumbnailAdapter;
    public ProductImagePagerAdapter sliderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_image_slider);

        // The list is read before setupListeners, which hands it to both adapters.
        productImages = (List<ProductImage>) getIntent().getExtras().getSerializable("productImages");

        // Views are bound before the adapters are attached to them.
        bindViews();
        setupListeners();
    }

    public final void bindViews() {
        imagesPager = findViewById(R.id.images_pager);
        closeButton = findViewById(R.id.close_btn);
        thumbnailList = findViewById(R.id.image_list_rv);
    }

    public final void setupListeners() {
        setupImagesPager();
        setupThumbnails();
        // closeSlider takes a View so it can serve as the click listener through a method
        // reference.
        closeButton.setOnClickListener(this::closeSlider);
    }

    private void closeSlider(View view) {
        this.finish();
    }

    public final void setupImagesPager() {
        sliderAdapter = new ProductImagePagerAdapter(this, productImages);
        imagesPager.setAdapter(sliderAdapter);
        imagesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager is set up before the thumbnails, so this guards against a page event
                // arriving while thumbnailAdapter is still null.
                if (thumbnailAdapter != null) {
                    thumbnailAdapter.setSelectedIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void setupThumbnails() {
        thumbnailAdapter = new ProductImagesAdapter(this, productImages);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setOnProductImageClickListener(this::onImageSelected);
    }

    private void selectImage(ProductImage productImage, int position) {
        thumbnailAdapter.setSelectedIndex(position);
        // setCurrentItem fires onPageSelected when the page changes, and that callback sets the
        // same thumbnail index again.
        imagesPager.setCurrentItem(position);
    }

    public void onImageSelected(ProductImage item, int position) {
        selectImage(item, position);
    }
}
