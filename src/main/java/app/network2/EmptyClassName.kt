package app.network2

import app.common.LazyFactory
import com.dalveren.foody.common.network.Empty

/**
 * Fully qualified Java class name of Empty, supplied through the LazyFactory.create delegate.
 */
val emptyClassName by LazyFactory.create { Empty::class.java.name }

/** The same name in the call form some callers use. */
@JvmName("emptyClassNameCall")
fun getEmptyClassName(): String = emptyClassName
