package com.zalredor.secretshoot.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Creating a formatter on each call keeps these helpers usable from any thread, since
 * SimpleDateFormat instances are not thread-safe.
 */
public abstract class DateTimeUtils {

    /**
     * format datetime
     */
    public static String formatTime(String format, long datetimeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(toDate(datetimeMillis));
    }

    /**
     * convert date string to date string with the specified pattern
     */
    public static String reformatDate(String date, String format) {
        // Input that cannot be parsed becomes 0 here, so the result is the epoch formatted in the
        // local time zone.
        long millis = parseDefaultDate(date);
        return formatTime(format, millis);
    }

    /**
     * format duration
     */
    public static String formatDuration(long duration) {
        // Minutes are not folded into hours: 125000 ms gives "2:05" and 3725000 ms gives "62:05".
        return String.format(
                Locale.getDefault(),
                "%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }

    public static long parseDefaultDate(String date) {
        return parseDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static long parseDate(String date, String format) {
        // 0 is returned for empty input and for parse failures alike, so callers cannot tell
        // either of them apart from the epoch.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(format)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * milliseconds to date
     */
    public static Date toDate(long milliseconds) {
        return new Date(milliseconds);
    }
}
