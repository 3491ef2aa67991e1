/*
 * Assembles a new Retrofit client each time createRetrofit runs, and nothing is cached, so callers
 * that want one shared client must keep the returned instance. The base URL is a string resource
 * followed by a fixed REST path. Requests go through an OkHttp client with long timeouts and an
 * interceptor that sets headers. Gson converts bodies, with one exclusion strategy built for
 * IdModel applied to both serialization and deserialization.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import irecommerce.ixmera.sandbox.android.R;

import java.util.concurrent.TimeUnit;

import app.misc.ModelIdExclusionStrategy;
import common.model.IdModel;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {

    public static Retrofit createRetrofit(Context context) {

        // Changes a JVM-wide system property on every call, so it affects anything in the process
        // that reads it, not only this client.
        System.setProperty("http.keepAlive", "false");

        // Retrofit requires a base URL ending in a slash; the suffix ends with one, and the
        // resource value must end with one too so the two parts join into a single path.
        String BaseUrl = context.getResources().getString(R.string.api_url) + "wp-json/v1/appino/";

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // Units differ per timeout: 6000 seconds is 100 minutes to connect, while 10000 minutes is
        // about 166.7 hours for each read or write.
        httpClient.connectTimeout(6000, TimeUnit.SECONDS);
        httpClient.readTimeout(10000, TimeUnit.MINUTES);
        httpClient.writeTimeout(10000, TimeUnit.MINUTES);

        // header() replaces any existing value with the same name, so these three headers always
        // win over values set by callers.
        httpClient.interceptors().add(chain -> {
            Request.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.header("Content-Type", "application/json");
            requestBuilder.header("connection", "close");
            requestBuilder.header("Api-Key", "YOUR_API_KEY");
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });

        ModelIdExclusionStrategy strategy = new ModelIdExclusionStrategy(IdModel.class);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.addSerializationExclusionStrategy(strategy);
        gsonBuilder.addDeserializationExclusionStrategy(strategy);
        Gson gson = gsonBuilder.create();

        Retrofit.Builder builder;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            builder = new Retrofit.Builder();
            builder.baseUrl(BaseUrl);
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            builder.client(httpClient.build());
            return builder.build();
        } else {
            builder = new Retrofit.Builder();
            builder.baseUrl(BaseUrl);
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            builder.client(httpClient.build());
            return builder.build();
        }
    }
}
