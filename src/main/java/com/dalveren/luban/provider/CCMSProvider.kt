package com.dalveren.luban.provider

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * CCMS 提供类，供各子模块使用
 */
@Keep
interface CCMSProvider {

    /**
     * Receives a module name plus only the fields that changed, not the whole configuration.
     */
    @Keep
    interface ICcmsUpdateListener {

        /**
         * ccms 中模块的内容发生变化
         * @param moduleName ccms中模块名
         * @param modifyNodeList 变化的字段列表
         */
        @Keep
        fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>)
    }

    /**
     * 提供Luban中的CCMS中读取时对应的module
     */
    @Keep
    fun getCCMSModuleName(): String? {
        // Null means no module name is provided for Luban's own reads.
        return null
    }

    /**
     * 提供Luban中的灰度开关使用的 CCMS Module
     */
    @Keep
    fun getToggleModuleName(): String? {
        return null
    }

    /**
     * 取得某个模块下的全部 ccms 配置，均以 String 为 value
     *
     * @param moduleName 需要取得配置的模块名
     * @return 模块下的全部配置 Map
     */
    @Keep
    fun getModuleConfigs(moduleName: String) : Map<String, String> {
        // Empty by default, so no module has any configuration until a host implements this.
        return emptyMap()
    }

    /**
     * 监听模块的 ccms 字段更新
     *
     * @param moduleName ccms 上的模块名
     * @param listener 监听器 listener 实现
     */
    @Keep
    fun addUpdateListener(moduleName: String, listener: ICcmsUpdateListener) {

    }

    /**
     * 去除模块的 ccms 字段更新监听
     *
     * @param moduleName ccms 上的模块名
     * @param listener 监听器 listener 实现
     */
    @Keep
    fun removeUpdateListener(moduleName: String, listener: ICcmsUpdateListener) {

    }

    /**
     * 取得布尔值格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean {
        // Without an override the result is false whatever defVal holds.
        return false
    }

    /**
     * 取得整形格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun getIntConfig(module: String?, key: String, defVal: Int): Int {
        // Without an override the result is 0 whatever defVal holds.
        return 0
    }

    /**
     * 取得 String 格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun getStringConfig(module: String?, key: String, defVal: String?): String? {
        // Without an override the result is null whatever defVal holds.
        return null
    }

    /**
     * 取得 Json 格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun getJsonConfig(module: String?, key: String, defVal: JsonObject?): JsonObject? {
        return null
    }

    /**
     * 取得 Json 格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun getJsonConfig(module: String?, key: String, defVal: String?): JsonObject?{
        // Same lookup as the overload above, with the default given as a string rather than a JsonObject.
        return null
    }

    /**
     * 取得 泛型 格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun <T> getCustomizeConfig(module: String?, key: String, defVal: T?): T? {
        // T is not reified, so an implementation cannot learn T from this call alone.
        // getTypeConfig passes an explicit Type for that.
        return null
    }

    /**
     * 取得 类型 格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param type 目标类型
     * @param defVal 默认值
     */
    @Keep
    fun getTypeConfig(module: String?, key: String, type: Type, defVal: Any?): Any? {
        // The Type may be parameterized, and the caller has to cast the Any result.
        return null
    }

    /**
     * 取得 Json 数组格式的 ccms 值
     *
     * @param module ccms 上的模块名
     * @param key ccms 上的配置字段名
     * @param defVal 默认值
     */
    @Keep
    fun getJsonArrayConfig(
        module: String?,
        key: String,
        defVal: String?
    ): JsonArray? {
        // Without an override the result is null.
        return null
    }
}
