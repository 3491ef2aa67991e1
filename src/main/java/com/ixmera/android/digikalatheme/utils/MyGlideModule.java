package com.ixmera.android.digikalatheme.utils;

import android.content.Context;

import app.network.OkHttpGlideLoader.OkHttpGlideLoaderFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import d.b.a.q.a;

import java.io.InputStream;

import k.w;

public class MyGlideModule extends a {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // One OkHttp client is created here and shared by every Glide URL load.
        w okHttpClient = new w();
        // Routes GlideUrl to InputStream loading through OkHttp instead of Glide's default
        // fetcher.
        registry.r(GlideUrl.class, InputStream.class, new OkHttpGlideLoaderFactory(okHttpClient));
    }
}
