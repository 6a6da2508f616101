/*
 * Holds motion samples up to a capacity, plus a tick counter that decides when a notification is
 * due. The constructors clamp negative window, interval and capacity to zero and start empty.
 * reset clears both the counter and the samples.
 */
package com.dalveren.shpssdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量采集缓冲区。
 */
public class BatchBuffer {
    public String label;
    public List<MotionSample> items;
    /** 缓冲区容量 */
    public int capacity;
    /** 采样类型标识 */
    public int type;
    /** 窗口时长 */
    public long windowMs;
    /** 通知所需的计数次数，0 表示每次都通知 */
    public int interval;
    /** 当前计数 */
    public int tickCount;

    public BatchBuffer(int type, long windowMs, int minTimeMs, int capacity) {
        this(type, "", windowMs, minTimeMs, capacity);
    }

    public BatchBuffer(int type, String label, long windowMs, int minTimeMs, int capacity) {
        this.items = new ArrayList<>();
        this.type = type;
        this.label = label;
        this.windowMs = Math.max(windowMs, 0);
        this.interval = Math.max(minTimeMs, 0);
        this.capacity = Math.max(capacity, 0);
        reset();
    }

    /**
     * 缓冲区是否已满
     */
    public boolean isFull() {
        // Uses exact equality, so a list grown past capacity by outside code is not reported full.
        // With capacity 0, an empty buffer already counts as full.
        return (this.items.size() == this.capacity);
    }

    /**
     * 重置缓冲区，计数和数据都会被清空。
     */
    public void reset() {
        this.tickCount = 0;
        this.items.clear();
    }

    /**
     * 计数器滴答一次，达到 interval 次时可以通知，并自动重置计数。
     * @return 是否到达通知条件
     */
    public boolean tick() {
        // With interval 3, successive calls return false, false, true, and then the count
        // restarts. Interval 0 short-circuits the check, so the counter never moves and every call
        // returns true.
        boolean shouldNotify= this.interval== 0 || ++this.tickCount== this.interval;
        if (shouldNotify) {
            this.tickCount= 0;
        }
        return shouldNotify;
    }
}
