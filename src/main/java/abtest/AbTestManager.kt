/*
 * Holds one process-wide A/B test client and routes lookups through it. initialize() builds the
 * client from AbTestConfig, AbTestNetworkImpl and AbTestStorage, calls refresh, then registers a
 * login lifecycle observer. When that observer's onStop fires, it asks the client to check for
 * config changes. Until initialize() runs, client is null, so getTrackInfo returns null and
 * getExperiment returns an empty string.
 */
package abtest

import app.abt.AbtManager
import app.log.debug
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.support2.GlobalConfig
import app.AppContextHolder
import org.json.JSONObject

/**
 * AB测试SDK封装
 */
object AbTestManager {
    var client:AbtManager? = null

    fun getTrackInfo(pointId:String?):JSONObject?{
        val trackInfo = client?.getTrackInfo(pointId)
        debug("AbTestManager"){"getTrackInfo() >>> pointId: $pointId value: $trackInfo"}
        return trackInfo
    }

    fun initialize(){
        client = with(AppContextHolder.accessor){
            AbtManager.Builder()
                .withContext(getContext())
                .withConfig(AbTestConfig())
                .withHost(GlobalConfig.getBaseHost())
                .withNetwork(AbTestNetworkImpl())
                .withFeature(false)
                .withToggle(true)
                .withDataStore(AbTestStorage())
                .withDebug(isDebug())
                .build()
        }
        client?.refresh()
        registerRefreshListener()
    }

    fun refreshCache() {
        debug("AbTestManager") { "refreshABTestCache()" }
        client?.checkConfigChanged()
    }

    fun getClient():String?{
        return null
    }

    fun getExperiment(expName:String):String{
        // Both a missing client and a null parameter from the client give an empty string, so
        // callers cannot tell the two cases apart.
        return client?.getExperimentParameter(expName,"")?:""
    }

    fun registerRefreshListener(){
        LoginRepository.addObserver(
            AbTestRefreshListener(),
            true
        )
    }

    class AbTestRefreshListener:LifecycleListener{
        override fun onStart() {
        }

        override fun onStop() {
            // The client rechecks its config each time the login lifecycle reports a stop.
            AbTestManager.refreshCache()
        }
    }
}
