/*
 * Gson-serialized response wrapping one non-null text under key "text".
 */
package clipboard2

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

class ClipboardText(@SerializedName("text") private val text: String) : BaseResponse2()
