package app.upload3

import app.AppContextHolder
import app.config4.ConfigHolder
import app.login.LoginRepository
import app.services.RetrofitProvider
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.upload.service.IUploadService
import com.dalveren.android.upload.service.UploadStrategy
import com.dalveren.apm.netquality.NetQualityManager
import upload4.UploadConfig
import retrofit2.Retrofit

object UploadManager {

    /**
     * The default comes from the config's HTTP-first switch (upload_http_first) on first access.
     * initUploader may replace it afterwards.
     */
    var strategy = if (ConfigHolder.getConfigManager().config.uploadHttpFirst) {
        UploadStrategy.HTTP_THEN_TCP_RETRY
    } else {
        UploadStrategy.TCP_THEN_HTTP_RETRY
    }
        private set

    /**
     * A passed strategy overwrites the stored one, so later calls without an argument reuse it.
     */
    fun initUploader(strategy: UploadStrategy = this.strategy) {
        this.strategy = strategy
        val userInfoProvider = object : UploadConfig.UserInfoProvider {
            override fun getUserId(): String {
                return LoginRepository.getDataStore().getUserIdString()
            }
        }
        val retrofitProvider = object: RetrofitProvider {
            override fun getRetrofitClient(domain: String): Retrofit? {
                return ServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(domain)
            }
        }
        // Any failure while reading the configured timeout yields -1, which the check below
        // ignores.
        val timeout = try {
            ConfigHolder.getConfigManager().config.uploadHttpTimeout.toInt()
        } catch (e: Throwable) {
            -1
        }
        val builder = UploadConfig.Builder()
            .serverAddress(GlobalConfig.instance.getFileServerAddress())
            .fileUrlPrefix(GlobalConfig.instance.getFileUploadUrl())
            .maxConnection(6)
            .tempFolder("upload")
            .userInfoProvider(userInfoProvider)
            .retrofitProvider(retrofitProvider)
            .address(GlobalConfig.instance.getFileServerUrl())
        // Only values above 1000 are applied, otherwise the builder's own default stays. Example:
        // 800 is ignored, 15000 is set.
        if (timeout > 1000) {
            builder.timeout(timeout)
        }
        val config = builder
        .strategy(strategy)
        .networkValidator { !NetQualityManager.hasInit || NetQualityManager.diagnoseAvailable() }
        .config
        // If no upload service is registered, nothing is initialized.
        ServiceLoader.getService(IUploadService::class.java)?.init(config, AppContextHolder.accessor.getAppContext())
    }

}
