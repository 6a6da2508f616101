/*
 * Opens benefit screens and loads benefit images and toasts. Each navigation method looks up
 * IRouterService through ServiceLoader and builds a route from a path plus one extra. If the
 * lookup returns null, the safe-call chain stops and nothing is opened. Benefits with benefitType
 * 1 go to "/main/hybrid" with their url, and every other type goes to a native detail or use path,
 * passing either the whole BenefitDetail as a parcelable or only the benefitId string. The object
 * has no fields, so no state is kept between calls.
 */
package app.benefit.format

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import app.benefit.Benefit
import app.benefit.BenefitDetail
import app.config4.ConfigHolder
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import app2.AppUtils
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.RoundImageView
import com.dalveren.foody.driver.widgets.ToastUtil

object BenefitRouter {

    /**
     * Starts an asynchronous Glide load of image into view, showing the benefit placeholder while
     * it waits. A null requestManager skips the load, and only the tag is set.
     */
    fun loadBenefitImage(
        view: RoundImageView,
        requestManager: RequestManager?,
        image: String?
    ) {
        // The tag records which image this view last asked for, and onResourceReady compares
        // against it, so it must be set before the load starts. Example: a reused view is given
        // "a" and then "b"; a late result for "a" finds tag "b" and is dropped.
        view.tag = image
        requestManager?.load(image)
            ?.apply(RequestOptions().placeholder(R.drawable.shape_benefit_place_holder)
            )
            ?.into(object : CustomViewTarget<ImageView, Drawable>(view) {
                // Failure leaves the view's current drawable as it is; clearing shows the placeholder.
                override fun onLoadFailed(errorDrawable: Drawable?) {}

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // The view may have been recycled for another image meanwhile
                    if ((view.tag as? String) == image) {
                        view.setImageDrawable(resource)
                    }
                }

                // Glide calls this when it releases the loaded drawable, so the view must stop
                // holding it.
                override fun onResourceCleared(placeholder: Drawable?) {
                    view.setImageDrawable(placeholder)
                }

            })
    }

    /**
     * An empty pageUrl from the remote config falls back to the native "/driver/benefit/home"
     * route. A non-empty pageUrl is handed to the hybrid page as the "url" extra.
     */
    fun openBenefitHomePage() {
        val benefitHomeUrl = ConfigHolder.configManager.config.benefitConfig.pageUrl
        LoggerFacade.debug("BenefitUtils") { "openBenefitHomePage ${benefitHomeUrl}" }
        if (benefitHomeUrl.isEmpty()) {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/benefit/home")
                ?.build()
        } else {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", benefitHomeUrl)
                ?.build()
        }
    }

    /**
     * Uses the same type-1 check as openBenefitDetail but forwards the whole BenefitDetail, so the
     * native page gets the data already loaded instead of just an id. A null detail, or a detail
     * with a null benefit, is logged and then returns without routing.
     */
    fun openBenefitDetailFor(benefitDetail: BenefitDetail?) {
        val benefit = benefitDetail?.benefit
        LoggerFacade.debug("BenefitUtils") { "openBenefitDetail ${benefit?.benefitId} type ${benefit?.benefitType}" }
        if (benefit == null) return
        // Type 1 benefits are opened in the hybrid page
        if (benefit.benefitType == 1) {
            LoggerFacade.debug("BenefitUtils") { "openBenefitDetail by url ${benefit.url}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", benefit.url  ?: "")
                ?.build()
        } else {
            LoggerFacade.debug("BenefitUtils") { "openBenefitDetail by benefitDetail ${benefit.benefitId}" }
            // The parcelable is the outer benefitDetail itself, not the inner benefit read above.
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/benefit/native/detail")
                ?.putParcelable("benefitDetail", benefitDetail)
                ?.build()
        }

    }


    /**
     * Makes the same type-1 decision from a bare Benefit. The native branch passes only benefitId
     * as a string extra.
     */
    fun openBenefitDetail(benefit: Benefit?) {
        LoggerFacade.debug("BenefitUtils") { "openBenefitDetail ${benefit?.benefitId} type ${benefit?.benefitType}" }
        if (benefit == null) return
        if (benefit.benefitType == 1) {
            LoggerFacade.debug("BenefitUtils") { "openBenefitDetail by url ${benefit.url}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", benefit.url  ?: "")
                ?.build()
        } else {
            LoggerFacade.debug("BenefitUtils") { "openBenefitDetail by id ${benefit.benefitId}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/benefit/native/detail")
                ?.putString("benefitId", benefit.benefitId)
                ?.build()
        }

    }


    /**
     * Mirrors openBenefitDetailFor but targets "/driver/benefit/native/use". Type 1 benefits still
     * open the hybrid page with the same url, so detail and use lead to the same web page for
     * them.
     */
    fun openBenefitUseFor(benefitDetail: BenefitDetail?) {
        val benefit = benefitDetail?.benefit
        LoggerFacade.debug("BenefitUtils") { "openBenefitUse ${benefit?.benefitId} type ${benefit?.benefitType}" }
        if (benefit == null) return
        if (benefit.benefitType == 1) {
            LoggerFacade.debug("BenefitUtils") { "openBenefitUse by url ${benefit.url}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", benefit.url  ?: "")
                ?.build()
        } else {
            LoggerFacade.debug("BenefitUtils") { "openBenefitUse by benefitDetail id ${benefit.benefitId}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/benefit/native/use")
                ?.putParcelable("benefitDetail", (benefitDetail))
                ?.build()
        }

    }


    /**
     * Id-only variant of openBenefitUseFor. A null benefit is logged and the method returns.
     */
    fun openBenefitUse(benefit: Benefit?) {
        LoggerFacade.debug("BenefitUtils") { "openBenefitUse ${benefit?.benefitId} type ${benefit?.benefitType}" }
        if (benefit == null) return
        if (benefit.benefitType == 1) {
            LoggerFacade.debug("BenefitUtils") { "openBenefitUse by url ${benefit.url}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", benefit.url  ?: "")
                ?.build()
        } else {
            LoggerFacade.debug("BenefitUtils") { "openBenefitUse by id ${benefit.benefitId}" }
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/benefit/native/use")
                ?.putString("benefitId", benefit.benefitId)
                ?.build()
        }

    }

    /**
     * Shows a short error-styled toast for the string resource resId. The text is resolved against
     * the context from AppUtils, so callers pass no Context.
     */
    fun showErrorToast(resId: Int) {
        ToastUtil.showToast(
            AppUtils.getContext(),
            AppUtils.getContext().getString(resId),
            Toast.LENGTH_SHORT,
            ToastUtil.ToastIconType.ERROR
        )
    }

    /**
     * Success-styled counterpart of showErrorToast, with the same context and duration.
     */
    fun showSuccessToast(resId: Int) {
        ToastUtil.showToast(
            AppUtils.getContext(),
            AppUtils.getContext().getString(resId),
            Toast.LENGTH_SHORT,
            ToastUtil.ToastIconType.SUCCESS
        )
    }
}
