package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as launchIn

/**
 * A coroutine scope that lives only while the scopes it was made from live.
 */
class CombinedScope(override val coroutineContext: CoroutineContext) : CoroutineScope

/** The ViewModel's scope (viewModelScope), ready to be combined with another scope. */
val ViewModel.combinedScope: CombinedScope
    get() = CombinedScope(viewModelScope.coroutineContext)

@JvmName("combinedScopeOf")
fun ViewModel.getCombinedScope(): CombinedScope = combinedScope

/**
 * A scope whose job is a child of this scope's job and is cancelled as soon as other's job ends, so
 * its coroutines stop when either scope is cancelled.
 */
fun CoroutineScope.combined(other: CoroutineScope): CombinedScope {
    val job = SupervisorJob(coroutineContext[Job])
    other.coroutineContext[Job]?.let { otherJob ->
        val closable = ClosableDisposeHandler(otherJob.invokeOnCompletion { job.cancel() })
        job.invokeOnCompletion { closable.close() }
    }
    return CombinedScope(coroutineContext + job)
}

fun CombinedScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launchIn(context, start, block)

/** Runs block on the main thread and hands its result back to the calling coroutine. */
suspend fun <T> switchToMainThread(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
