/*
 * Declares the Retrofit endpoints, and every call carries a time value t and a hash h. fetchWords
 * and fetchAds return the raw body for the caller to parse, while Gson converts fetchWordsByDate's
 * result into a WordList.
 */
package helium.wordoftheday.learnenglish.vocab.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import helium.wordoftheday.learnenglish.vocab.api.model.WordList;

import okhttp3.ResponseBody;

public interface WordApi {

    @GET("wordsv2")
    retrofit2.Call<ResponseBody> fetchWords(@Query("t") int time, @Query("h") String hash);

    @GET("wordsfromdatev2/{date}")
    retrofit2.Call<WordList> fetchWordsByDate(@Path("date") String date, @Query("t") int time, @Query("h") String hash);

    @GET("ads/{unit_id}/{country_code}")
    retrofit2.Call<ResponseBody> fetchAds(@Path("unit_id") String unitId, @Path("country_code") String countryCode, @Query("t") int time, @Query("h") String hash);
}
