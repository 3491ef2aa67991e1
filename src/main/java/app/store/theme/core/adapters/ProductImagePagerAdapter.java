/*
 * Feeds a ViewPager one ImageView per element of the image list. Each page is built on demand,
 * filled by Glide from the image's src, added to the container and returned as the page's key. It
 * is removed again when the pager lets the page go.
 */
package app.store.theme.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ixmera.android.digikalatheme.models.ProductImage;

import java.util.List;

/**
 * One full-screen page per product image.
 */
public class ProductImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<ProductImage> images;

    public ProductImagePagerAdapter(Context context, List<ProductImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison is enough
        // to match a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(images.get(position).src).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView added in instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
