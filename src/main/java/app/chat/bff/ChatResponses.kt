package app.chat.bff

import com.dalveren.foody.driver.im.business.network.bff.models.BaseDataResponse
import okhttp3.Response
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The Gson type of a chat server reply whose data is of the given class (BaseDataResponse<T>).
 */
class DataResponseType(private val dataClass: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(dataClass)
    override fun getRawType(): Type = BaseDataResponse::class.java
    override fun getOwnerType(): Type? = null
}

/** The reply's body as text; empty without a body. */
fun Response.bodyString(): String = body?.string().orEmpty()
