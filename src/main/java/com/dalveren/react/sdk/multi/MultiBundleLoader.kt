package com.dalveren.react.sdk.multi

/**
 * Pages live in several mini app bundles; a page's module name says which ("@scope/app/PAGE").
 */
object MultiBundleLoader {
    /** The steps of loading a bundle, told to the page that waits for it. */
    interface BundleLoaderListener {
        fun onFirstLoad()
        fun onBeginLoading()
        fun onEndLoading()
        fun onRender()
        fun onUIError()
    }

    /** The mini app a module belongs to: "@shopee-rn/main/HOME" is in "main"; a bare name in "main". */
    @JvmStatic
    fun getAppName(moduleName: String?): String {
        val parts = moduleName.orEmpty().split('/')
        return if (parts.size >= 3 && parts[0].startsWith("@")) parts[1] else "main"
    }
}
