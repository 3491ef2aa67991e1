/*
 * Registers a Glide app module that routes every GlideUrl fetch through an OkHttp-based loader
 * factory.
 */
package com.ixmera.android.digikalatheme.utils;

import android.content.Context;

import app.network.OkHttpGlideLoader.OkHttpGlideLoaderFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // replace drops Glide's own loaders for this model and data pair, so these loads use only
        // this client with OkHttp defaults.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpGlideLoaderFactory(okHttpClient));
    }
}
