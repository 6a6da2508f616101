/*
 * Gson request body carrying only call_biz_id, as an Int.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

class CallIdRequest(@SerializedName("call_biz_id") private val callBizID: Int)
