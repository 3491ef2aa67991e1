/*
 * Supplies images for HTML text: each image source gets a placeholder drawable at once, and Glide
 * loads the real bitmap into it afterwards. The placeholder is an inner UrlDrawable that is also
 * the Glide target. When a bitmap arrives, the UrlDrawable sizes itself, optionally scaled by
 * screen density, and is capped at or stretched to the TextView's measured width. It then resets
 * the text so the view lays out again with the new bounds. The TextView is held through a weak
 * reference, and an optional ImagesHandler is told of every requested source.
 */
package app.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class HtmlImageGetter implements Html.ImageGetter {
    public interface ImagesHandler {
        void onImageRequested(String source);
    }

    public WeakReference<TextView> textViewRef;
    public boolean matchParentWidth;
    /**
     * Stays 1 unless densityAware is set; at density 2 a 100×50 image is sized 200×100 before the
     * width check.
     */
    public float density = 1.f;
    public ImagesHandler imagesHandler;

    public HtmlImageGetter(@NonNull TextView textView) {
        this(textView, false, false, null);
    }

    public HtmlImageGetter(@NonNull TextView textView, boolean matchParentWidth, boolean densityAware, ImagesHandler imagesHandler) {
        textViewRef = new WeakReference<>(textView);
        this.matchParentWidth = matchParentWidth;
        this.imagesHandler = imagesHandler;

        if (densityAware) {
            density = textView.getResources().getDisplayMetrics().density;
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        if (imagesHandler != null) {
            imagesHandler.onImageRequested(source);
        }

        UrlDrawable drawable = new UrlDrawable();

        // The load is posted to the view's queue, so getDrawable returns the still-empty
        // placeholder before Glide starts.
        textViewRef.get().post(() -> {
            loadImage(source, drawable);
        });

        return drawable;
    }

    private void loadImage(@NonNull String url, @NonNull UrlDrawable target) {
        Glide.with(textViewRef.get().getContext()).asBitmap().load(url).into(target);
    }

    public class UrlDrawable extends BitmapDrawable implements com.bumptech.glide.request.target.Target {

        @SuppressWarnings("deprecation")
        public UrlDrawable() {
            // A 1×1 bitmap backs the base class, but draw paints nothing until setDrawable
            // supplies the loaded drawable.
            super(textViewRef.get().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        public Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public final void setDrawable(@NonNull Drawable drawable) {
            this.drawable = drawable;

            int width = (int) (drawable.getIntrinsicWidth() * density);
            int height = (int) (drawable.getIntrinsicHeight() * density);

            int measuredWidth = textViewRef.get().getMeasuredWidth();

            // scale to the text view's width, keeping the aspect ratio
            if (width > measuredWidth || matchParentWidth) {
                // Example: in a 400 px-wide view a 1000×500 image becomes 400×200, and with
                // matchParentWidth a 200×100 image is stretched to 400×200.
                int computedHeight = measuredWidth * height / width;
                drawable.setBounds(0, 0, measuredWidth, computedHeight);
                setBounds(0, 0, measuredWidth, computedHeight);
            } else {
                drawable.setBounds(0, 0, width, height);
                setBounds(0, 0, width, height);
            }

            // Setting the same text again makes the TextView lay out once more, picking up the new
            // bounds.
            textViewRef.get().setText(textViewRef.get().getText());
        }

        @SuppressWarnings("deprecation")
        public void setBitmap(Bitmap bitmap) {
            setDrawable(new BitmapDrawable(textViewRef.get().getResources(), bitmap));
        }

        @Override
        public void getSize(@NonNull com.bumptech.glide.request.target.SizeReadyCallback cb) {
            // SIZE_ORIGINAL asks Glide for the source size, leaving all scaling to setDrawable.
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

        @Override
        public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return null;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (placeholder != null) {
                setDrawable(placeholder);
            }
        }


        @Override
        public void removeCallback(@NonNull com.bumptech.glide.request.target.SizeReadyCallback cb) {

        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
            // The cast holds because loadImage asks for asBitmap().
            setBitmap((Bitmap) resource);
        }

        /**
         * When Glide passes a placeholder, error or cleared drawable, it goes through the same
         * sizing as the bitmap.
         */
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (placeholder != null) {
                setDrawable(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (errorDrawable != null) {
                setDrawable(errorDrawable);
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    }
}
