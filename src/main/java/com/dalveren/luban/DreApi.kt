/*
 * Sends DRE data reports and DRE version reports to two modules, each found through
 * ServiceLocator, then the ServiceRegistry providers, then a default built here. collectAndReport
 * goes through api() to a DreModuleApi, while reportDreVersionInfo goes through api2() to a
 * DenominatorReportModuleApi. Both lookups run again on every call, since this class caches
 * nothing.
 */
package com.dalveren.luban

import androidx.annotation.Keep

import app.dre.DreReportModule
import app.cyvivex.DreModuleImpl

import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.api.denominatorreport.DreDenominatorType
import com.dalveren.luban.api.cyvivex.DreModuleApi

import base.BaseApi

import config.LubanEnv

import app.service.ServiceLocator
import app.service.ServiceRegistry

@Keep
class DreApi : BaseApi<DreModuleApi>() {

    @Keep
    override fun api(): DreModuleApi {
        // Resolve the module from the locator first, then from the registered providers.
        val registry = ServiceRegistry
        var module: Any? = null
        // A failure in the locator is swallowed so that the provider lookup still runs.
        try {
            module = ServiceLocator.get(DreModuleApi::class.java)
        } catch (e: Throwable) {
            // fall through to the registered providers
        }
        if (module == null) {
            // In debug builds a missing or mistyped provider throws at once, so a setup error
            // shows early; a provider that throws on its own is not caught here.
            module = if (LubanEnv.isDebug) {
                registry.providers()[DreModuleApi::class.java]?.invoke() as? DreModuleApi
                    ?: throw RuntimeException(
                        "get " + DreModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // Release builds turn provider errors into null, so a lookup failure ends in the
                // default below instead of an exception.
                try {
                    registry.providers()[DreModuleApi::class.java]?.invoke() as? DreModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // A fresh DreModuleImpl is created each time resolution fails. Separate calls share
        // no instance unless that class shares its state.
        return module as DreModuleApi? ?: DreModuleImpl()
    }

    /**
     * Runs the same three-step lookup as api() for the DenominatorReportModuleApi that version
     * reports use; its default is a new DreReportModule.
     */
    private fun api2(): DenominatorReportModuleApi {
        // Resolve the module from the locator first, then from the registered providers.
        val registry = ServiceRegistry
        var module: Any? = null
        try {
            module = ServiceLocator.get(DenominatorReportModuleApi::class.java)
        } catch (e: Throwable) {
            // fall through to the registered providers
        }
        if (module == null) {
            module = if (LubanEnv.isDebug) {
                registry.providers()[DenominatorReportModuleApi::class.java]?.invoke() as? DenominatorReportModuleApi
                    ?: throw RuntimeException(
                        "get " + DenominatorReportModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    registry.providers()[DenominatorReportModuleApi::class.java]?.invoke() as? DenominatorReportModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return module as DenominatorReportModuleApi? ?: DreReportModule()
    }

    @Keep
    fun collectAndReport(
        dreData: String,
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        dreType: DreModuleApi.DreReportType,
    ) {
        // All five values pass through unchanged, and the module is resolved again for this call.
        api().collectAndReport(
            dreData,
            dreBundleVersion,
            dreBundleName,
            dreEngineVersion,
            dreType
        )
    }

    /**
     * reportSource defaults to DreDenominatorType.DRE_INIT.value, so callers that leave it out
     * report as the init case.
     */
    @Keep
    fun reportDreVersionInfo(
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        reportSource:Int = DreDenominatorType.DRE_INIT.value
    ) {
        api2().reportDreVersionInfo(
            dreBundleVersion,
            dreBundleName,
            dreEngineVersion,
            reportSource
        )
    }
}
