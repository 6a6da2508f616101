package provider

/** Sets up a piece of the ToB account module's configuration when the module starts. */
fun interface Provider {
    operator fun invoke()
}
