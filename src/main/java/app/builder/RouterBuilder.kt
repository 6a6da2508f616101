package app.builder

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import com.google.gson.JsonObject

/**
 * A route being built: the put calls add extras and flags and return this builder, and the
 * build, buildFor and startForResult calls open the route.
 */
interface RouterBuilder {
    fun setConfig(jsonObject: JsonObject): RouterBuilder
    fun putStringList(key: String, value: ArrayList<String>): RouterBuilder
    fun putFloat(key: String, value: Float): RouterBuilder
    fun putDouble(key: String, value: Double): RouterBuilder
    fun putBoolean(key: String, value: Boolean): RouterBuilder
    fun putShort(key: String, value: Short): RouterBuilder
    fun putInt(key: String, value: Int): RouterBuilder
    fun putLong(key: String, value: Long): RouterBuilder
    fun putString(key: String, value: String): RouterBuilder

    /** putString under ARouter's Postcard name, which callers also use. */
    fun withString(key: String, value: String): RouterBuilder = putString(key, value)
    fun putParcelable(key: String, value: Parcelable): RouterBuilder
    fun setFlags(flags: Int): RouterBuilder

    /** Opens the route from [context]; returns what the route yields (a fragment or service), else null. */
    fun buildFor(context: Context): Any?

    /** Opens the route from the application context. */
    fun build(): Any?

    /** build under ARouter's Postcard name, which callers also use. */
    fun navigate(): Any? = build()

    fun startForResult(context: Activity, requestCode: Int)
}
