package com.jalsafen.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Builds the Retrofit instances of the library's APIs, whose methods return {@link PerkRequest}.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class APIRequestFacade {

    public static final APIRequestFacade INSTANCE = new APIRequestFacade();

    /**
     * When this system property is set (e.g. http://127.0.0.1:40123), every base URL keeps its path
     * but takes the scheme, host and port of its value, so all APIs reach that one server.
     */
    private static final String API_URL_PROPERTY = "perk.api.url";

    /**
     * One client and one Gson serve every API, so they share the connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    private APIRequestFacade() {
    }

    /**
     * Creates a Retrofit instance for the API at the given base URL.
     *
     * @param baseUrl The base URL of the API, e.g. "https://auth.rewards.example".
     * @return The Retrofit instance which creates the API interfaces.
     */
    @NonNull
    public Retrofit create(@NonNull String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        String apiUrl = System.getProperty(API_URL_PROPERTY);
        if (!TextUtils.isEmpty(apiUrl)) {
            HttpUrl override = HttpUrl.get(apiUrl);
            url = url.newBuilder().scheme(override.scheme()).host(override.host())
                    .port(override.port()).build();
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new PerkCallAdapterFactory(gson))
                .build();
    }
}
