/*
 * Plugs an OkHttpClient into Glide: a GlideUrl model is turned into LoadData whose
 * OkHttpStreamFetcher downloads the image as an InputStream.
 */
package app.network;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpGlideLoader implements ModelLoader<GlideUrl, InputStream> {

    public final OkHttpClient client;

    public OkHttpGlideLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,
                                                           Options options) {
        // The width, height and options are ignored, so every size request for a URL leads to the
        // same fetch.
        return createLoadData(model);
    }

    public LoadData<InputStream> createLoadData(GlideUrl model) {
        // The GlideUrl serves as both the source key and the fetch target.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        isSupported();
        // The loader returns true for every GlideUrl, so Glide routes all such models here.
        return true;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Factory for {@link OkHttpGlideLoader}s.
     */
    public static class OkHttpGlideLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public OkHttpClient client;

        public OkHttpGlideLoaderFactory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build creates a new loader, but every loader shares the client given to the
            // factory.
            return new OkHttpGlideLoader(client);
        }

        /**
         * Nothing is released here, so the client's lifetime is left to whoever created it.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
