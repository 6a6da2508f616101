package app.zalvalio

import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import coreentries.CoreEntryEight
import coreentries.CoreEntryEleven
import coreentries.CoreEntryFive
import coreentries.CoreEntryFour
import coreentries.CoreEntryNine
import coreentries.CoreEntryOne
import coreentries.CoreEntrySeven
import coreentries.CoreEntrySix
import coreentries.CoreEntryTen
import coreentries.CoreEntryThirteen
import coreentries.CoreEntryThree
import coreentries.CoreEntryTwelve
import coreentries.CoreEntryTwo
import coreentries.HandlerEntry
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
