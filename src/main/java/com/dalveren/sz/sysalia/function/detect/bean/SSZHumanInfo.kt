/*
 * Holds one frame's human detection scores as read-only values; as a data class, its equality,
 * hashCode, copy and component functions use all seven fields.
 */
package com.dalveren.sz.sysalia.function.detect.bean

import androidx.annotation.Keep

@Keep
data class SSZHumanInfo(
    /**
     * 画面中是否有人：0-无人，1-有人
     */
    val existence: Int,
    /**
     * 判定该画面存在人的置信度
     */
    val confidence: Float,
    /**
     * 身体部位数量
     */
    val bodyPartNum:Int,
    /**
     * 上半身的置信度
     */
    val upperBodyConfidence:Float,
    /**
     * 下半身的置信度（0-1，默认-1代表画面无下半身）
     */
    val lowerBodyConfidence:Float,
    /**
     * 人脸的置信度
     */
    val faceConfidence:Float,
    /**
     * 手部的置信度
     */
    val handConfidence:Float
)
