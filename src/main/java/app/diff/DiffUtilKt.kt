/*
 * Builds an AsyncDifferConfig from an item callback so that list diffs run on the given executor,
 * by default one backed by the IO dispatcher, instead of the main thread.
 */
package app.diff

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import coroutines.AppDispatchers
import java.util.concurrent.Executor
import kotlinx.coroutines.asExecutor

fun <T> DiffUtil.ItemCallback<T>.createAsyncConfig(
    backgroundExecutor: Executor = AppDispatchers.io().asExecutor()
): AsyncDifferConfig<T> {
    return AsyncDifferConfig.Builder<T>(this)
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
}
