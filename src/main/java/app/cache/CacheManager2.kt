/*
 * Holds one lazily created default cache directory provider for the whole process.
 */
package app.cache

internal object CacheManager2 {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still construct a single
     * DefaultCacheDirProvider.
     */
    private val providerLazy = lazy { DefaultCacheDirProvider() }

    val provider: CacheDirProvider
        get() = providerLazy.value
}
