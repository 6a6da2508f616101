/*
 * Gives microsecond timestamps by adding the monotonic System.nanoTime progress since construction
 * to a wall-clock base taken at that moment. Later changes to the system clock do not affect
 * readings, but the base has only millisecond resolution.
 */
package timing2;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class MicroClock {
    public long baseMicros;
    public long startNanos;

    /**
     * 构造对象：记录基准时间与起始 nanoTime
     */
    public MicroClock() {
        // 当前时间（毫秒）转为微秒作为基准时间
        long nowMs = System.currentTimeMillis();
        // Whole milliseconds times 1000, so the base always ends in three zeros.
        this.baseMicros = TimeUnit.MILLISECONDS.toMicros(nowMs);
        this.startNanos = System.nanoTime();
    }

    /**
     * 返回当前“微秒级精确”的时间（基准时间 + 已过微秒数）
     *
     * @return 微秒时间戳
     */
    public long nowMicros() {
        return baseMicros + elapsedMicros();
    }

    /**
     * 返回当前“微秒级精确”的时间对应毫秒
     *
     * @return 毫秒时间戳
     */
    public long nowMillis() {
        return TimeUnit.MICROSECONDS.toMillis(nowMicros());
    }

    /**
     * 获取自构造以来经过的微秒数
     *
     * @return 经过的微秒数
     */
    public long elapsedMicros() {
        long nowNs = System.nanoTime();
        long elapsedNs = nowNs - startNanos;
        return TimeUnit.NANOSECONDS.toMicros(elapsedNs);
    }

    /**
     * 计算两个 MicroClock 之间经过的微秒数
     *
     * @param other 另一个 MicroClock
     * @return 两者之间的微秒差
     */
    public long elapsedMicrosSince(@NonNull MicroClock other) {
        // Measures between the two construction instants, not up to now. It is positive when other
        // was created later, so 2 ms later gives 2000.
        return TimeUnit.NANOSECONDS.toMicros(other.startNanos - startNanos);
    }

    /**
     * 获取构造时的基准时间（微秒）
     *
     * @return 基准时间
     */
    public long getBaseMicros() {
        return baseMicros;
    }

    /**
     * 获取构造时的基准时间（毫秒）
     *
     * @return 基准时间
     */
    public long getBaseMillis() {
        return TimeUnit.MICROSECONDS.toMillis(getBaseMicros());
    }
}
