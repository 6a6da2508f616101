/*
 * Gson model that keeps the viewed_objects array as raw JSON objects, without typed fields.
 */
package app.tracking8

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ImpressionData(

    /**
     * 	曝光对象列表
     */
    @SerializedName("viewed_objects")
    private val viewedObjects: List<JsonObject>? = null

)
