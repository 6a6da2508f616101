/*
 * Constants for the font picker: five font IDs numbered 0 to 4 from defaultFontId, font file
 * names, display names, the highest valid index and the fallback text size in sp.
 */
package font.picker

/**
 * 字体常量定义类
 */
object FontDefaults {
    /** 字体 ID 常量 */
    const val defaultFontId: Int = 0
    const val typewriterFontId: Int = defaultFontId + 1
    const val strongFontId: Int = defaultFontId + 2
    const val neonFontId: Int = defaultFontId + 3
    const val mordenFontId: Int = defaultFontId + 4

    /** 字体文件路径 */
    const val paraTypeFontPath: String = "ParaType - CourierTT Bold.ttf"
    const val avenyFontPath: String = "Aveny-TPRO-Regular.ttf"
    const val fenotypeFontPath: String = "Fenotype - CosmopolitanScript-Regular.otf"
    const val robotoBoldItalicFontPath: String = "Roboto-BoldItalic.ttf"

    /** 字体显示名称 */
    const val classicFontName: String = "Classic"
    const val typewriterFontName: String = "Typewriter"
    const val strongFontName: String = "Strong"
    const val neonFontName: String = "Neon"
    const val mordenFontName: String = "Morden"

    /** 最大字体索引 */
    const val maxFontIndex: Int = 4

    /** 默认文字大小 */
    const val defaultTextSize: Float = 14.0f
}
