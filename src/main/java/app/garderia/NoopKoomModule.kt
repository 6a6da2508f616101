/*
 * Satisfies KoomModuleApi with both calls accepted and ignored.
 */
package app.garderia

import com.dalveren.luban.api.koom.KoomModuleApi

class NoopKoomModule : KoomModuleApi {
    override fun addWatchObject(obj: Any, key: String) = Unit

    override fun forceDump() = Unit
}
