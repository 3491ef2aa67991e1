/*
 * Builds the OkHttpClient for API calls, with long timeouts and an interceptor that adds JSON
 * content-type, connection-close and Api-Key headers to every outgoing request.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClients {
    public static OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect uses seconds, while read and write below use minutes through the shared unit
            // variable.
            builder.connectTimeout(6000L, TimeUnit.SECONDS);
            TimeUnit unit = TimeUnit.MINUTES;
            builder.readTimeout(10000L, unit);
            builder.writeTimeout(10000L, unit);
            builder.interceptors().add(chain -> {
                Request.Builder request = chain.request()
                        .newBuilder();
                request.header("Content-Type", "application/json");
                request.header("connection", "close");
                request.header("Api-Key", "YOUR_API_KEY");
                Request requestBuild = request.build();
                return chain.proceed(requestBuild);
            });
            return builder.build();
        } catch (
                Exception e) {
            // A failure during building surfaces as an unchecked RuntimeException wrapping the
            // cause.
            throw new RuntimeException(e);
        }
    }
}
