package app.deeplink.base

import android.content.Intent
import android.net.Uri
import app.builder.RouterBuilder as Postcard
import app.device5.ValueTypeChecker
import com.google.gson.JsonObject

/**
 * Deep Link Processor
 *
 * Deep Link 处理器
 *
 */
abstract class DeepLinkProcessor : DeepLinkHandler {
    /**
     * put params into json
     *
     * 放入一个 Json 参数
     *
     * @param jsonObject target json / 目标 Json
     * @param key param name / 参数名称
     * @param value param value as string / 参数值的字符串值
     */
    fun putJsonParam(jsonObject: JsonObject, key: String, value: String?) {
        // if null or empty, ignore it / 值为空，忽略
        if (value.isNullOrEmpty()) {
            return
        }

        // for Bool type / 需要处理 Bool 类型
        if (ValueTypeChecker.isBooleanString(value)) {
            jsonObject.addProperty(key, value.toBoolean())
            return
        }

        jsonObject.addProperty(key, value)
    }

    fun putPostcardParam(postcard: Postcard, key: String, value: String?) {
        // if null or empty, ignore it / 值为空，忽略
        if (value.isNullOrEmpty()) {
            return
        }

        // for Bool type / 需要处理 Bool 类型
        if (ValueTypeChecker.isBooleanString(value)) {
            postcard.putBoolean(key, value.toBoolean())
            return
        }

        postcard.putString(key, value)
    }

    /**
     * Get param and convert it into flag.
     *
     * 读取参数并转化为 flag 值
     *
     * @param uri uri
     * @return activity launch mode or null
     */
    fun getLaunchMode(uri: Uri): Int? {
        return when (uri.getQueryParameter(KEY_LAUNCH_MODE)) {
            VALUE_LAUNCH_MODE_CLEAR_TOP -> Intent.FLAG_ACTIVITY_CLEAR_TOP
            VALUE_LAUNCH_MODE_SINGLE_TOP -> Intent.FLAG_ACTIVITY_SINGLE_TOP
            VALUE_LAUNCH_MODE_REORDER_TO_FRONT -> Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            VALUE_LAUNCH_MODE_CLEAR_TASK -> Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            else -> null
        }
    }

    /**
     * Build Json as string
     *
     * 获取 Json 的字符串格式
     *
     * @param uri uri
     * @return string of json
     */
    fun buildQueryJson(uri: Uri): String {
        val json = JsonObject()
        uri.queryParameterNames.forEach { key ->
            putJsonParam(json, key, uri.getQueryParameter(key))
        }
        return json.toString()
    }

    /**
     * Get path remainder of uri
     * if use path as /rn/test, the remainder shall be "test"
     *
     * 获取跟在 path 后的内容
     * 例如 path 设定为 /rn/test, 则返回 test
     *
     * @param uri uri
     * @return 如果解析不出，返回空字符串
     */
    fun getPathRemainder(uri: Uri): String {
        // /a/rn_event/test, path -> /a/rn_event/, then result should be test
        val path = uri.path
        if (path != null) {
            val prefix = getPathPrefix()
            if (path.length > prefix.length) {
                return path.substring(prefix.length)
            }
        }
        return ""
    }

    override fun matches(uri: Uri): Boolean {
        val path = uri.path
        return path != null && path.startsWith(getPathPrefix())
    }

    abstract fun getPathPrefix(): String

    companion object {
        private const val KEY_LAUNCH_MODE = "launchMode"
        private const val VALUE_LAUNCH_MODE_CLEAR_TOP = "clear_top"
        private const val VALUE_LAUNCH_MODE_CLEAR_TASK = "clear_task"
        private const val VALUE_LAUNCH_MODE_SINGLE_TOP = "single_top"
        private const val VALUE_LAUNCH_MODE_REORDER_TO_FRONT = "reorder_to_front"
    }

}
