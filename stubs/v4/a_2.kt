// Stand-in for the image library's global error hook (minified name as the image engine factory writes it):
// stock Glide has no such hook, so this one only keeps the handler that the factory installs.
package v4

object a_2 {
    @Volatile
    var handler: ((Throwable) -> Unit)? = null
        private set

    @JvmStatic
    fun b(handler: (Throwable) -> Unit) {
        this.handler = handler
    }
}
