package app.luban.hook

import com.dalveren.luban.provider.AbTestProvider

/**
 * Declares no state, so every instance behaves the same.
 */
internal class AbTestProviderImpl : AbTestProvider {
    // Relies on the interface's default getConfig.
}
