package app.time;

import java.sql.Timestamp;

/**
 * Produces the current Unix time in whole seconds as a decimal string, using floorDiv to round
 * toward negative infinity.
 */
public class TimeUtils {

    public static String getTimestampSeconds() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        long timestampSeconds = floorDiv(timestamp.getTime(), 1000);
        return String.valueOf(timestampSeconds);
    }

    public static long floorDiv(long x, long y) {
        long r = x / y;
        // When the signs differ and the division is inexact, r is lowered by one. For example,
        // floorDiv(-7, 2) gives r=-3, and since -3*2 != -7, r becomes -4.
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

}
