package app.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import d.b.a.c_2;
import d.b.a.s.a;

/**
 * Request builder whose overridden methods return GlideRequest so that calls
 * can be chained without losing the type.
 */
public class GlideRequest<TranscodeType> extends d.b.a.i_2<TranscodeType>
        implements Cloneable {
    /**
     * Forwards unchanged; GlideRequestManager.l is what creates instances of this type.
     */
    public GlideRequest(c_2 glide, d.b.a.j_2 requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> g0(boolean flag) {
        // Each override narrows the return type to GlideRequest, so chained option calls keep
        // access to this class's overrides. The cast holds whenever the superclass method returns
        // this same builder.
        return (GlideRequest<TranscodeType>) super.g0(flag);
    }

    @Override
    public GlideRequest<TranscodeType> f(d.b.a.o.o.j_2 diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.f(diskCacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> U(d.b.a.g_2 priority) {
        return (GlideRequest<TranscodeType>) super.U(priority);
    }

    @Override
    public GlideRequest<TranscodeType> T(int resourceId) {
        return (GlideRequest<TranscodeType>) super.T(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> b0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.b0(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> S(int width, int height) {
        return (GlideRequest<TranscodeType>) super.S(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> a0(d.b.a.o.g_2 key) {
        return (GlideRequest<TranscodeType>) super.a0(key);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> Z(d.b.a.o.h_2<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.Z(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> g(d.b.a.o.q.d.l_2 downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> N() {
        return (GlideRequest<TranscodeType>) super.N();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    public GlideRequest<TranscodeType> P() {
        return (GlideRequest<TranscodeType>) super.P();
    }

    @Override
    public GlideRequest<TranscodeType> h() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    @Override
    public GlideRequest<TranscodeType> O() {
        return (GlideRequest<TranscodeType>) super.O();
    }

    @Override
    public GlideRequest<TranscodeType> c0(d.b.a.o.m_2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.c0(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> a(a<?> options) {
        return (GlideRequest<TranscodeType>) super.a(options);
    }

    /**
     * Returns this rather than the superclass result, so the chain stays typed as GlideRequest
     * whatever the superclass method returns.
     */
    @Override
    public GlideRequest<TranscodeType> h0(d.b.a.s.d_2<TranscodeType> requestListener) {
        super.h0(requestListener);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override
    public GlideRequest<TranscodeType> u0(Object model) {
        super.u0(model);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override
    public GlideRequest<TranscodeType> v0(String url) {
        super.v0(url);
        return (GlideRequest<TranscodeType>)this;
    }

    @Override
    public GlideRequest<TranscodeType> t0(Uri uri) {
        super.t0(uri);
        return (GlideRequest<TranscodeType>)this;
    }

    /**
     * The copy keeps this runtime class, which is why the cast back to GlideRequest is used here.
     */
    @Override @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>)super.clone();
    }
}
