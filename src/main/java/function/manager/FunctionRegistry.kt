/*
 * Builds a map from each SSZFunctionID to a new function object and hands the whole map to
 * SSZFunctionManager in one addFunctions call. Every run of registerFunctions creates fresh
 * instances, so calling it again replaces the objects already registered under these ids.
 */
package function.manager

import app.aldato.AldaTo
import app.sysalia.function.AtFontFunction
import app.sysalia.function.HeadSegmentFunction
import app.sysalia.function.HumanDetectFunction
import app.sysalia.function.HumanSegmentFunction
import app.sysalia.function.FTFontFunction
import app.sysalia.function.PTFontFunction
import app.sysalia.function.RBFontFunction
import app.sysalia.function.RobotoFontFunction
import app.template.function.FaceChildFunction
import app.template.function.FaceMorphFunction
import app.template.function.FaceSwapFunction
import app.template.function.TemplateDetectFunction
import app.template.function.TemplateHeadSegmentFunction
import app.template.function.TemplateHumanSegmentFunction
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import mmc.helper.MmcFunction

object FunctionRegistry {
    fun registerFunctions() {
        // The map is filled locally and passed in bulk, so the manager's map receives all these
        // entries through a single putAll.
        val functions: MutableMap<SSZFunctionID, AldaTo> = HashMap()
        // 人像检测
        functions[SSZFunctionID.HUMAN_DETECT] = HumanDetectFunction()
        // 人像分割
        functions[SSZFunctionID.HUMAN_SEGMENT] = HumanSegmentFunction()
        // MMS识别
        functions[SSZFunctionID.MMS_MODEL] = TemplateDetectFunction()
        // 头部分割 贴纸
        functions[SSZFunctionID.HEAD_SEGMENT] = HeadSegmentFunction()
        // 头部分割 模板
        functions[SSZFunctionID.TEMPLATE_HEAD_SEGMENT] = TemplateHeadSegmentFunction()
        // 人物分割 模板
        functions[SSZFunctionID.TEMPLATE_HUMAN_SEGMENT] = TemplateHumanSegmentFunction()
        // 人脸变形
        functions[SSZFunctionID.TEMPLATE_FACE_MORPH] = FaceMorphFunction()
        // 人像替换
        functions[SSZFunctionID.TEMPLATE_FACE_SWAP] = FaceSwapFunction()
        // 内置字体
        functions[SSZFunctionID.EDIT_TEXT_FONT_DEFAULT] = RobotoFontFunction()
        functions[SSZFunctionID.EDIT_TEXT_FONT_PT] = PTFontFunction()
        functions[SSZFunctionID.EDIT_TEXT_FONT_RB] = RBFontFunction()
        functions[SSZFunctionID.EDIT_TEXT_FONT_FT] = FTFontFunction()
        functions[SSZFunctionID.EDIT_TEXT_FONT_AT] = AtFontFunction()
        //MMC
        functions[SSZFunctionID.CAMERA_MMC] = MmcFunction()
        //亲子贴脸
        functions[SSZFunctionID.TEMPLATE_FACE_CHILD] = FaceChildFunction()
        // Entries for ids already in the manager are overwritten, while keys not listed here keep
        // whatever was registered before.
        SSZFunctionManager.addFunctions(functions)
    }
}
