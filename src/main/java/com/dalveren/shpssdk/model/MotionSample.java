/*
 * One timestamped three-axis reading plus an optional raw value array; copy yields an independent
 * duplicate.
 */
package com.dalveren.shpssdk.model;

import com.dalveren.shpssdk.annotation.RenamedMember;

/**
 * 采样数据，包含 XYZ 轴向数值与时间戳。
 */
public class MotionSample {
    /** 时间戳 */
    @RenamedMember(name = "t" )
    public long time;
    /** X 轴数值 */
    @RenamedMember(name = "x" )
    public float xAxis;
    /** Y 轴数值 */
    @RenamedMember(name = "y" )
    public float yAxis;
    /** Z 轴数值 */
    @RenamedMember(name = "z" )
    public float zAxis;
    /** 原始数值数组 (不参与序列化) */
    public float[] values;

    @Override
    public Object clone() {
        // Delegates to copy and never to Object.clone, so the class needs no Cloneable to use it.
        return copy();
    }

    public MotionSample copy() {
        MotionSample copy=new MotionSample();
        copy.xAxis= this.xAxis;
        copy.yAxis= this.yAxis;
        copy.zAxis= this.zAxis;
        // The array is cloned, so later edits to one sample's values don't reach the other.
        copy.values= this.values != null ? this.values.clone() : null;
        copy.time= this.time;
        return copy;
    }
}
