/*
 * Keeps the process-wide table of fonts keyed by font ID and applies them to text editors.
 * prepareFonts resets the table to a Classic placeholder, stores the callback and starts preparing
 * the font functions. loadFontFromPath turns each file into a Typeface, stores it through
 * handleFontLoad and reports to that callback. After a failure with no cached entry, _loadSuccess
 * stays false until prepareFonts or reset, and applyFont does nothing while it is false.
 */
package font.picker

import android.graphics.Typeface
import android.util.TypedValue
import app.log3.MediaLog
import app.aldato.FunctionConfig
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.sysalia.widget.highlight.HighlightEditTextView
import font.picker.FontDefaults.defaultFontId
import font.picker.FontDefaults.defaultTextSize
import font.picker.FontDefaults.maxFontIndex
import font.picker.FontDefaults.mordenFontId
import font.picker.FontDefaults.neonFontId
import font.picker.FontDefaults.strongFontId
import font.picker.FontDefaults.typewriterFontId
import java.io.File

object FontPickerHelper {
    private var tag = "SSZFontPickerHelper"

    interface FontLoadCallback {
        fun onSuccess()
        fun onFailure()
    }

    private var loadCallback: FontLoadCallback? = null
    /**
     * Cleared by any failed load that has no cached entry and set again only by prepareFonts or
     * reset; isReady and applyFont both require it.
     */
    private var _loadSuccess = true

    // 预加载功能列表
    private val _preFunctions = mutableListOf(
        SSZFunctionID.EDIT_TEXT_FONT_PT,
        SSZFunctionID.EDIT_TEXT_FONT_RB,
        SSZFunctionID.EDIT_TEXT_FONT_FT,
        SSZFunctionID.EDIT_TEXT_FONT_AT
    )

    /**
     * Sorted by ID, so getFontList returns the fonts in ID order 0 to 4, matching the list
     * positions the picker uses as IDs.
     */
    private val _fontMap = sortedMapOf(
        defaultFontId to FontModel(
            FontDefaults.classicFontName,
            Typeface.DEFAULT_BOLD,
            selected = true,
            fakeBold = false,
            textSize = null,
            fontPath = null
        )
    )

    fun getFontList(): List<FontModel> = _fontMap.values.toList()

    // 获取字体模型，不存在时返回默认字体
    fun getFontModel(fontID: Int): FontModel? {
        // An entry counts only if it has a path and that file still exists. Otherwise the Classic
        // entry is returned; an unknown ID such as 7 also yields Classic.
        val isFontExist = _fontMap[fontID]?.fontPath != null &&
                File(_fontMap[fontID]?.fontPath!!).exists()

        return if (isFontExist) {
            _fontMap[fontID]
        } else {
            MediaLog.logDebug(tag, "No such font exist: $fontID")
            _fontMap[defaultFontId]
        }
    }

    // 获取字体名称
    fun getFontName(fontID: Int): String {
        return when {
            fontID == defaultFontId -> FontDefaults.classicFontName
            fontID == typewriterFontId -> FontDefaults.typewriterFontName
            fontID == strongFontId -> FontDefaults.strongFontName
            fontID == neonFontId -> FontDefaults.neonFontName
            fontID == mordenFontId -> FontDefaults.mordenFontName
            else -> FontDefaults.classicFontName
        }
    }

    // 保存加载成功的字体
    private fun handleFontLoad(fontID: Int, typeface: Typeface, fontPath: String?) {
        // Builds the entry for the ID with that font's display name; IDs outside 0 to 4 are
        // ignored. Each loaded entry starts unselected, including Classic.
        when {
            fontID == defaultFontId -> {
                _fontMap[fontID] = FontModel(
                    FontDefaults.classicFontName, typeface,
                    selected = false,
                    fakeBold = false,
                    textSize = null,
                    fontPath = fontPath
                )
            }

            fontID == typewriterFontId -> {
                _fontMap[fontID] = FontModel(
                    FontDefaults.typewriterFontName, typeface,
                    selected = false,
                    fakeBold = false,
                    textSize = null,
                    fontPath = fontPath
                )
            }

            fontID == strongFontId -> {
                _fontMap[fontID] = FontModel(
                    FontDefaults.strongFontName, typeface,
                    selected = false,
                    fakeBold = false,
                    textSize = null,
                    fontPath = fontPath
                )
            }

            fontID == neonFontId -> {
                // Only Neon gets a bold style, the fakeBold flag and a 17 sp size, which applyFont
                // uses instead of defaultTextSize.
                val newTypeface = Typeface.create(typeface, Typeface.BOLD)
                _fontMap[fontID] = FontModel(
                    FontDefaults.neonFontName, newTypeface,
                    selected = false,
                    fakeBold = true,
                    textSize = 17f,
                    fontPath = fontPath
                )
            }

            fontID == mordenFontId -> {
                _fontMap[fontID] = FontModel(
                    FontDefaults.mordenFontName, typeface,
                    selected = false,
                    fakeBold = false,
                    textSize = null,
                    fontPath = fontPath
                )
            }
        }
    }

