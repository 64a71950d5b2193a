/*
 * Receives the parsed body of a successful call, or the app's Error on failure.
 */
package com.dravaria.bizz.base;

import android.support.annotation.NonNull;

import retrofit2.Call;

public interface IBaseCallback<D> {
    void onResponse(@NonNull Call<D> call, D response);

    void onFailure(Call<D> call, com.dravaria.bizz.base.models.Error error);
}
