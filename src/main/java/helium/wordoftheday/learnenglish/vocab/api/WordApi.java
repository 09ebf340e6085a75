package helium.wordoftheday.learnenglish.vocab.api;

import b.b.f;
import b.b.s;
import b.b.t;

import helium.wordoftheday.learnenglish.vocab.api.model.WordList;

import okhttp3.ResponseBody;

public interface WordApi {

    @f(a = "wordsv2")
    b.b_2<ResponseBody> fetchWords(@t(a = "t") int time, @t(a = "h") String hash);

    @f(a = "wordsfromdatev2/{date}")
    b.b_2<WordList> fetchWordsByDate(@s(a = "date") String date, @t(a = "t") int time, @t(a = "h") String hash);

    @f(a = "ads/{unit_id}/{country_code}")
    b.b_2<ResponseBody> fetchAds(@s(a = "unit_id") String unit_id, @s(a = "country_code") String country_code, @t(a = "t") int time, @t(a = "h") String hash);
}
