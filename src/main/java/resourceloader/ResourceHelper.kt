/*
 * Fetches resource configuration from the server for lists of resource ids, tracks a state for
 * each id and retries failed fetches. requestResources adds a ResourceRequest to pendingRequests,
 * and sendRequest marks its ids loading and posts them as JSON. A parsed response updates the
 * states through applyConfigResult, reaches the caller's callback and removes the request. Every
 * failure path goes through retryRequest, which delays on the main handler, resends when the
 * network is up, or parks the request until the network listener resumes it.
 */
package resourceloader

import android.os.Handler
import android.os.Looper
import app.config.host.ApiConfig
import app.log3.MediaLog
import app.network3.ApiResponse
import app.support2.GlobalConfig
import app.network3.ResultCallback as NetworkCallback
import app.network3.NetworkRequest
import callback.ResultCallback
import com.dalveren.sz.sysalia.function.resource.bean.SSZResourceConfig
import com.dalveren.sz.sysalia.mediautils.network.SSZNetWorkResult
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import java.util.concurrent.CopyOnWriteArrayList

internal object ResourceHelper {

    private const val TAG = "SSZResourceHelper"

    /** Resource states:
     * 0 (unknown): never requested
     * 1 (loading): a request is in flight, canRequest returns false
     * 2 (success): the resource was found in the returned config
     * 3 (failed): missing from the returned config or retries exhausted
     **/
    private val resourceStates = HashMap<Int, Int>()

    // With a mock URL set (the server the app is pointed at) the media SDK's host is that server, as the API's is.
    private val configUrl: String
        get() = (GlobalConfig.mockUrl?.takeIf { it.isNotEmpty() }?.trimEnd('/') ?: ApiConfig.buildUrl("https://msdk.")) +
            "/api/v1/resource/file/model/list"

    /**
     * A request stays here from submission until success or final failure. The copy-on-write list
     * lets resumeWaitingRequests iterate while retryRequest removes entries.
     */
    private val pendingRequests by lazy { CopyOnWriteArrayList<ResourceRequest>() }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The limit is checked before retryCount is raised, so a request gets one first send plus
     * three resends. A failure after the third resend gives up immediately, without waiting out
     * the delay.
     */
    private const val MAX_RETRY = 3

    private const val RETRY_DELAY = 3 * 1000 * 1L

    /**
     * The network listener is registered once, when the object is first used.
     */
    init {
        registerNetworkListener()
    }

    /**
     * Resuming calls retryRequest with no delay, so each resume counts against MAX_RETRY.
     */
    private fun resumeWaitingRequests() {
        if (NetworkUtils.isNetworkAvailable()) {
            pendingRequests.forEach { request ->
                if (request?.waitingForNetwork == true) {
                    retryRequest(request)
                }
            }
        }
    }

    /**
     * Returns false if any id is still loading. An empty list returns true.
     */
    fun canRequest(resourceIds: List<Int>): Boolean {
        resourceIds.forEach { id ->
            if (resourceStates[id] == 1) {
                return false
            }
        }
        return true
    }

    fun markFailed(resourceIds: List<Int>) {
        resourceIds.forEach { id ->
            // Resources already marked as success are left as they are
            if (resourceStates[id] != 2) {
                resourceStates[id] = 3
            }
        }
    }

    fun markLoading(resourceIds: List<Int>) {
        resourceIds.forEach { id ->
            resourceStates[id] = 1
        }
    }

    fun requestResources(
        resourceIds: List<Int>,
        dataCallback: ResultCallback?,
    ) {
        val request = ResourceRequest(resourceIds, dataCallback)
        pendingRequests.add(request)
        sendRequest(request)
    }

