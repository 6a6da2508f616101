package app.timer;

public class TimeAccumulator {
    /**
     * 时间缩放比例
     */
    public float scale = 1.0f;
    public long mLastTime = 0;
    /**
     * 经过的微秒数
     * 没有start之前的值为0
     */
    public long elapsedMicros = 0;

    /**
     * 开始或者重新开始计时
     */
    public void start() {
        mLastTime = System.nanoTime() / 1000;

        elapsedMicros = 0;
    }

    public void tick() {
        //底层用long
        long now = System.nanoTime() / 1000;

        long delta = now - mLastTime;

        mLastTime = now;

        // Scaled microseconds: with scale 2, 1000 real µs add 500.
        elapsedMicros = (long) (elapsedMicros + delta / scale);
    }
}
