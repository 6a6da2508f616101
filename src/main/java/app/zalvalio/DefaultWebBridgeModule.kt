package app.zalvalio

import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import app.webbridge.TrackPerformanceEventHandler as CoreEntryEight
import app.webbridge.GetZenbedexBlackboxHandler as CoreEntryEleven
import app.webbridge.JumpHandler as CoreEntryFive
import app.webbridge.PopWebViewHandler as CoreEntryFour
import app.webbridge.BITrackingAutoPvHandler as CoreEntryNine
import app.webbridge.GetAppInfoHandler as CoreEntryOne
import app.webbridge.TrackBIEventHandler as CoreEntrySeven
import app.webbridge.OpenExternalLinkHandler as CoreEntrySix
import app.webbridge.GetZalvaLioHandler as CoreEntryTen
import app.webbridge.LogoutHandler as CoreEntryThirteen
import app.webbridge.NavigateHandler as CoreEntryThree
import app.webbridge.WebNotifyHandler as CoreEntryTwelve
import app.webbridge.ConfigurePageHandler as CoreEntryTwo
import app.webbridge.BridgeHandler as HandlerEntry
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
) : AbstractZalvaLioModule(activity) {

    /**
     * All entries are created with the activity when the module is built, including ones skipped
     * later. List order sets handler order.
     */
    val entries: List<HandlerEntry> = listOf(
        CoreEntryOne(activity), CoreEntryTwo(activity), CoreEntryThree(activity),
        CoreEntryFour(activity), CoreEntryFive(activity), CoreEntrySix(activity), CoreEntrySeven(activity),
        CoreEntryEight(activity), CoreEntryNine(activity), CoreEntryTen(activity), CoreEntryEleven(activity),
        CoreEntryTwelve(activity), ExtraEntryOne(activity), ExtraEntryTwo(activity), ExtraEntryThree(activity),
        ExtraEntryFour(activity), ExtraEntryFive(activity), ExtraEntrySix(activity), ExtraEntrySeven(activity),
        CoreEntryThirteen(activity)
    )

    override fun getHandlers(): List<BaseBridgeHandler<*, *>> {
        val list = ArrayList<BaseBridgeHandler<*, *>>()
        for (entry in entries) {
            // Names already in existedModule are skipped so a built-in handler does not duplicate
            // one registered elsewhere.
            if (!existedModule.contains(entry.methodName)) {
                val handler = entry.createHandler()
                // the entry's name must match the method name of the handler it creates
                if (entry.methodName != handler.getMethodName()) {
                    // Fails fast instead of registering a handler under a name that differs from
                    // its entry.
                    throw IllegalArgumentException("module name is not consistent $entry")
                }
                // createHandler is called again here, so it must return an equivalent handler on
                // every call.
                list.add(entry.createHandler())
            }
        }
        return list
    }
}
