/*
 * Lets Retrofit API methods return PerkRequest. For such a method it gives Retrofit PerkResponse
 * of the declared model as the response type, and it wraps each raw call in a PerkRequest together
 * with the client's call factory and the shared Gson.
 */
package com.jalsafen.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Turns API methods that return {@code PerkRequest<T>} into {@link PerkRequest}s. The Retrofit
 * call only builds the HTTP request; PerkRequest sends it and reads the envelope
 * {@code PerkResponse<T>} itself.
 */
class PerkCallAdapterFactory extends CallAdapter.Factory {

    private final Gson gson;

    PerkCallAdapterFactory(@NonNull Gson gson) {
        this.gson = gson;
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations,
                                 @NonNull final Retrofit retrofit) {
        // Returning null lets Retrofit try its other adapter factories for every other return
        // type.
        if (getRawType(returnType) != PerkRequest.class) {
            return null;
        }
        // A raw PerkRequest names no model to read the envelope with, so Retrofit rejects that
        // method when it builds it.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("PerkRequest must name its model, e.g. PerkRequest<Data>.");
        }
        // For example, PerkRequest<User> yields User, and responseType becomes PerkResponse<User>;
        // a wildcard such as "? extends User" resolves to User.
        Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Type responseType = TypeToken.getParameterized(PerkResponse.class, dataType).getType();
        return new CallAdapter<Object, PerkRequest<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public PerkRequest<?> adapt(@NonNull Call<Object> call) {
                return new PerkRequest<>(call, retrofit.callFactory(), gson, responseType);
            }
        };
    }
}
