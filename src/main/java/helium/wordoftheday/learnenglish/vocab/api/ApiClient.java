/*
 * Builds and caches two Retrofit instances, one for the words service and one for the ad service.
 * Each has five-minute connect and read timeouts and a Gson converter, and takes its base URL from
 * a system property with a built-in default.
 */
package helium.wordoftheday.learnenglish.vocab.api;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {

    /**
     * Created on the first getRetrofit call and reused after that, so changing the system property
     * later has no effect.
     */
    private static Retrofit retrofit;
    private static Retrofit adRetrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("words.api.url", "https://words-api.example"))
                    .client(okHttpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Same setup as getRetrofit except for the property read for the base URL; BannerAd uses it
     * for ad requests.
     */
    public static Retrofit getAdRetrofit() {
        if (adRetrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES).build();
            adRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("ads.api.url", "https://ads-api.example"))
                    .client(okHttpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return adRetrofit;
    }

}
