/*
 * Holds one picker entry: its display text, the Typeface it is drawn with, whether it is the
 * selected item, optional fake-bold and size overrides, and the file it was loaded from.
 */
package font.picker

import android.graphics.Typeface

class FontModel(
    val text: String,
    val font: Typeface,
    var selected: Boolean,
    val fakeBold: Boolean = false,
    val textSize: Float? = null,
    var fontPath: String?
) {
    /**
     * Equality and hash cover all six fields, including the mutable selected and fontPath, so
     * reassigning either changes the hash, and two entries that differ only in selection compare
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontModel) return false

        if (text != other.text) return false
        if (font != other.font) return false
        if (selected != other.selected) return false
        if (fakeBold != other.fakeBold) return false
        if (textSize != other.textSize) return false
        if (fontPath != other.fontPath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + font.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + (if (fakeBold) 1 else 0)
        result = 31 * result + (textSize?.hashCode() ?: 0)
        result = 31 * result + (fontPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "SSZFontModel(text=$text, font=$font, bSelect=$selected, fakeBlod=$fakeBold, textSize=$textSize, fontPath=$fontPath)"
}
