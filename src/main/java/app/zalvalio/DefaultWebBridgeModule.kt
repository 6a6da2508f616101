/*
 * Bridge module that builds the default set of web bridge handlers for a ToBWebActivity.
 * getHandlers walks the fixed entries list in order and leaves out every entry whose method name
 * is in existedModule. It checks that each entry's method name matches the handler it creates. A
 * mismatch throws and no list is returned.
 */
package app.zalvalio

import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import app.webbridge.TrackPerformanceEventHandler
import app.webbridge.GetZenbedexBlackboxHandler
import app.webbridge.JumpHandler
import app.webbridge.PopWebViewHandler
import app.webbridge.BITrackingAutoPvHandler
import app.webbridge.GetAppInfoHandler
import app.webbridge.TrackBIEventHandler
import app.webbridge.OpenExternalLinkHandler
import app.webbridge.GetZalvaLioHandler
import app.webbridge.LogoutHandler
import app.webbridge.NavigateHandler
import app.webbridge.WebNotifyHandler
import app.webbridge.ConfigurePageHandler
import app.webbridge.BridgeHandler
import extraentries.ExtraEntryFive
import extraentries.ExtraEntryFour
import extraentries.ExtraEntryOne
import extraentries.ExtraEntrySeven
import extraentries.ExtraEntrySix
import extraentries.ExtraEntryThree
import extraentries.ExtraEntryTwo

/**
 * Bridge module with the built-in handlers, skipping those whose method names are in [existedModule].
 */
class DefaultWebBridgeModule(
    activity: ToBWebActivity,
    val existedModule: Set<String>
) : AbstractWebBridgeModule(activity) {

    /**
     * The handler order returned by getHandlers follows this list, and each entry gets the same
     * activity.
     */
    val entries: List<BridgeHandler> = listOf(
        GetAppInfoHandler(activity), ConfigurePageHandler(activity), NavigateHandler(activity),
        PopWebViewHandler(activity), JumpHandler(activity), OpenExternalLinkHandler(activity),
        TrackBIEventHandler(activity), TrackPerformanceEventHandler(activity), BITrackingAutoPvHandler(activity),
        GetZalvaLioHandler(activity), GetZenbedexBlackboxHandler(activity), WebNotifyHandler(activity),
        ExtraEntryOne(activity), ExtraEntryTwo(activity), ExtraEntryThree(activity),
        ExtraEntryFour(activity), ExtraEntryFive(activity), ExtraEntrySix(activity), ExtraEntrySeven(activity),
        LogoutHandler(activity)
    )

    override fun getHandlers(): List<BaseBridgeHandler<*, *>> {
        val list = ArrayList<BaseBridgeHandler<*, *>>()
        for (entry in entries) {
            // The lookup uses the entry's own methodName, before any handler is created, so
            // excluded entries never build a handler.
            if (!existedModule.contains(entry.methodName)) {
                val handler = entry.createHandler()
                // the entry's name must match the method name of the handler it creates
                if (entry.methodName != handler.getMethodName()) {
                    // The exception escapes getHandlers, so one inconsistent entry fails the whole
                    // module.
                    throw IllegalArgumentException("module name is not consistent $entry")
                }
                list.add(entry.createHandler())
            }
        }
        return list
    }
}
