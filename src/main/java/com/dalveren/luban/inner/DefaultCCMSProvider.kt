/*
 * Provides a CCMSProvider in which every typed config read, module-name getter and update-listener
 * call runs the interface's default body. The reads share one shape, an optional module name, a
 * key and a default of the expected type, and the @Keep marks keep each member through code
 * shrinking.
 */
package com.dalveren.luban.inner

import androidx.annotation.Keep
import com.dalveren.luban.provider.CCMSProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.lang.reflect.Type

// Every member falls back to the interface's default implementation.
class DefaultCCMSProvider : CCMSProvider {
    /**
     * The two getJsonConfig overloads differ only in the default's type: String? here and JsonObject?
     * below. A bare null default is ambiguous between them, so callers must give it a type.
     */
    @Keep
    override fun getJsonConfig(moduleName: String?, key: String, defaultValue: String?): JsonObject? =
        super.getJsonConfig(moduleName, key, defaultValue)

    /**
     * This overload takes a parsed JsonObject as the default, while the one above takes the
     * default as a String.
     */
    @Keep
    override fun getJsonConfig(moduleName: String?, key: String, defaultValue: JsonObject?): JsonObject? =
        super.getJsonConfig(moduleName, key, defaultValue)

    /**
     * Listeners are registered against a non-null module name, while the config reads accept a
     * null one.
     */
    @Keep
    override fun addUpdateListener(moduleName: String, listener: CCMSProvider.ICcmsUpdateListener) {
        super.addUpdateListener(moduleName, listener)
    }

    /**
     * Boolean and Int reads take non-null primitive defaults, so they always return a value rather
     * than null.
     */
    @Keep
    override fun getBooleanConfig(moduleName: String?, key: String, defaultValue: Boolean): Boolean =
        super.getBooleanConfig(moduleName, key, defaultValue)

    /**
     * This name and the toggle module name below are both nullable, so a caller reading them must
     * handle an absent name.
     */
    @Keep
    override fun getCCMSModuleName(): String? = super.getCCMSModuleName()

    /**
     * T is fixed at the call site from the default's type or the expected result, so with a null
     * default the caller must state T explicitly.
     */
    @Keep
    override fun <T> getCustomizeConfig(moduleName: String?, key: String, defaultValue: T?): T? =
        super.getCustomizeConfig(moduleName, key, defaultValue)

    @Keep
    override fun getIntConfig(moduleName: String?, key: String, defaultValue: Int): Int =
        super.getIntConfig(moduleName, key, defaultValue)

    @Keep
    override fun getJsonArrayConfig(moduleName: String?, key: String, defaultValue: String?): JsonArray? =
        super.getJsonArrayConfig(moduleName, key, defaultValue)

    /**
     * Unlike the single-key reads, this call needs a non-null module name and returns all of its
     * entries as a string map.
     */
    @Keep
    override fun getModuleConfigs(moduleName: String): Map<String, String> = super.getModuleConfigs(moduleName)

    @Keep
    override fun getStringConfig(moduleName: String?, key: String, defaultValue: String?): String? =
        super.getStringConfig(moduleName, key, defaultValue)

    @Keep
    override fun getToggleModuleName(): String? = super.getToggleModuleName()

    /**
     * The reflective Type lets a caller describe generic targets that a class literal cannot, but
     * the result comes back as Any? and must be cast.
     */
    @Keep
    override fun getTypeConfig(moduleName: String?, key: String, type: Type, defaultValue: Any?): Any? =
        super.getTypeConfig(moduleName, key, type, defaultValue)

    @Keep
    override fun removeUpdateListener(moduleName: String, listener: CCMSProvider.ICcmsUpdateListener) {
        super.removeUpdateListener(moduleName, listener)
    }
}
