package aptlog

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import app.service.ServiceLocator
import app.service.ServiceRegistry

/** Entry to the log-upload (AptLog) module; null while it is not registered. */
@Keep
class AptLogApi : BaseApi<AptLogModuleApi?>() {
    override fun api(): AptLogModuleApi? =
        ServiceLocator.get(AptLogModuleApi::class.java) ?: ServiceRegistry.getModule<AptLogModuleApi>()
}
