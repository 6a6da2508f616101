/*
 * Describes one frame buffer handed to detection by its size, rotation and data format.
 */
package com.dalveren.sz.sysalia.function.detect.bean

import androidx.annotation.Keep

/**
 * 每帧画面detect参数bean
 */
@Keep
open class SSZDetectParam {
    /**
     * buffer宽度
     */
    var width: Int? = 0

    /**
     * buffer高度
     */
    var height: Int? = 0
    /**
     * rotation
     */
    var rotation: Int? = 0
    /**
     * 数据的format
     */
    var format: Int? = 2

    /**
     * Leaves the defaults: width, height and rotation 0, format 2.
     */
    constructor()
    /**
     * Fills all four fields at once; they stay nullable and mutable afterwards, and the class is
     * open for subclasses.
     */
    constructor(width: Int, height: Int, rotation: Int, format: Int) : this() {
        this.width = width
        this.height = height
        this.rotation = rotation
        this.format = format
    }
}
