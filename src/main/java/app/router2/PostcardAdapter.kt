/*
 * Adapts an ARouter Postcard to the RouterBuilder interface. Each put method forwards one extra to
 * the postcard and returns this adapter so calls chain. setConfig copies a JSON object's entries
 * into the postcard as extras, and buildFor, build and startForResult end the chain by calling the
 * postcard's navigation.
 */
package app.router2

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import app.builder.RouterBuilder
import app.log.LoggerFacade
import com.alibaba.android.arouter.facade.Postcard
import com.google.gson.JsonObject

class PostcardAdapter(@JvmField val postcard: Postcard) : RouterBuilder {
    // Booleans keep their type; every other value is passed on as a string.
    override fun setConfig(jsonObject: JsonObject): RouterBuilder {
        jsonObject.entrySet().forEach { (key, value) ->
            if (value.isJsonPrimitive) {
                try {
                    val primitive = value.asJsonPrimitive
                    when {
                        // Only JSON true and false reach putBoolean.
                        primitive.isBoolean -> putBoolean(key, primitive.asBoolean)
                        primitive.isString -> putString(key, primitive.asString)
                        // Numbers keep their JSON text, so a JSON 3 arrives as the string "3" and
                        // the receiver must parse it.
                        primitive.isNumber -> putString(key, primitive.asString)
                        else -> putString(key, primitive.toString())
                    }
                } catch (e: Exception) {
                    LoggerFacade.error("Postcard") { e.message.toString() }
                }
            } else {
                // Objects, arrays and JSON null are serialized, so a nested {"a":1} arrives as
                // that text and a null arrives as "null".
                putString(key, value.toString())
            }
        }
        return this
    }

    override fun putStringList(key: String, value: ArrayList<String>): RouterBuilder {
        postcard.withStringArrayList(key, value)
        return this
    }

    override fun putFloat(key: String, value: Float): RouterBuilder {
        postcard.withFloat(key, value)
        return this
    }

    override fun putDouble(key: String, value: Double): RouterBuilder {
        postcard.withDouble(key, value)
        return this
    }

    override fun putBoolean(key: String, value: Boolean): RouterBuilder {
        postcard.withBoolean(key, value)
        return this
    }

    override fun putShort(key: String, value: Short): RouterBuilder {
        postcard.withShort(key, value)
        return this
    }

    override fun putInt(key: String, value: Int): RouterBuilder {
        postcard.withInt(key, value)
        return this
    }

    override fun putLong(key: String, value: Long): RouterBuilder {
        postcard.withLong(key, value)
        return this
    }

    override fun putString(key: String, value: String): RouterBuilder {
        postcard.withString(key, value)
        return this
    }

    override fun putParcelable(key: String, value: Parcelable): RouterBuilder {
        postcard.withParcelable(key, value)
        return this
    }

    override fun setFlags(flags: Int): RouterBuilder {
        postcard.withFlags(flags)
        return this
    }

    /**
     * Returns what navigation yields for the target, such as a fragment instance, and starts an
     * activity target from the given context.
     */
    override fun buildFor(context: Context): Any? {
        return postcard.navigation(context)
    }

    override fun build(): Any? {
        return postcard.navigation()
    }

    /**
     * The request code is handed back to this activity's result callback when the started activity
     * finishes.
     */
    override fun startForResult(context: Activity, requestCode: Int) {
        postcard.navigation(context, requestCode)
    }

    companion object
}
