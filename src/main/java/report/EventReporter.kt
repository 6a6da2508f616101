package report

import app.tracking2.EventFactory
import com.google.gson.JsonObject
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EventReporter {
  @JvmField val instance = this

  fun sendReport(
    code: Int,
    msg: String = "",
    exception: String = "",
    operation: String? = null,
    action: String? = null,
    extraParams: JsonObject? = null,
    errorCode: String? = null,
    errCode: String? = errorCode
  ) {
    // The error code (callers name it errorCode or errCode) goes with the extra params.
    val otherParams = if (errCode == null) extraParams else (extraParams ?: JsonObject()).apply { addProperty("error_code", errCode) }
    // Fire-and-forget on the background dispatcher: the caller returns at once and never learns
    // whether the event was sent.
    GlobalScope.launch(AppDispatchers.background()) {
      EventFactory.instance.buildTypedEvent(
        subType = 1701,
        schemaId = "1704",
        biParams = buildParams(code, msg, exception, operation, action),
        otherParams = otherParams
      ).runSuspend()
    }
  }

  fun logWithCost(
    code: Int,
    timeCost: Long,
    msg: String = "",
    exception: String = "",
    operation: String? = null,
    action: String? = null,
    extraParams: JsonObject? = null
  ) {
    // With no extra params a fresh JsonObject is created so time_cost is still sent; a caller-supplied JsonObject
    // gets time_cost written into it.
    val params = extraParams ?: JsonObject()
    params.addProperty("time_cost", timeCost)
    sendReport(
      code, msg, exception, operation, action, params
    )
  }

  /** The report in the form some callers use: the event code and its message. */
  fun report(eventCode: Int, logMsg: String = "") = sendReport(eventCode, logMsg)

  private fun buildParams(
    code: Int,
    msg: String,
    exception: String,
    operation: String?,
    action: String?
  ): JsonObject {
    val params = JsonObject()
    params.addProperty("code", code)
    params.addProperty("msg", msg)
    params.addProperty("exception", exception)
    // Null operation or action becomes an empty string, so these keys are always present.
    params.addProperty("operation", operation ?: "")
    params.addProperty("action", action ?: "")
    return params
  }
}
