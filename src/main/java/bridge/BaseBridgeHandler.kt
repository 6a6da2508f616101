package bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * One method of the web page bridge. A page calls the method by its name (getMethodName) with a
 * JSON argument; the handler parses it into REQ, does its work in handle(), and answers through
 * sendResponse, which hands the JSON of RES back to the page.
 */
abstract class BaseBridgeHandler<REQ, RES>(
    val context: Context,
    private val requestClass: Class<REQ>,
    private val responseClass: Class<RES>,
) {
    /** Hands a response's JSON to the page that called; set by the WebBridge for each call. */
    fun interface ResponseCallback {
        fun onResponse(json: String?)
    }

    private var callback: ResponseCallback? = null

    val methodName: String get() = getMethodName()

    abstract fun getMethodName(): String

    abstract fun handle(request: REQ?)

    /** The web bridge's entry: parses the page's JSON and runs the handler. */
    fun call(requestJson: String?, callback: ResponseCallback?) {
        this.callback = callback
        handle(parseRequest(requestJson))
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun parseRequest(json: String?): REQ? {
        if (json.isNullOrBlank() || requestClass == Void::class.java) {
            return null
        }
        // A page may send its argument as a JSON string holding the object.
        val element = JsonParser.parseString(json)
        val tree = if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
            JsonParser.parseString(element.asString)
        } else {
            element
        }
        return GSON.fromJson(tree, requestClass)
    }

    open fun sendResponse(response: RES?) {
        callback?.onResponse(if (response == null) null else GSON.toJson(response, responseClass))
    }

    open fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
    }

    /** True when the handler used the back press (the page stays). */
    open fun handlesBack(): Boolean = false

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onDestroy() {
    }

    companion object {
        @JvmField
        val GSON = Gson()
    }
}