    // 加载字体资源
    fun loadFontFromPath(fontID: Int, fontPath: String?) {
        // Any exception from createFromFile yields Typeface.DEFAULT, and the identity check below
        // treats that as a failed load.
        val typeface = try {
            Typeface.createFromFile(fontPath)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }

        if (typeface === Typeface.DEFAULT) {
            MediaLog.logDebug(tag, "FontID: $fontID Path: $fontPath Error: create typeface error")
            // A failure is tolerated when the ID already has an entry, such as the Classic
            // placeholder; only an ID with no entry clears _loadSuccess.
            if (!_fontMap.containsKey(fontID) || _fontMap[fontID] == null) {
                MediaLog.logDebug(
                    tag,
                    "FontID: $fontID Path: $fontPath Error: create typeface error and no cache"
                )
                _loadSuccess = false
            } else {
                MediaLog.logDebug(
                    tag,
                    "FontID: $fontID Path: $fontPath Warnning: create typeface error but has cache"
                )
            }

        } else {
            MediaLog.logDebug(tag, "FontID: $fontID Path: $fontPath Success")
            handleFontLoad(fontID, typeface, fontPath)
        }

        // Checked after every load. It succeeds once the table holds five entries, and the Classic
        // placeholder counts toward those five. After any failure, each later load calls onFailure
        // again.
        if (_loadSuccess && _fontMap.size >= maxFontIndex + 1) {
            loadCallback?.onSuccess()

        } else if (!_loadSuccess) {
            loadCallback?.onFailure()
        }
    }

    // 应用字体设置
    fun applyFont(editText: HighlightEditTextView, fontID: Int) {
        // Does nothing after a failed load or for an ID with no entry. Otherwise it sets the
        // typeface and the model's size in sp, or 14 sp when the model has none.
        if (!_loadSuccess) return

        val fontModel = _fontMap[fontID] ?: return
        editText.setTypeface(fontModel.font)
        fontModel.textSize?.let {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, it)
        } ?: run {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize)
        }
    }

    // 重置加载状态
    fun reset() {
        // Resets only the success flag; the font table and the stored callback are kept.
        _loadSuccess = true
    }

    // 准备字体资源
    fun prepareFonts(callback: FontLoadCallback) {
        // The default font needs preparing when there is no Classic entry, the entry has no path,
        // or its file is gone.
        if (_fontMap[defaultFontId] == null ||
            _fontMap[defaultFontId]?.fontPath == null ||
            !File(_fontMap[defaultFontId]?.fontPath!!).exists()
        ) {

            MediaLog.logDebug(tag, "Need create default font")
            val defaultFunctionId = SSZFunctionID.EDIT_TEXT_FONT_DEFAULT
            if (!_preFunctions.contains(defaultFunctionId)) {
                _preFunctions.add(defaultFunctionId)
            }

        } else {
            MediaLog.logDebug(tag, "Default font exist")
        }

        MediaLog.logDebug(tag, "PreFunctions: $_preFunctions")

        _loadSuccess = true
        // The old Classic path is carried into the new placeholder, so a default file found
        // earlier still counts as existing for getFontModel.
        val oldFontPath = _fontMap[defaultFontId]?.fontPath
        _fontMap.clear()

        _fontMap[defaultFontId] = FontModel(
            FontDefaults.classicFontName, Typeface.DEFAULT_BOLD,
            selected = true,
            fakeBold = false,
            textSize = null,
            fontPath = oldFontPath
        )

        // Stored before startPrepare, so later calls to loadFontFromPath report to this callback.
        loadCallback = callback
        val functionApi = FunctionConfig().apply {
            addFunIds(_preFunctions)
        }

        SSZMediaManager.getInstance().startPrepare(functionApi)
    }

    // 检查加载状态
    fun isReady(): Boolean = _loadSuccess && _fontMap.size >= maxFontIndex + 1

    // 更新字体选择状态
    fun updateSelection() {
        // Marks only the Classic entry as selected and clears the flag on every other entry.
        _fontMap.forEach { (id, font) ->
            font.selected = id == defaultFontId
        }
    }

    // 检查是否为非默认字体
    fun isNonDefaultFont(info: TextEditInfo): Boolean {
        val fontId = info.fontId
        return fontId != defaultFontId
    }

}
