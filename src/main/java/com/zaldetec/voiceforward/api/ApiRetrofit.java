/*
 * Builds one shared Retrofit client and its ApiService proxy, reached through getInstance. The
 * constructor sets up an OkHttp client with a disk cache and a cache-header interceptor, then
 * builds Retrofit on that client, and creates the proxy last. The interceptor checks network state
 * on each call, so cached answers can stand in for the server when offline. AppContext must
 * already return a context before the first getInstance call, because both the cache folder and
 * the network check use it.
 */
package com.zaldetec.voiceforward.api;

import com.google.gson.GsonBuilder;
import com.zaldetec.voiceforward.AppContext;
import com.zaldetec.voiceforward.util.NetWorkUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRetrofit {
    private static ApiRetrofit mApiRetrofit;
    private ApiService mApiService;
    private String TAG = "ApiRetrofit";

    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (Object.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    private final Retrofit mRetrofit;
    private OkHttpClient mClient;

    public ApiRetrofit() {
        // One interceptor is added at both the application and the network level, so it runs twice
        // for responses fetched over the network. The answers it marks are kept in a 10 MB cache
        // in the app's cache folder. Connects and reads time out after 20 seconds.
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(AppContext.getContext().getCacheDir(), "http"), 10 * 1024 * 1024))
                .addInterceptor(mCacheInterceptor)
                .addNetworkInterceptor(mCacheInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // Converters are tried in order: the scalars one takes calls declared to return String and
        // hands back the raw body, and Gson parses the rest into entity classes.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConstant.BASE_SERVER_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(mClient)
                .build();
        mApiService = mRetrofit.create(ApiService.class);
    }

    /**
     * Field initializers run before the constructor body, so this interceptor is already set when
     * the client builder uses it, even though it is declared below. When offline, max-age 0 with
     * max-stale 365 days lets the request accept a cached answer of any age up to a year.
     */
    private Interceptor mCacheInterceptor = chain -> {
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.maxAge(0, TimeUnit.SECONDS);
        cacheBuilder.maxStale(365, TimeUnit.DAYS);
        CacheControl cc = cacheBuilder.build();
        Request request = chain.request();
        if (!NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            // offline: allow serving stale cached responses
            request = request.newBuilder()
                    .cacheControl(cc)
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        if (NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ," + "max-age=" + 0)
                    .build();
        } else {
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, " + "max-stale=" + 2419200)
                    .build();
        }
    };

    public ApiService getApiService() {
        return mApiService;
    }

}
