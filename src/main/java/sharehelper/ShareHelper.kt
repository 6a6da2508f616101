package sharehelper

import android.app.Activity
import app.sharing.SharingHandler
import app.sharing.model.ShareData
import app.sharing.model.ShowPanelData
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

/** The share module's worker for one screen: hands JS's requests to the app's sharing handler and resolves with its results. */
class ShareHelper(private val provider: SharingHandler) : ReactBaseModuleHelper() {

    fun shareData(activity: Activity, data: ShareData, resolver: PromiseResolver<Any?>) {
        provider.shareData(activity, data) { resolver.resolve(it) }
    }

    fun showSharingPanel(activity: Activity, data: ShowPanelData, resolver: PromiseResolver<Any?>) {
        provider.showSharingPanel(activity, data) { resolver.resolve(it) }
    }
}
