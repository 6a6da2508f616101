package mc0

/** The lifecycle helpers under their minified names. */
typealias ActivityCallbacks = lifecycle.ActivityCallbacks
typealias LifecycleRegistry2 = lifecycle.LifecycleRegistry2
