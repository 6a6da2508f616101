/*
 * Fetches the division hierarchy for a POI key and coordinates from the geo API, sending the
 * current language code, and wraps the outcome in a Result. The API is built lazily on first use
 * from the global base host and the network service's Retrofit client. A blank host or a missing
 * service throws during that build; fetchPois catches this and turns it into a generic failure.
 */
package geo.poi

import app.common.LazyFactory
import app.division.GetDivisionHierarchyByRsp as DivisionHierarchyResponse
import app.language.LanguageManager
import app.log.LoggerFacade
import app.login.ApiInitLogMessage
import app.login.ApiInitLogMessageAlt
import app.login.RetrofitUpdateLog
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import kotlin.coroutines.cancellation.CancellationException

object GeoRepository {

    private const val TAG = "GeoRepo"

    /**
     * Returns a failed Result instead of throwing, except on cancellation. Errors in building the api land in the catch
     * too, and the message there is replaced by a generic one.
     */
    suspend fun fetchPois(
        poiKey: String,
        latitude: Double,
        longitude: Double
    ): Result<DivisionHierarchyResponse> {
        return try {
            val lang = LanguageManager.getLanguageCode()
            // The first access to api happens here, so any lazy build error is thrown inside this
            // try.
            val response = api.fetchPois(poiKey, latitude, longitude, lang)
            when {
                response.isSuccessful -> {
                    val ret = response.body()
                    // A successful status with a null body still counts as a failure.
                    if (ret != null) {
                        Result.success(ret)
                    } else {
                        LoggerFacade.error(TAG) { "get poi failed because response body is empty." }
                        Result.failure(Exception("response body is empty."))
                    }
                }
                else -> {
                    LoggerFacade.error(TAG) { "get poi failed because network error. code=${response.code()}" }
                    // Any non-successful HTTP status becomes a failure whose message includes the
                    // status code, for example "network error. code=500".
                    Result.failure(Exception("network error. code=${response.code()}"))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine cancels normally instead of
            // receiving a failed Result.
            throw e
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "get poi error. errmsg=${e.message}" }
            Result.failure(Exception("get poi error."))
        }
    }

    private val api: GeoApi
        get() = apiLazy.value

    private val apiLazy = LazyFactory.create {
        val baseUrl = GlobalConfig.getBaseHost()
        if (baseUrl.isNullOrBlank()) {
            LoggerFacade.error(TAG, ApiInitLogMessage("empty base url"))
            throw IllegalArgumentException("empty base url")
        }
        val service = ServiceLoader.getService(
            INetworkService::class.java
        ) ?: run {
            LoggerFacade.error(TAG, ApiInitLogMessageAlt("fail to get NetworkService"))
            throw IllegalArgumentException("fail to get NetworkService")
        }
        // The Retrofit client for this host comes from the network service, and the GeoApi created
        // from it becomes the lazy value.
        val retrofit = service.getRetrofitClient(baseUrl)
        LoggerFacade.info(TAG, RetrofitUpdateLog(baseUrl, retrofit))
        retrofit.create(GeoApi::class.java)
    }
}
