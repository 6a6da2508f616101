package app.blackbox

import android.content.Context
import app.fenlabex.ZenbedexCallback

/** Collects the device's anti-fraud blackbox token and hands it to [callback] (on any thread). */
interface BlackboxProvider {
    fun collect(context: Context, callback: ZenbedexCallback)
}
