/*
 * Holds three mutable flags describing the user's trim selection.
 */
package app.voiceover

/**
 * 选择裁剪状态
 */
class VoiceOverTrimFlags {
    var isSelected = false //是否选择过裁剪
    var isEnabled = false
    var isChanged = false //裁剪有变化
}
