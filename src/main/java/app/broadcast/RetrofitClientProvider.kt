/*
 * Gives the logging SDK a Retrofit client for a domain by asking the network service found through
 * ServiceLoader; it returns null when that service is absent.
 */
package app.broadcast

import app.servicelocator.ServiceLoader
import app.services.RetrofitProvider
import com.dalveren.android.network.service.INetworkService
import retrofit2.Retrofit

class RetrofitClientProvider : RetrofitProvider {

    override fun getRetrofitClient(domain: String): Retrofit? {
        return ServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(domain)
    }
}
