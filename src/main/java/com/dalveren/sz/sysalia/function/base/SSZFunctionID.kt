/*
 * Lists identifiers for detection, segmentation, template face effects, text fonts, camera and
 * product lightness functions.
 */
package com.dalveren.sz.sysalia.function.base

import androidx.annotation.Keep

@Keep
enum class SSZFunctionID {

    /**
     * Ordinals follow declaration order, so inserting an entry shifts the ordinal of every later
     * one.
     */
    HUMAN_DETECT,HUMAN_SEGMENT,MMS_MODEL,HEAD_SEGMENT,
    TEMPLATE_HEAD_SEGMENT,TEMPLATE_HUMAN_SEGMENT,TEMPLATE_FACE_MORPH,TEMPLATE_FACE_SWAP,
    EDIT_TEXT_FONT_DEFAULT, EDIT_TEXT_FONT_PT, EDIT_TEXT_FONT_RB, EDIT_TEXT_FONT_FT, EDIT_TEXT_FONT_AT,
    CAMERA_MMC,
    TEMPLATE_FACE_CHILD,
    MMU_PRODUCT_LIGHTNESS_DETECT,
}
