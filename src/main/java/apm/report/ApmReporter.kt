/*
 * Writes a diagnostic report as JSON to a text file in the background. writeContent wraps the
 * caller's content with a timestamp and device details from buildDeviceInfo, keeping the content
 * as a JSON tree when it parses and as a plain string otherwise. writeFileAsync gets a cache
 * handle for the key from the hub's apiHub factory. ApmDirProvider places that key's directory
 * under "HamsterApm/" and records the base path in cachedDir as a side effect.
 */
package apm.report

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import app.cache.CacheDirProvider
import app.cache.CacheManager2
import app.cache4.CachePolicies
import app.cache4.CleanupPolicy
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.cache5.ThreadLocalDateFormat
import app.filecache.CacheFactory
import app.filecache.CacheHandle
import app.io.createFileSafely
import app.io.writeSafely
import monitor.core.MonitorHub as HamsterBase
import app.json3.GsonHolder
import json.addNumber
import json.addString
import json.getString
import app.thread.DispatcherHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedWriter

object ApmReporter {

    /**
     * Holds null until the first write resolves a directory through ApmDirProvider.provide, which
     * then sets it to the base path ending in "HamsterApm/" on each call.
     */
    var cachedDir: String? = null

    /**
     * Returns at once and runs on the IO dispatcher. The file named by key with a "txt" extension
     * is created through the handle, and block runs only when createFileSafely returns a file.
     */
    private fun writeFileAsync(key: String, block: (BufferedWriter) -> Unit) {
        GlobalScope.launch(DispatcherHolder.getIoDispatcher()) {
            val api = HamsterBase.apiHub
            val handle = buildRequest(api, key)
            val file = createFileSafely(handle, key, "txt", true)
            file?.let {
                writeSafely(it, block)
            }
        }
    }

    // Replaces a "par" string field with its parsed JSON form when it holds valid JSON.
    private fun mergeParams(content: JsonElement) {
        // Arrays, primitives and nulls are left untouched.
        if (!content.isJsonObject) {
            return
        }
        var obj = content.asJsonObject
        obj.getString("par")?.let {
            // A "par" value that is not valid JSON stays as the original string.
            val par = try { JsonParser.parseString(it) } catch (e: Exception) { null }
            if (par != null) {
                obj.remove("par")
                obj.add("par", par)
            }
        }
    }

    /**
     * The file body is a single object: "time", "deviceInfo", and either "contentObj" or
     * "content".
     */
    fun writeContent(content: String, key: String) {
        writeFileAsync(key) {
            val deviceInfo = buildDeviceInfo()
            // Content that fails to parse falls through to the else branch and is stored verbatim
            // under "content".
            var contentObj = try { JsonParser.parseString(content) } catch (e: Exception) { null }
            if (contentObj != null) {
                mergeParams(contentObj)
                deviceInfo.add("contentObj", contentObj)
            } else {
                deviceInfo.addProperty("content", content)
            }
            it.append(GsonHolder.plainGson.toJson(deviceInfo))
        }
    }

    /**
     * The time string follows the pattern yyyy-MM-dd_HH-mm-ss-SSS, and the display size is in
     * pixels from the app context's resources.
     */
    @SuppressLint("HardwareIds")
    fun buildDeviceInfo(): JsonObject {
        val info = JsonObject()
                .addString("time", ApmReporter.DateFormatHolder2.getFormatter().formatNow())
        info.add("deviceInfo", JsonObject()
                .addString("os", Build.VERSION.RELEASE)
                .addString("model", Build.MODEL)
                .addString("brand", Build.BRAND)
                .addString("manufacturer", Build.MANUFACTURER)
                .addString("device", Build.DEVICE)
                .addString("aid", Settings.Secure.getString(HamsterBase.appContext.getContentResolver(), Settings.Secure.ANDROID_ID))
                .addNumber("displayHeight", HamsterBase.appContext.getResources().getDisplayMetrics().heightPixels)
                .addNumber("displayWidth", HamsterBase.appContext.getResources().getDisplayMetrics().widthPixels))
        return info
    }

    /**
     * Supplies CachePolicies.countPolicy as the cleanup policy handed to getOrCreate.
     */
    private fun getSerializer(): CleanupPolicy {
        return CachePolicies.countPolicy
    }

    /**
     * A new ApmDirProvider and the policy are passed on every call; reuse of an existing handle
     * for the key is left to getOrCreate.
     */
    private fun buildRequest(factory: CacheFactory, key: String): CacheHandle {
        return factory.getOrCreate(key, false, createDirProvider(), getSerializer())
    }

    private fun createDirProvider(): ApmDirProvider {
        return ApmDirProvider()
    }

    private class ApmDirProvider : CacheDirProvider {

        /**
         * The result is the shared provider's base path, then "HamsterApm/", then the key and a
         * slash. For key "k", this is base + "HamsterApm/k/".
         */
        override fun provide(key: String, persist: Boolean): String {
            var dir = CacheManager2.provider.provide("", persist)
            dir += "HamsterApm/"
            cachedDir = dir
            return "$dir$key/"
        }
    }

    private object DateFormatHolder2 {

        /**
         * Built once and shared by every report timestamp.
         */
        private val FORMATTER = ThreadLocalDateFormat("yyyy-MM-dd_HH-mm-ss-SSS")

        fun getFormatter(): ThreadLocalDateFormat {
            return FORMATTER
        }
    }
}
