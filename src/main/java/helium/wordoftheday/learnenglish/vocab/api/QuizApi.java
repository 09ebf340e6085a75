/*
 * Retrofit declares two calls against its base URL: a GET of practicequiz with t, day and attempts
 * as query parameters, and a form-encoded POST of submitquiz with five fields. Each returns a Call
 * that does nothing until it is executed or enqueued.
 */
package helium.wordoftheday.learnenglish.vocab.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import helium.wordoftheday.learnenglish.vocab.api.model.QuizResponse;
import helium.wordoftheday.learnenglish.vocab.api.model.SubmitQuizResponse;

public interface QuizApi {

    @GET("practicequiz")
    retrofit2.Call<QuizResponse> getPracticeQuiz(@Query("t") int time, @Query("day") String day, @Query("attempts") int attempts);

    @FormUrlEncoded
    @POST("submitquiz")
    retrofit2.Call<SubmitQuizResponse> submitQuiz(@Field("t") int time, @Field("h") String hash, @Field("user") String userId, @Field("quiz") int quizId, @Field("score") int score);
}
