/*
 * Builds StaticLayouts for chart labels and measures them. createLayout and createLayoutWithWidth
 * fix single line spacing and no extra padding, then pass the work to buildStaticLayout. That
 * method uses StaticLayout.Builder on API 24 and later and the deprecated constructor on older
 * versions. getMaxLineWidth returns the widest line, which callers use to size label columns and
 * to right-align text.
 */
package app.weekchart

import android.annotation.SuppressLint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

object TextLayoutUtils {
    /**
     * 创建默认布局（无换行约束）
     */
    fun createLayout(text: CharSequence, paint: TextPaint): StaticLayout {
        // A width of Int.MAX_VALUE stops automatic wrapping, so only explicit newlines break
        // lines. Callers measure with getMaxLineWidth because the layout width itself is that huge
        // value.
        return createLayoutWithWidth(
            text,
            paint,
            Int.MAX_VALUE,  // 无换行
            Layout.Alignment.ALIGN_NORMAL
        )
    }

    @SuppressLint("WrongConstant")
    fun buildStaticLayout(
        source: CharSequence,
        paint: TextPaint,
        width: Int,
        alignment: Layout.Alignment,
        spacingAdd: Float,
        spacingMult: Float,
        includePad: Boolean,
    ): StaticLayout {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StaticLayout.Builder.obtain(source, 0, source.length, paint, width)
                .setLineSpacing(spacingAdd, spacingMult)
                .setAlignment(alignment)
                .setIncludePad(includePad)
                .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                .build()
        } else {
            // The constructor takes spacingMult before spacingAdd, while setLineSpacing above
            // takes add before mult.
            @Suppress("DEPRECATION")
            StaticLayout(source, paint, width, alignment, spacingMult, spacingAdd, includePad)
        }
    }
    /**
     * Returns 0 for a null layout or one with no lines. For "ab\ncdef" it returns the width of the
     * second line.
     */
    fun getMaxLineWidth(layout: StaticLayout?): Float {
        if (layout == null || layout.lineCount == 0) return 0f

        var maxWidth = 0f
        for (i in 0 until layout.lineCount) {
            val lineWidth = layout.getLineWidth(i)
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth
            }
        }
        return maxWidth
    }
    fun createLayoutWithWidth(
        text: CharSequence,
        paint: TextPaint,
        width: Int,
        alignment: Layout.Alignment
    ): StaticLayout {
        return buildStaticLayout(
            text,
            paint,
            width,
            alignment,
            spacingAdd = 0f,      // 行间距增加量
            spacingMult = 1f,     // 行间距倍数
            includePad = false    // 关闭额外内边距
        )
    }
}
