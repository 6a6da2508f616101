package zenbedex

import android.content.Context
import app.blackbox.BlackboxProvider
import app.fenlabex.ZenbedexCallback
import app.fenlabex.ZenbedexResult
import bridge.BaseBridgeHandler

/** Bridge method "getZenbedexBlackbox" of the ToB pages: answers the blackbox the module's provider collects. */
class ZenbedexBridge(context: Context, private val provider: BlackboxProvider) :
    BaseBridgeHandler<Void, ZenbedexResult>(context, Void::class.java, ZenbedexResult::class.java) {

    override fun getMethodName(): String = "getZenbedexBlackbox"

    override fun handle(request: Void?) {
        val answer = callback()
        provider.collect(context, object : ZenbedexCallback {
            override fun onResult(zenbedexResult: ZenbedexResult) {
                answer?.onResponse(zenbedexResult)
            }
        })
    }
}
