package helium.wordoftheday.learnenglish.vocab.api;

import b.m;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {

    private static m retrofit;
    private static m adRetrofit;

    public static m getRetrofit() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .a(5, TimeUnit.MINUTES)
                    .b(5, TimeUnit.MINUTES).build();
            retrofit = new m.a_2()
                    .a("https://words-api.example")
                    .a(okHttpClient)
                    .a(b.a.a.a_2.a())
                    .a();
        }
        return retrofit;
    }

    public static m getAdRetrofit() {
        if (adRetrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .a(5, TimeUnit.MINUTES)
                    .b(5, TimeUnit.MINUTES).build();
            adRetrofit = new m.a_2()
                    .a("https://ads-api.example")
                    .a(okHttpClient)
                    .a(b.a.a.a_2.a())
                    .a();
        }
        return adRetrofit;
    }

}
