package com.jalsafen.request;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * SKELETON (signatures only) - to be written by the request-library work.
 */
public class PerkRequest<T> {

    public void executeAsync(@NonNull Context context, @NonNull OnRequestFinishedListener<T> listener) {
        throw new UnsupportedOperationException("not written yet");
    }

    public T executeSync(@NonNull Context context) throws PerkRequestException {
        throw new UnsupportedOperationException("not written yet");
    }
}
