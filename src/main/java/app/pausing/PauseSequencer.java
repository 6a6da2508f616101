/*
 * Blocks the calling thread through a fixed nested chain of SystemClock.sleep calls. runSequence
 * and runFullSequence run stage two (which runs stage one), stage three, a 600 ms pause and a
 * final 10000 ms sleep.
 */
package app.pausing;

/**
 * Chain of fixed sleeps.
 */
public class PauseSequencer {

    /**
     * Totals 380 + 56 + 600 + 10000 = 11036 ms; SystemClock.sleep keeps sleeping through
     * interrupts, so the wait cannot be cut short.
     */
    public static void runFullSequence() {
        pauseStageTwo();
        pauseStageThree();
        pauseLong();
        android.os.SystemClock.sleep(10000);
    }

    /**
     * Stage one's 160 ms plus 20 and 200 gives 380 ms.
     */
    public static void pauseStageTwo() {
        pauseStageOne();
        pauseTinyD();
        android.os.SystemClock.sleep(200);
    }

    public static void pauseStageOne() {
        pauseTinyA();
        pauseTinyB();
        pauseTinyC();
        android.os.SystemClock.sleep(100);
    }

    /**
     * 20 + 20 + 6 + 10 = 56 ms.
     */
    public static void pauseStageThree() {
        android.os.SystemClock.sleep(20);
        pauseTinyE();
        pauseBrief();
        pauseShort();
    }

    public static void pauseTinyA() {
        android.os.SystemClock.sleep(20);
    }

    public static void pauseTinyB() {
        android.os.SystemClock.sleep(20);
    }

    public static void pauseTinyC() {
        android.os.SystemClock.sleep(20);
    }

    public static void pauseTinyD() {
        android.os.SystemClock.sleep(20);
    }

    public static void pauseTinyE() {
        android.os.SystemClock.sleep(20);
    }

    public static void pauseBrief() {
        android.os.SystemClock.sleep(6);
    }

    public static void pauseShort() {
        android.os.SystemClock.sleep(10);
    }

    public static void pauseLong() {
        android.os.SystemClock.sleep(600);
    }

    /** Runs the chained pauses. */
    public static void runSequence() {
        runFullSequence();
    }
}
