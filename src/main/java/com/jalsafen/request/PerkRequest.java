package com.jalsafen.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.request.auth.AuthorizationHelper;
import com.jalsafen.util.PerkLogger;
import com.jalsafen.util.reference.PerkWeakReference;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Call;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A request of one of the library's APIs. Each execution sends it anew: the access token
 * placeholder is filled with the current session's token (refreshed first when it has expired),
 * the URL is signed in the Authorization header, and the envelope {@link PerkResponse} of the
 * answer is read.
 *
 * @param <T> The model of the "data" object of the response.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkRequest<T> {

    private static final String TAG = PerkRequest.class.getSimpleName();
    /**
     * Callers pass this literal where the access token belongs (path, query, form or JSON body).
     */
    private static final String ACCESS_TOKEN_PLACEHOLDER = "___perk___access___token___";
    private static final String STATUS_SUCCESS = "success";

    /**
     * Asynchronous requests run here; daemon threads, so a pending request never keeps the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, "PerkRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Only builds the HTTP request; it is cloned for each execution.
     */
    private final Call<Object> call;
    private final okhttp3.Call.Factory callFactory;
    private final Gson gson;
    private final Type responseType;

    PerkRequest(@NonNull Call<Object> call, @NonNull okhttp3.Call.Factory callFactory,
                @NonNull Gson gson, @NonNull Type responseType) {
        this.call = call;
        this.callFactory = callFactory;
        this.gson = gson;
        this.responseType = responseType;
    }

    /**
     * Sends the request on a background thread. The listener is called on the main thread, and
     * every failure, even one while preparing the request, is reported to it: this never throws.
     * The listener is held as {@link PerkWeakReference} holds it: weakly, unless its class is
     * anonymous or carries AnonymousClassAnnotation.
     *
     * @param context  Any context; only its application context is kept.
     * @param listener The listener of the result.
     */
    public void executeAsync(@NonNull Context context, @NonNull OnRequestFinishedListener<T> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final PerkWeakReference<OnRequestFinishedListener<T>> listenerRef = new PerkWeakReference<>(listener);
        try {
            final Context appContext = context.getApplicationContext();
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliverSuccess(mainHandler, listenerRef, send(appContext));
                    } catch (PerkRequestException e) {
                        deliverFailure(mainHandler, listenerRef, e.getErrorType(), e.getResponse());
                    } catch (RuntimeException e) {
                        PerkLogger.e(TAG, "Unexpected error while sending the request.", e);
                        deliverFailure(mainHandler, listenerRef, ErrorType.UNEXPECTED_ERROR, null);
                    }
                }
            });
        } catch (RuntimeException e) {
            PerkLogger.e(TAG, "Unexpected error while starting the request.", e);
            deliverFailure(mainHandler, listenerRef, ErrorType.UNEXPECTED_ERROR, null);
        }
    }

    /**
     * Sends the request on the calling thread.
     *
     * @param context Any context.
     * @return The model of the "data" object of the response.
     * @throws PerkRequestException When the request fails; its error type and response are those
     *                              executeAsync would report.
     */
    public T executeSync(@NonNull Context context) throws PerkRequestException {
        try {
            return send(context.getApplicationContext()).getData();
        } catch (RuntimeException e) {
            throw new PerkRequestException("Unexpected error while sending the request.",
                    ErrorType.UNEXPECTED_ERROR, null, e);
        }
    }

    @NonNull
    private PerkResponse<T> send(@NonNull Context context) throws PerkRequestException {
        // A Retrofit call serves once, and the same PerkRequest may be executed again.
        Request request = call.clone().request();
        request = withAccessToken(context, request);
        // The URL is signed as it is sent, with the access token in it.
        String authorization = AuthorizationHelper.INSTANCE
                .buildAuthorizationHeader(context, request.url().toString());
        if (authorization != null) {
            request = request.newBuilder().header("Authorization", authorization).build();
        }

        int code;
        String body;
        try (Response httpResponse = callFactory.newCall(request).execute()) {
            code = httpResponse.code();
            body = httpResponse.body() != null ? httpResponse.body().string() : null;
        } catch (IOException e) {
            throw new PerkRequestException("The API could not be reached.", ErrorType.NETWORK_ERROR,
                    null, e);
        }

        PerkResponse<T> response = null;
        JsonParseException parseError = null;
        try {
            response = gson.fromJson(body, responseType);
        } catch (JsonParseException e) {
            parseError = e;
        }
        if (code < 200 || code >= 300) {
            throw new PerkRequestException(messageOf(response, "HTTP " + code),
                    code == 401 ? ErrorType.INVALID_ACCESS_TOKEN : ErrorType.API_ERROR, response);
        }
        if (response == null || response.getData() == null) {
            throw new PerkRequestException("The response of the API could not be read.",
                    ErrorType.PARSING_ERROR, response, parseError);
        }
        if (!STATUS_SUCCESS.equals(response.getStatus())) {
            throw new PerkRequestException(messageOf(response, "API error"), ErrorType.API_ERROR,
                    response);
        }
        return response;
    }

    @NonNull
    private static String messageOf(@Nullable PerkResponse<?> response, @NonNull String fallback) {
        return response != null && response.getMessage() != null ? response.getMessage() : fallback;
    }

    /**
     * Replaces the access token placeholder in the URL and in a JSON or form body.
     */
    @NonNull
    private Request withAccessToken(@NonNull Context context, @NonNull Request request)
            throws PerkRequestException {
        String url = request.url().toString();
        RequestBody body = request.body();
        MediaType type = body != null ? body.contentType() : null;
        boolean json = type != null && "json".equals(type.subtype());
        boolean form = type != null && "x-www-form-urlencoded".equals(type.subtype());
        String content = null;
        if (json || form) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                content = buffer.readUtf8();
            } catch (IOException e) {
                throw new PerkRequestException("The request body could not be read.",
                        ErrorType.UNEXPECTED_ERROR, null, e);
            }
        }
        boolean inUrl = url.contains(ACCESS_TOKEN_PLACEHOLDER);
        boolean inBody = content != null && content.contains(ACCESS_TOKEN_PLACEHOLDER);
        if (!inUrl && !inBody) {
            return request;
        }

        String token = currentAccessToken(context);
        Request.Builder builder = request.newBuilder();
        if (inUrl) {
            builder.url(url.replace(ACCESS_TOKEN_PLACEHOLDER, Uri.encode(token)));
        }
        if (inBody) {
            String value;
            if (json) {
                String quoted = gson.toJson(token);
                value = quoted.substring(1, quoted.length() - 1);
            } else {
                try {
                    value = URLEncoder.encode(token, "UTF-8");
                } catch (IOException e) {
                    throw new PerkRequestException("UTF-8 is not supported.",
                            ErrorType.UNEXPECTED_ERROR, null, e);
                }
            }
            byte[] replaced = content.replace(ACCESS_TOKEN_PLACEHOLDER, value)
                    .getBytes(StandardCharsets.UTF_8);
            builder.method(request.method(), RequestBody.create(type, replaced));
        }
        return builder.build();
    }

    @NonNull
    private static String currentAccessToken(@NonNull Context context) throws PerkRequestException {
        AuthenticatedSession session = AuthAPIRequestController.INSTANCE
                .getCurrentAuthenticatedSessionDetails(context);
        if (session != null && session.isTokenExpired()) {
            session = refreshedSession(context);
        }
        if (session == null || TextUtils.isEmpty(session.getAccessToken())) {
            throw new PerkRequestException("There is no valid session for the access token.",
                    ErrorType.INVALID_ACCESS_TOKEN, null);
        }
        return session.getAccessToken();
    }

    /**
     * Refreshes the expired session. Off the main thread this waits for the asynchronous refresh,
     * started on the main thread where the controller keeps its refresh state: it saves the new
     * session and lets concurrent requests wait for one refresh. On the main thread, which cannot
     * wait for itself, the synchronous refresh is used, which saves its session too.
     */
    @Nullable
    private static AuthenticatedSession refreshedSession(@NonNull final Context context)
            throws PerkRequestException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return AuthAPIRequestController.INSTANCE.refreshAuthenticationSessionSync(context);
        }
        final CountDownLatch refreshed = new CountDownLatch(1);
        final AuthenticatedSession[] session = new AuthenticatedSession[1];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AuthAPIRequestController.INSTANCE.refreshAuthenticationSession(context,
                        new AuthAPIRequestController.OnAuthenticatedSessionRefreshedListener() {
                            @Override
                            public void onAuthenticationSessionRefreshed(
                                    @Nullable AuthenticatedSession newSession) {
                                session[0] = newSession;
                                refreshed.countDown();
                            }
                        });
            }
        });
        try {
            refreshed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new PerkRequestException("Interrupted while refreshing the session.",
                    ErrorType.UNEXPECTED_ERROR, null, e);
        }
        return session[0];
    }

    private void deliverSuccess(@NonNull Handler mainHandler,
                                @NonNull final PerkWeakReference<OnRequestFinishedListener<T>> listenerRef,
                                @NonNull final PerkResponse<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnRequestFinishedListener<T> listener = listenerRef.remove();
                if (listener != null) {
                    listener.onSuccess(response.getData(), response.getMessage());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliverFailure(@NonNull Handler mainHandler,
                                @NonNull final PerkWeakReference<OnRequestFinishedListener<T>> listenerRef,
                                @NonNull final ErrorType errorType,
                                @Nullable final PerkResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnRequestFinishedListener<T> listener = listenerRef.remove();
                if (listener != null) {
                    listener.onFailure(errorType, (PerkResponse<T>) response);
                }
            }
        });
    }
}
