/*
 * Stores one clip range as a left and a right time, both doubles that default to 0, with no check
 * that left stays below right.
 */
package com.dalveren.sz.sysalia.editpage.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

@Keep
public class SSZSingleMediaTrimEntity implements Serializable, Cloneable {
    private double clipLeftTime;
    private double clipRightTime;
    private static final long serialVersionUID = -2794101282567226894L;

    public SSZSingleMediaTrimEntity(){
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is a complete copy here, since both fields are primitives.
        return super.clone();
    }

    public double getClipLeftTime() {
        return clipLeftTime;
    }

    public double getClipRightTime() {
        return clipRightTime;
    }

    public void setClipLeftTime(double clipLeftTime) {
        this.clipLeftTime = clipLeftTime;
    }

    public void setClipRightTime(double clipRightTime) {
        this.clipRightTime = clipRightTime;
    }

    /**
     * Printed by SSZEditPageMediaEntity.isTrim in its debug log.
     */
    @Override
    public String toString() {
        return "SSZSingleMediaTrimEntity{" +
                "clipLeftTime=" + clipLeftTime +
                ", clipRightTime=" + clipRightTime +
                '}';
    }
}
