package features

import com.facebook.react.ReactPackage

/** The APM SDK's React package of custom features: none is shipped with the app, so none is given. */
object CustomFeaturesPackageProvider {
    fun provide(): ReactPackage? = null
}
