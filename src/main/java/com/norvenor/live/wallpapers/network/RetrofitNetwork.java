package com.norvenor.live.wallpapers.network;

import g.f0.c_2;
import g.w;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Enum singleton. The constructor runs once, when the class is initialised, and builds the shared
 * Retrofit instance.
 */
public enum RetrofitNetwork {

    INSTANCE;

    private static Retrofit retrofit;
    private static volatile LaunRequest request = null;

    RetrofitNetwork() {
        init();
    }


    private void init() {
        w.b_2 builder = new w.b_2();
        // All three timeouts on the client builder are set to 10 seconds.
        builder.t = c_2.d("timeout", 10L, TimeUnit.SECONDS);
        builder.s = c_2.d("timeout", 10L, TimeUnit.SECONDS);
        builder.u = c_2.d("timeout", 10L, TimeUnit.SECONDS);
        w client = new w(builder);
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(LaunRequest.SECURE_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public LaunRequest getRequest() {

        // The API proxy is created on first use from the Retrofit built in init().
        if (request == null) {
            synchronized (LaunRequest.class) {
                request = retrofit.create(LaunRequest.class);
            }
        }
        return request;
    }
}
