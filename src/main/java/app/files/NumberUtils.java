/*
 * Turns second and millisecond counts into "mm:ss" or "hh:mm:ss" strings and rounds millisecond
 * values to whole seconds. The clock formatters can round a second part down (below minMs), up
 * (above maxMs) or to the nearest value in between.
 */
package app.files;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class NumberUtils {
    /**
     * Shared by formatDateTime. The pattern has no hour field, so minutes wrap after each hour,
     * and a whole-hour offset zone does not shift minutes or seconds.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");;

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }
    /**
     * Up to 60 seconds is formatted by hand: 45 gives "00:45" and 60 gives "01:00". Longer values
     * go through dateFormat, so 90 gives "01:30".
     */
    public static String formatSeconds(int seconds) {
        long totalMs = seconds * 1000;
        if (totalMs > 60000) {
            return formatDateTime(totalMs);
        } else {
            long min = totalMs / 60000;
            long sec = totalMs % 60000 / 1000;

            String time = "" + "0" + min + ":";
            if (sec < 10) {
                time += "0";
            }
            return time + sec;
        }
    }


    /**
     * The input is in seconds. For example, 125 gives "02:05", and 3725 gives hour 1, minutes 62 %
     * 60 = 2 and second 3725 - 3600 - 120 = 5, which is "01:02:05". Zero or less gives "00:00",
     * and more than 99 hours gives "99:59:59".
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        int total = (int)duration;

        int minutes = total / 60;
        if (minutes < 60) {
            int seconds = total % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
        int hour = minutes / 60;
        if (hour > 99) {
            return "99:59:59";
        }

        minutes = minutes % 60;
        int second = (int)(duration - hour * 3600 - minutes * 60);
        return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second);
    }

    /**
     * BigDecimal.valueOf(millis, 3) is millis / 1000 exactly. ROUND_UP then rounds away from zero
     * to one decimal, so 1234 gives 1.3 while 1200 stays 1.2.
     */
    public static double millisToSeconds(long millis) {
        BigDecimal seconds = BigDecimal.valueOf(millis, 3);
        return seconds.setScale(1, BigDecimal.ROUND_UP).doubleValue();
    }

    /**
     * The minute part is kept and only the second part is rounded. For 61500 ms that is 1.5 s: the
     * result is 62000 normally and 61000 when millis < minMs. A second part of 59.6 can round to
     * 60 and carry into the next minute.
     */
    public static long roundMillisToSeconds(long millis, long minMs, long maxMs) {
        long min = millis / 60000;
        long sec = millis % 60000;
        float secFloat = sec / 1000f;
        long secInt = Math.round(secFloat);
        if (millis < minMs) {
            secInt = (long)Math.floor(secFloat);
        } else if (millis > maxMs) {
            secInt = (long)Math.ceil(secFloat);
        }

        return min * 60 * 1000 + secInt * 1000;
    }

    public static String formatDateTime(long millis) {
        try {
            return dateFormat.format(millis);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0:00";
        }
    }

    /**
     * Rounds like roundMillisToSeconds, then carries a rounded 60 into the minute: 59700 ms gives
     * "01:00" and 125600 ms gives "02:06".
     */
    public static String formatClock(long millis, long minMs, long maxMs) {
        long min = millis / 60000;
        long sec = millis % 60000;
        float secFloat = sec / 1000f;
        long secInt = Math.round(secFloat);

        if (millis < minMs) {
            secInt = (long)Math.floor(secFloat);
        } else if (millis > maxMs) {
            secInt = (long)Math.ceil(secFloat);
        }

        if (secInt >= 60) {
            secInt = 0;
            min++;
        }

        String time = "";
        if (min < 10) {
            time += "0";
        }
        time += min + ":";
        if (secInt < 10) {
            time += "0";
        }
        time += secInt;
        return time;
    }

    public static String padTwoDigits(int value) {
        // Negative values are not padded.
        return value >= 0 && value < 10 ? ("0" + value) : ("" + value);
    }

}
