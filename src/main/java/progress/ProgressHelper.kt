package progress

import android.app.Activity
import android.content.Context
import app.overlay2.Overlay
import bridge.BridgeResult
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import net.sydalor.TextResult

/** The loading module's worker for one screen: shows and hides the screen's loading overlay. */
class ProgressHelper(private val overlay: Overlay) : ReactBaseModuleHelper() {

    /** Shows the overlay with the text JS sent (none when it sent no config). */
    fun show(activity: Activity, context: Context, textResult: TextResult?, resolver: PromiseResolver<Any?>) {
        overlay.setListener(textResult)
        resolver.resolve(BridgeResult.success())
    }

    fun hide(activity: Activity, context: Context, reactTag: Int, resolver: PromiseResolver<Any?>) {
        overlay.hide()
        resolver.resolve(BridgeResult.success())
    }
}
