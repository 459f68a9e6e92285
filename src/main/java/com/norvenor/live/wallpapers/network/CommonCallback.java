/*
 * Adapts Retrofit's Callback into a body-or-failure pair: subclasses get either a non-null body or
 * a failure flagged by whether any response arrived.
 */
package com.norvenor.live.wallpapers.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands the body to onResponse. A failed call (no answer) reaches
 * onFailure with isNetworkError true, so a first page can fall back to the stored list; an answer
 * without a body reaches it with false. Checking ret is left to onResponse.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T response);

    public abstract void onFailure(Throwable throwable, boolean isNetworkError);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // Any response without a body, including one with an HTTP error status, counts as a
        // failure, and its status code goes into the message.
        if (body == null) {
            onFailure(new Throwable("empty body, http " + response.code()), false);
            return;
        }
        onResponse(body);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, true);
    }
}
