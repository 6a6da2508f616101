/*
 * Shows a centered toast for a toast bridge request, mapping the request's iconType string to a
 * ToastUtil icon.
 */
package app.bridge2

import android.content.Context
import android.view.Gravity
import app.bridge.toast.ShowToastHandlerBase
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest

class ShowToastHandler(context: Context) : ShowToastHandlerBase(context) {

    override fun handle(request: ShowToastRequest?) {
        // Either a null request or a request without a toast shows nothing.
        if (request == null) return
        val toast = request.toast ?: return
        val message = toast.message
        val iconType = toast.iconType
        // Any iconType other than "success" or "failure", null included, passes a null icon.
        ToastUtil.showToast(context, message, 1, when (iconType) {
            "success" -> ToastUtil.ToastIconType.SUCCESS
            "failure" -> ToastUtil.ToastIconType.ERROR
            else -> null
        }, gravity = Gravity.CENTER)
    }

    companion object
}
