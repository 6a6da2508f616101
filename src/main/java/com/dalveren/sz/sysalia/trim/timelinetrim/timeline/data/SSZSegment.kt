/*
 * A timeline segment with an id, an inclusive left–right range, a type and a clip start;
 * subclasses fix the type.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data

import androidx.annotation.Keep

@Keep
open class SSZSegment(//Segment的标识
    val id: Long, var left: Int,//起始位置
                      var right: Int,//结束位置
                      val type: SSZSegmentType,  val clipStart: Int) {
    
    /**
     * Always builds a base SSZSegment, so cloning a subclass returns a plain SSZSegment.
     */
    fun clone(): SSZSegment {
        return SSZSegment(id, left, right, type, clipStart)
    }
    
    val width: Int get() {
        return right - left
    }
    
    operator fun contains(pos: Int): Boolean {
        // Both ends are inclusive: with left 10 and right 20, both 10 and 20 match, though width
        // is 10.
        return left <= pos && pos <= right
    }
    
    override fun toString(): String {
        return "{id=" + id + ", [" + left + ", " + right + "], type=" + type + '}'.toString()
    }
    
}
