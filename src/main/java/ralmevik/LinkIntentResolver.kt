/*
 * Builds ACTION_VIEW intents that open a URI in apps able to handle https links, and checks
 * whether a URL is a universal link. createViewChooser asks the package manager for activities
 * matching a bare https URI. It then uses buildIntents to get one package-targeted intent per
 * match, each carrying the default intent's extras. A single match is returned as is, and several
 * are wrapped in a chooser.
 */
package ralmevik

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

class LinkIntentResolver(
    val context: Context
) {

    /**
     * The order of rList is kept, and each intent gets its own copy of the extras through
     * putExtras.
     */
    fun buildIntents(uri: Uri?, rList: Collection<ResolveInfo>, extras: Bundle?): MutableList<Intent> {
        val intents = mutableListOf<Intent>()
        for (info in rList) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(uri)
            intent.setPackage(info.activityInfo.packageName)
            extras?.let { intent.putExtras(it) }
            intents.add(intent)
        }
        return intents
    }

    fun createViewChooser(uri:Uri,defaultIntent:Intent):Intent{
        val intentHttps = Intent(Intent.ACTION_VIEW, Uri.parse("https://")) // 把请求浏览器和app的需求信息填充到意图当中
        // API 33 and above use the ResolveInfoFlags overload; older versions fall back to the
        // int-flag form.
        val rList =
            if (Build.VERSION.SDK_INT>=33){
                context.packageManager.queryIntentActivities(intentHttps, PackageManager.ResolveInfoFlags.of(0L))
            }else{
                @Suppress("Deprecation")
                context.packageManager.queryIntentActivities(intentHttps, 0)
            }
        val intents = buildIntents(uri,rList,defaultIntent.extras)
        val intentsSize = intents.size
        // Zero matches throw ActivityNotFoundException instead of returning an intent, so callers
        // must be ready to catch it.
        if (intentsSize==0){
            throw ActivityNotFoundException("Activity not found. uri=$uri")
        }
        if (intentsSize==1){
            return intents.first()
        }
        // The first intent becomes the chooser's target and the rest go in EXTRA_INITIAL_INTENTS.
        // With three matches, the chooser gets one target plus two initial intents. This local
        // shadows the defaultIntent parameter.
        val defaultIntent = Intent.createChooser(intents.removeAt(0), null)
        val initialIntents = intents.toTypedArray<Parcelable>()
        return defaultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
    }

    /**
     * Returns true only for an https URL whose host contains "example" and whose path contains
     * "universal-link". A missing host or path gives false.
     */
    fun isUniversalLink(url: String): Boolean {
        val uri: Uri = Uri.parse(url)
        return "https" == uri.scheme &&
                uri.host?.contains("example") == true && uri.path?.contains("universal-link") == true
    }
}
