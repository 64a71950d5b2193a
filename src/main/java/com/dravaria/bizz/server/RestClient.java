/*
 * Builds one shared Retrofit instance on first use, with an OkHttp client that runs every request
 * through HeaderInterceptor. It also builds one RestClient whose API proxy is created from that
 * Retrofit instance. getInstance and getRetrofit create their objects lazily and reuse them
 * afterwards, so every caller shares the same base URL, header handling and Gson conversion.
 */
package com.dravaria.bizz.server;

import com.dravaria.bizz.base.helpers.HeaderInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for the registration and settings calls, whose replies use the {@code ApiBaseResponse}
 * envelope and go through {@link RestCallback}. It talks to {@link ServerUrl#BASE_URL} with the
 * same auth header as the rest of the app.
 */
public class RestClient {

    private static Retrofit mRetrofit;

    private static RestClient mRestClient;

    private final API mApi;

    private RestClient() {
        // Constructing the client calls getRetrofit, so the Retrofit instance exists at the latest
        // once getInstance first builds a RestClient.
        mApi = getRetrofit().create(API.class);
    }

    /**
     * Get singleton instance of RestClient
     *
     * @return instance of RestClient class
     */
    public static RestClient getInstance() {
        if (mRestClient == null) {
            mRestClient = new RestClient();
        }
        return mRestClient;
    }

    /**
     * Singleton instance of Retrofit class, also used to read error bodies
     *
     * @return singleton instance of Retrofit class
     */
    public static Retrofit getRetrofit() {
        // The first call fixes the configuration and later calls return the same object, so a
        // change to this builder only takes effect in a new process.
        if (mRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(ServerUrl.BASE_URL)
                    // Replies are handled on the main thread, as Retrofit does by default on a device.
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return mRetrofit;
    }

    /**
     * @return the API implementation of this client
     */
    public API get() {
        return mApi;
    }
}
