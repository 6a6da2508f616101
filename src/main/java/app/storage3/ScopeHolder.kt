/*
 * Lazily builds one main-dispatcher coroutine scope; its supervisor job stops a failing child from
 * cancelling its siblings.
 */
package app.storage3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 提供了 [scope] 来开启异步协程
 */
public class ScopeHolder {
    public val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}
