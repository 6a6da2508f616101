package app.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged as libDistinctUntilChanged
import androidx.lifecycle.map as libMap
import androidx.lifecycle.switchMap as libSwitchMap

/**
 * LiveData's Transformations in the static-call form the callers use (Transformations.map(source) { … });
 * lifecycle-livedata 2.6 serves them only as extension functions. Each hands on to the library.
 */
object Transformations {
    @JvmStatic
    fun <X, Y> map(source: LiveData<X>, transform: (X) -> Y): LiveData<Y> = source.libMap(transform)

    @JvmStatic
    fun <X, Y> switchMap(source: LiveData<X>, transform: (X) -> LiveData<Y>?): LiveData<Y> = source.libSwitchMap(transform)

    @JvmStatic
    fun <X> distinctUntilChanged(source: LiveData<X>): LiveData<X> = source.libDistinctUntilChanged()
}
