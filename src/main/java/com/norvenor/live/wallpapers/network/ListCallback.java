/*
 * Unwraps ListResponse answers for Retrofit: subclasses see only the data list on success and a
 * single Throwable on any failure, with no network flag.
 */
package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for ListResponse answers that hands the data list to onResponse. A failed
 * call, an answer without a body and a non-zero ret all reach onFailure.
 */
public abstract class ListCallback<T> implements Callback<ListResponse<T>> {

    public abstract void onResponse(List<T> response);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<ListResponse<T>> call, Response<ListResponse<T>> response) {
        ListResponse<T> body = response.body();
        // A non-2xx status leaves body null, so it takes the same path as a non-zero ret; on
        // success the data list is passed on as it is, even when it is null.
        if (body == null || body.getRet() != 0) {
            onFailure(new Throwable("failed answer, http " + response.code()));
            return;
        }
        onResponse(body.getData());
    }

    @Override
    public void onFailure(Call<ListResponse<T>> call, Throwable t) {
        onFailure(t);
    }
}
