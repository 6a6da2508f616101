package app.network4

import okhttp3.Interceptor
import java.util.concurrent.CopyOnWriteArrayList

/** Interceptors added from outside the network code; every client built afterwards gets them. */
object ExtraInterceptors {
    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    fun add(interceptor: Interceptor) {
        interceptors.addIfAbsent(interceptor)
    }

    fun getInterceptors(): List<Interceptor>? = interceptors
}