    /**
     * The ids are marked loading before the call goes out, so canRequest rejects overlapping
     * requests while this one is in flight.
     */
    private fun sendRequest(request: ResourceRequest) {
        val resourceIds = request.resourceIds
        val builder = NetworkRequest.Builder<SSZNetWorkResult>()
        val body = HashMap<String, Any>()
        markLoading(resourceIds)
        request.waitingForNetwork = false
        body["types"] = resourceIds
        body["sdk_version"] = "SDK_VERSION"
        builder.url(configUrl)
            .method(3)
            .params(body)
            .asJson()
            .withDefaultHeaders()
            .callback(object : NetworkCallback<SSZNetWorkResult> {
                // Returns true only when a response was parsed. Every other path returns false
                // after scheduling a delayed retry.
                override fun onResult(result: SSZNetWorkResult?, objectFrom: String?): Boolean {
                    if (result == null) {
                        MediaLog.logInfo(TAG, "requestResourceConfig onSuccess but result is null. resourceIds:$resourceIds")
                        retryRequest(request, RETRY_DELAY)
                        return false
                    }
                    // Any exception in the block leads to a retry, including one thrown by the
                    // caller's onSuccess.
                    return try {
                        val apiResponse: ApiResponse<SSZResourceConfig>? =
                            JsonUtils.gson.fromJson(
                                result.responseString,
                                object : TypeToken<ApiResponse<SSZResourceConfig>>() {}.type
                            )
                        if (apiResponse != null) {
                            // update resource states
                            val config = apiResponse.data
                            // States are applied before the callback, so getResourceState already
                            // reflects this result inside onSuccess.
                            applyConfigResult(resourceIds, config)
                            // callback data
                            request.dataCallback?.onSuccess(config, "from_network")
                            MediaLog.logInfo(TAG, "requestResourceConfig onSuccess!! resourceIds:$resourceIds")
                            pendingRequests.remove(request)
                            true
                        } else {
                            MediaLog.logInfo(TAG, "requestResourceConfig onSuccess but response is null. resourceIds:$resourceIds")
                            retryRequest(request, RETRY_DELAY)
                            false
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        MediaLog.logInfo(TAG, "requestResourceConfig onSuccess but catch exception! resourceIds:$resourceIds, msg:${e.message}")
                        retryRequest(request, RETRY_DELAY)
                        false
                    }
                }

                override fun onError(errorCode: Int, hint: String?) {
                    retryRequest(request, RETRY_DELAY)
                }
            }).build().execute()
    }

    private fun retryRequest(request: ResourceRequest, delay: Long = 0) {
        if (request.retryCount >= MAX_RETRY) {
            markFailed(request.resourceIds)
            MediaLog.logInfo(TAG, "retryRequest meets max retry times!")
            request.dataCallback?.onError(
                -1,
                "result is null"
            )
            pendingRequests.remove(request)
            return
        }
        // A delayed retry re-enters with no delay, so the limit and network checks run again when
        // it fires.
        if (delay <= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                request.retryCount++
                sendRequest(request)
            } else {
                request.waitingForNetwork = true
            }
        } else {
            mainHandler.postDelayed({
                retryRequest(request)
            }, delay)
        }
    }

    /**
     * Example: for ids [1, 2] and a resourceInfo with an entry only for 1, id 1 becomes 2 and id 2
     * becomes 3. A null config or map marks every id that is not already a success as 3.
     */
    private fun applyConfigResult(resourceIds: List<Int>, result: SSZResourceConfig?) {
        resourceIds.forEach { id ->
            // Resources already marked as success are left as they are
            if (resourceStates[id] != 2) {
                val resource = result?.resourceInfo?.get(id)
                val state = if (resource != null) {
                    2
                } else {
                    3
                }
                resourceStates[id] = state
            }
        }
    }

    /**
     * Ids never requested read as 0.
     */
    fun getResourceState(resId: Int): Int {
        return resourceStates[resId] ?: 0
    }

    private fun registerNetworkListener() {
        // The listener may fire while offline, so resumeWaitingRequests checks availability again
        // itself.
        NetworkUtils.addListener {
            resumeWaitingRequests()
        }
    }

}
