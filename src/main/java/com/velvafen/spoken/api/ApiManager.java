/*
 * Builds the Retrofit services used to reach the server, over a shared OkHttp client that caches
 * responses on disk and carries the user's login cookies. getInstance returns one ApiManager,
 * whose getDaDaApiService lazily creates a single PingDianApi on the shared client.
 * getDownLoadService instead builds a fresh client, single-thread callback executor and service on
 * every call. Both clients use the same cookie logic: incoming cookies are recorded per host and
 * the auth and login-user values are persisted through SharePreferenceManager, while outgoing
 * requests get cookies from CookieUtil. clearUserToken empties the host map and the persisted
 * cookie.
 */
package com.velvafen.spoken.api;

import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.bean.TokenInfo;
import com.velvafen.spoken.utils.CookieUtil;
import com.velvafen.spoken.utils.NetWorkUtil;
import com.velvafen.spoken.utils.SharePreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {

    private Object pingDianMonitor = new Object();
    private PingDianApi pingdianApi;
    private PingDianApi downloadApi;
    private static ApiManager apiManager;

    /**
     * Rewrites the Cache-Control header on every response. With a network connection it sets
     * max-age=0; otherwise it sets only-if-cached with a max-stale of 2,419,200 seconds (28 days).
     * As a network interceptor it changes the response before OkHttp writes it to the cache, and
     * as an application interceptor it changes the response the caller receives.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            Response response;
            if (NetWorkUtil.isNetWorkAvailable(AppApplication.getInstance())) {
                int maxAge = 0;
                response = originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                response = originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            return response;
        }
    };


    /**
     * These static fields are initialised when the class loads, so AppApplication.getInstance()
     * must already return the application by then.
     */
    private static File httpCacheDirectory = new File(AppApplication.getInstance().getCacheDir(), "pingDianCache");
    //设置缓存 10M
    private static int cacheSize = 10 * 1024 * 1024;
    //创建缓存对象
    private static Cache cache = new Cache(httpCacheDirectory, cacheSize);
    //存取 从响应获取到的cookie集合
    public static HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();
    /**
     * A single client serves every call made through getDaDaApiService, so its interceptors,
     * cookie jar and 10,485,760-byte cache are shared process-wide.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
            .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
            .cookieJar(new CookieJar() {
                   @Override
                   public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                       // Each response replaces the host's cookie list instead of merging with it,
                       // and loadForRequest below does not read this map.
                       cookieStore.put(url.host(), cookies);

                       TokenInfo tokenInfo = new TokenInfo();
                       tokenInfo.cookieHost = url.host();
                       // A cookie whose value is "deleted" is ignored for both names, so a removal
                       // sent by the server never produces a save that overwrites the stored
                       // token.
                       for (Cookie cookie : cookies) {
                           if ("isauth".equals(cookie.name()) && !"deleted".equals(cookie.value())) {
                               tokenInfo.auth = cookie.value();

                           }
                           if ("isloginuser".equals(cookie.name()) && !"deleted".equals(cookie.value())) {
                               tokenInfo.loginuser = cookie.value();
                           }

                           // This check runs inside the loop, so the token is saved as soon as
                           // both values have been seen, and saved again for each later cookie in
                           // the same response.
                           if (!TextUtils.isEmpty(tokenInfo.auth) && !TextUtils.isEmpty(tokenInfo.loginuser)) {
                               SharePreferenceManager.saveUserCookie(AppApplication.getInstance(), tokenInfo);
                           }
                       }
                   }

                   @Override
                   public List<Cookie> loadForRequest(HttpUrl url) {
                       // Every request, whatever its host, gets the persisted user cookies. A null
                       // result is replaced with an empty list so OkHttp always receives a list.
                       List<Cookie> cookies = CookieUtil.getUserCookie();
                       if (cookies == null) {
                           cookies = new ArrayList<Cookie>();
                       }
                       return cookies;
                   }
               }
            )
            .cache(cache)
            .build();

    /**
     * Clears both stores that the cookie jars' saveFromResponse writes: the in-memory per-host map
     * and the persisted user cookie.
     */
    public static void clearUserToken() {
        cookieStore.clear();
        SharePreferenceManager.clearUserCookie(AppApplication.getInstance());
    }

    /**
     * Lazily creates the singleton by checking, locking on the class, then checking again, so a
     * thread that waited on the lock does not build a second instance.
     */
    public static ApiManager getInstance() {
        if (apiManager == null) {
            synchronized (ApiManager.class) {
                if (apiManager == null) {
                    apiManager = new ApiManager();
                }
            }
        }
        return apiManager;
    }


    /**
     * Builds the service once, under its own lock. The scalars converter is registered before
     * Gson, and Retrofit uses the first factory that accepts a type, so String results come back
     * as raw text while other types go to Gson.
     */
    public PingDianApi getDaDaApiService() {
        if (pingdianApi == null) {
            synchronized (pingDianMonitor) {
                if (pingdianApi == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(HttpApi.BASE_HTTP_URL)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(client)
                            .build();
                    pingdianApi = retrofit.create(PingDianApi.class);
                }
            }
        }
        return pingdianApi;
    }


    /**
     * This method is static and keeps nothing: each call creates a new single-thread executor, an
     * OkHttp client with 5-second connect and read timeouts and no disk cache, and a new service.
     * Its cookie jar repeats the shared client's logic, so downloads also record and persist login
     * cookies.
     */
    public static PingDianApi getDownLoadService() {

        // 指定CallbackExecutor的线程池只有一个线程就表示指定下载的线程池只有一个线程，Executors.newFixedThreadPool(1)
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        // 配置下载时OkHttp的请求
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().readTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new DownloadProgressInterceptor())
                .cookieJar(new CookieJar() {

                               @Override
                               public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                   cookieStore.put(url.host(), cookies);

                                   TokenInfo tokenInfo = new TokenInfo();
                                   tokenInfo.cookieHost = url.host();
                                   for (Cookie cookie : cookies) {
                                       if ("isauth".equals(cookie.name()) && !"deleted".equals(cookie.value())) {
                                           tokenInfo.auth = cookie.value();

                                       }
                                       if ("isloginuser".equals(cookie.name()) && !"deleted".equals(cookie.value())) {
                                           tokenInfo.loginuser = cookie.value();
                                       }

                                       if (!TextUtils.isEmpty(tokenInfo.auth) && !TextUtils.isEmpty(tokenInfo.loginuser)) {
                                           SharePreferenceManager.saveUserCookie(AppApplication.getInstance(), tokenInfo);
                                       }
                                   }
                               }

                               @Override
                               public List<Cookie> loadForRequest(HttpUrl url) {
                                   List<Cookie> cookies = CookieUtil.getUserCookie();
                                   if (cookies == null) {
                                       cookies = new ArrayList<Cookie>();
                                   }
                                   return cookies;
                               }
                           }
                )
                .build();

        // 配置Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                // 配置请求的根URL
                .baseUrl(HttpApi.BASE_HTTP_URL)
                // 配置下载时OkHttp的请求
                .client(okHttpClient)
                // 配置转换工厂，支持字符类型、json类型转换
                .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
                // 配置回调库，采用RxJava
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // 配置回调执行线程池
                .callbackExecutor(executorService).build();
        return retrofit.create(PingDianApi.class);
    }
}
