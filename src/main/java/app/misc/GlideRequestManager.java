package app.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import d.b.a.c_2;

/**
 * Request manager that creates GlideRequest builders.
 */
public class GlideRequestManager extends d.b.a.j_2 {
    public GlideRequestManager(c_2 glide, d.b.a.p.h_2 lifecycle, d.b.a.p.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder this manager creates is a GlideRequest, which the casts in GlideRequest and in
     * the methods below rely on.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> l(Class<ResourceType> transcodeType) {
        // The fields e and f are inherited and passed straight through as the Glide instance and
        // the context.
        return new GlideRequest<>(e, this, transcodeType, f);
    }

    //So we can access bitmap based loads
    @Override
    public GlideRequest<Bitmap> m() {
        return (GlideRequest<Bitmap>) super.m();
    }

    @Override
    public GlideRequest<Drawable> n() {
        return (GlideRequest<Drawable>) super.n();
    }

    @Override
    public GlideRequest<Drawable> s(String string) {
        return (GlideRequest<Drawable>) super.s(string);
    }

    // Wrap plain request options in AppRequestOptions
    @Override
    public void v(d.b.a.s.e_2 toSet) {
        // Options are only stored as AppRequestOptions, so plain options are copied into a new
        // AppRequestOptions before being passed on.
        if (toSet instanceof AppRequestOptions) {
            super.v(toSet);
        } else {
            super.v( new AppRequestOptions().a(toSet) );
        }
    }
}
