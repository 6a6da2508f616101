/*
 * Holds a response code, an optional payload and a message, and is built only through the
 * companion factories; toString renders the response as JSON.
 */
package app.level

import com.dalveren.android.base.common.gson.Gsons

@Deprecated("Using DataResponse instead of")
class DataResponse2<T> private constructor(
    @JvmField val code: Int,
    @JvmField val data: T? = null,
    @JvmField val message: String? = null
) {

    override fun toString(): String {
        return Gsons.default.toJson(this)
    }

    companion object {

        fun <T> create(code: Int, data: T, message: String?): DataResponse2<*>  {
            return DataResponse2(code, data, message)
        }

        fun createMessage(code: Int, message: String?): DataResponse2<*> {
            // Stores an empty string as data rather than null.
            return DataResponse2(code, "", message)
        }

        /**
         * Code 0 with null data and a null message.
         */
        fun empty(): DataResponse2<*> {
            return DataResponse2<Any>(0)
        }
    }
}
