/*
 * Looks up DenominatorReportModuleApi on demand, first from ServiceLocator and then from the
 * factory registered for that class in ServiceRegistry. When neither yields an instance,
 * AppContextHolder.debugFlag decides between throwing a RuntimeException naming the class and
 * returning null.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi

object DenominatorReportModuleGetter : () -> DenominatorReportModuleApi? {
    override fun invoke(): DenominatorReportModuleApi? {
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(DenominatorReportModuleApi::class.java)
        } catch (e: Throwable) {
            // A thrown locator error counts as a missing instance, so both cases lead to the
            // factory lookup.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[DenominatorReportModuleApi::class.java]?.invoke() as? DenominatorReportModuleApi)
                ?: throw RuntimeException(
                    "get ${DenominatorReportModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                // A factory that returns some other type casts to null instead of failing.
                instance.factories[DenominatorReportModuleApi::class.java]?.invoke() as? DenominatorReportModuleApi
            } catch (e: Throwable) {
                null
                }
            }
        }
}
