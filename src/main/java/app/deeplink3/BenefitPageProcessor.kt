package app.deeplink3

import android.content.Context
import android.net.Uri
import app.deeplink.base.DeepLinkProcessor
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService

/**
 * A benefit page Deep Link Processor: "<prefix><benefitId>" opens the native benefit page at
 * [route] for that benefit, with the link's other parameters.
 */
abstract class BenefitPageProcessor(private val prefix: String, private val route: String) : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return prefix
    }

    override fun process(context: Context, uri: Uri) {
        val benefitId = getPathRemainder(uri)
        if (benefitId.isBlank()) return
        val card = ServiceLoader.getService(IRouterService::class.java)?.build(route) ?: return
        uri.queryParameterNames.forEach { key -> putPostcardParam(card, key, uri.getQueryParameter(key)) }
        card.putString("benefitId", benefitId)
        getLaunchMode(uri)?.let { card.setFlags(it) }
        card.buildFor(context)
        LoggerFacade.debug("DLProcessor") { "deeplink for benefit page $route. benefitId=$benefitId." }
    }
}
