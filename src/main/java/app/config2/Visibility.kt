/*
 * Three visibility kinds, each with a shared flag that defaults to false. @JvmOverloads gives Java
 * a constructor without arguments, and toString prints forms such as INTERNAL(shared=true).
 */
package app.config2

sealed class Visibility {
    data class External @JvmOverloads constructor(val shared: Boolean = false) : Visibility() {
        override fun toString(): String = "EXTERNAL(shared=$shared)"
    }

    data class Internal @JvmOverloads constructor(val shared: Boolean = false) : Visibility() {
        override fun toString(): String = "INTERNAL(shared=$shared)"
    }

    data class InternalPrivate @JvmOverloads constructor(val shared: Boolean = false) : Visibility() {
        override fun toString(): String = "INTERNAL_PRIVATE(shared=$shared)"
    }
}
