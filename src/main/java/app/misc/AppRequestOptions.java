package app.misc;

import android.graphics.Bitmap;

import d.b.a.s.a;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class AppRequestOptions extends d.b.a.s.e_2 implements Cloneable {
    @Override
    public AppRequestOptions g0(boolean flag) {
        return (AppRequestOptions) super.g0(flag);
    }

    @Override
    public AppRequestOptions f(d.b.a.o.o.j_2 strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public AppRequestOptions U(d.b.a.g_2 priority) {
        return (AppRequestOptions) super.U(priority);
    }

    @Override
    public AppRequestOptions T(int id) {
        return (AppRequestOptions) super.T(id);
    }

    @Override
    public AppRequestOptions b0(boolean skip) {
        return (AppRequestOptions) super.b0(skip);
    }

    @Override
    public AppRequestOptions S(int width, int height) {
        return (AppRequestOptions) super.S(width, height);
    }

    @Override
    public AppRequestOptions a0(d.b.a.o.g_2 key) {
        return (AppRequestOptions) super.a0(key);
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public <Y> AppRequestOptions Z(d.b.a.o.h_2<Y> option, Y y) {
        return (AppRequestOptions) super.Z(option, y);
    }

    @Override
    public AppRequestOptions e(Class<?> clazz) {
        return (AppRequestOptions) super.e(clazz);
    }

    @Override
    public AppRequestOptions g(d.b.a.o.q.d.l_2 strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions c0(d.b.a.o.m_2<Bitmap> transformation) {
        return (AppRequestOptions) super.c0(transformation);
    }

    @Override
    public AppRequestOptions a(a<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions M() {
        // Unlike the others it returns this rather than casting the superclass result.
        super.M();
        return this;
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }
}
