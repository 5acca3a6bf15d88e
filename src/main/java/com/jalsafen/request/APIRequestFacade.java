package com.jalsafen.request;

import android.support.annotation.NonNull;

import retrofit2.Retrofit;

/**
 * SKELETON (signatures only) - to be written by the request-library work.
 */
public class APIRequestFacade {

    public static final APIRequestFacade INSTANCE = new APIRequestFacade();

    public Retrofit create(@NonNull String baseUrl) {
        throw new UnsupportedOperationException("not written yet");
    }
}
