/*
 * Builds one shared Retrofit client for LaunRequest, held by an enum with a single constant, so
 * construction runs once, when INSTANCE is first used. The OkHttp client gives up after 10 seconds
 * each for connect, read and write, and Gson turns JSON bodies into the entity types. getRequest
 * creates the LaunRequest proxy from that Retrofit on first use and returns the cached proxy after
 * that.
 */
package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum RetrofitNetwork {

    INSTANCE;

    private static Retrofit retrofit;
    /**
     * volatile, so a proxy written by one thread is seen by threads that read the field outside
     * the lock.
     */
    private static volatile LaunRequest request = null;

    RetrofitNetwork() {
        init();
    }


    private void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        // The server setting: when the "wallpaper.server" property names a base URL, every
        // request, the absolute switch-config URL included, goes to its host.
        String server = System.getProperty("wallpaper.server");
        if (server != null) {
            // HttpUrl.get throws IllegalArgumentException on a malformed value, which would make
            // the enum fail to initialise.
            HttpUrl serverUrl = HttpUrl.get(server);
            // Only scheme, host and port are swapped; the path and query stay as they are, so a
            // request for client/v3/push/push_regularly.json keeps that path on the property's
            // host and port.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(serverUrl.scheme())
                            .host(serverUrl.host()).port(serverUrl.port()).build())
                    .build()));
        }
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(LaunRequest.SECURE_HOST)
                // Answers are handed over on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public LaunRequest getRequest() {

        // The proxy is built on the first call, after init has already set retrofit in the
        // constructor.
        if (request == null) {
            synchronized (LaunRequest.class) {
                request = retrofit.create(LaunRequest.class);
            }
        }
        return request;
    }
}
