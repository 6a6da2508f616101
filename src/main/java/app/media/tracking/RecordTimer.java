/*
 * Reads SystemClock.uptimeMillis, which pauses in deep sleep, so sleep time is never counted.
 * Every start and stop logs its state through MediaLog under tag.
 */
package app.media.tracking;

import android.os.SystemClock;

import app.log3.MediaLog;

/**
 * Sums the uptime that falls between start and stop pairs. A start of 0 means the timer
 * is not running. Example: 1000 to 1500, then 2000 to 2300, gives 800.
 */
public class RecordTimer {

    public final String tag;
    public final String name;
    public long startRecordTimeMillis;
    public long accumulatedMillis;

    public RecordTimer(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public void start() {
        // A repeated start while running keeps the first start time, so the open span is neither
        // lost nor restarted.
        if (startRecordTimeMillis > 0) {
            MediaLog.logDebug(tag, "startRecord: already called startRecord, startRecordTimeMillis = " + startRecordTimeMillis);
        } else {
            startRecordTimeMillis = SystemClock.uptimeMillis();
            MediaLog.logDebug(tag, "startRecord: startRecordTimeMillis = " + startRecordTimeMillis);
        }
    }

    public void stop() {
        long currentTime = SystemClock.uptimeMillis();
        // A stop without a running start adds nothing, and resetting start to 0 afterwards makes a
        // repeated stop a no-op.
        if (startRecordTimeMillis > 0) {
            long addDuration = currentTime - startRecordTimeMillis;
            accumulatedMillis += addDuration;
            startRecordTimeMillis = 0L;
            MediaLog.logDebug(tag, "stopRecord: currentTime = " + currentTime + " addDuration = " + addDuration
                    + " current duration = " + accumulatedMillis);
        } else {
            MediaLog.logDebug(tag, "endRecord: has not called startRecord, startRecordTimeMillis = " + startRecordTimeMillis);
        }
    }

    public long getDuration() {
        // A negative sum is reported as 0, never below.
        if (accumulatedMillis < 0) {
            return 0L;
        }
        return accumulatedMillis;
    }

    /**
     * The job id is simply the name given at construction.
     */
    public String getJobId() {
        return name;
    }
}
