/*
 * Formats a Unix time in seconds as an English weekday name; the seconds are widened to long
 * before the multiplication by 1000, so large values don't overflow int.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // The English name of the timestamp's day in this time zone, as "Monday"
    public static String getDayName(Context context, int unixtime) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(unixtime * 1000L));
    }
}
