package com.dravaria.bizz.base.helpers;

import com.dravaria.bizz.server.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit helper creates the singleton classes of API implementations and do the initialization
 * of Retrofit
 */
public class RetrofitHelper {
    /**
     * mRetrofit singleton instance of Retrofit class
     */
    private static Retrofit mRetrofit;
    /**
     * mHelper singleton instance of RetrofitHelper class
     */
    private static RetrofitHelper mHelper;
    /**
     * mApiImpl singleton instance API interface class
     */
    private API mApiImpl;

    /**
     * Initialize the private constructor for giving an interface
     */
    private RetrofitHelper() {
        mApiImpl = getRetrofit().create(API.class);
    }

    /**
     * Get singleton instance of RetrofitHelper
     *
     * @return instance of RetrofitHelper class
     */
    public static RetrofitHelper getInstance() {
        // Lazy init is not synchronized; concurrent first calls can create two instances.
        if (mHelper == null) {
            mHelper = new RetrofitHelper();
        }

        return mHelper;
    }

    /**
     * Singleton instance of Retrofit class. Various network configuration can be
     * done from this method
     *
     * @return singleton instance of Retrofit class
     */
    public static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // Http Logging interceptor
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY logging writes full request and response bodies, including headers added by
            // HeaderInterceptor, to the log.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Okhttp client builder for intercept the all call and maintaining the
            // read and connect time outs
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The header interceptor is added first, so the logging interceptor sees the headers
            // it adds. With redirects off, 3xx responses reach callers as they are.
            OkHttpClient client = builder
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(interceptor)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(false)
                    .writeTimeout(120, TimeUnit.SECONDS).build();

            // The base URL ends in "/" as Retrofit requires, and relative endpoint paths resolve
            // under v2.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("bizz.api.base.url", "https://api.service.example/api/v2/"))
                    // Replies are handled on the main thread, as Retrofit does by default on a device.
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return mRetrofit;
    }

    /**
     * Getting a singleton instance interface implementation
     *
     * @return instance of class which implements API interface
     */
    public API getAPI() {
        return mApiImpl;
    }
}
