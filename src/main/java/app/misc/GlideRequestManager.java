package app.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * Request manager that creates GlideRequest builders.
 */
public class GlideRequestManager extends com.bumptech.glide.RequestManager {
    public GlideRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder this manager creates is a GlideRequest, which the casts in GlideRequest and in
     * the methods below rely on.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> transcodeType) {
        // The fields glide and context are inherited and passed straight through as the Glide instance and
        // the context.
        return new GlideRequest<>(glide, this, transcodeType, context);
    }

    //So we can access bitmap based loads
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    // Wrap plain request options in AppRequestOptions
    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // Options are only stored as AppRequestOptions, so plain options are copied into a new
        // AppRequestOptions before being passed on.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions( new AppRequestOptions().apply(toSet) );
        }
    }
}
