/*
 * Wraps Glide's request builder so that each inherited option and load method overridden here
 * returns GlideRequest instead of the base builder type, so calls can be chained without losing
 * this type. Instances come from GlideRequestManager.as, which passes in the manager itself and
 * the requested resource class. Option methods cast the value returned by the inherited method,
 * while listener and the load overloads call the inherited method and then return this.
 */
package app.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request builder whose overridden methods return GlideRequest so that calls
 * can be chained without losing the type.
 */
public class GlideRequest<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Forwards unchanged; GlideRequestManager.as is what creates instances of this type.
     */
    public GlideRequest(Glide glide, com.bumptech.glide.RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        // transcodeClass is the resource type the finished request delivers, such as Bitmap or
        // Drawable; requestManager is the manager whose as call built this request.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        // Casting the inherited result is what lets a chain such as
        // diskCacheStrategy(s).priority(p).override(w, h) stay a GlideRequest; the same pattern
        // repeats through apply.
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height are pixel sizes that replace the size Glide would otherwise take from
        // the target.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        // The key is combined into the cache key, so a different key keeps Glide from reusing data
        // cached under the old one.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges the given options into this request's options, and options set in the argument
        // replace those already set here.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequest<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // The inherited return value is not used; returning this keeps the chain on this same
        // instance, and the three load overloads below do the same.
        super.listener(requestListener);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        super.load(model);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override
    public GlideRequest<TranscodeType> load(String url) {
        super.load(url);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        super.load(uri);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> clone() {
        // The clone keeps this object's runtime class, so the copy is a GlideRequest and the cast
        // holds; a configured builder can be copied and reused for a different load.
        return (GlideRequest<TranscodeType>)super.clone();
    }
}
