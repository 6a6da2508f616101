package chatruntime

import chatsdk.ReportComponents

/** Where the live chat SDK finds the components the app set up ([setup]); null before that. */
object AppRuntimeConfig {
    @Volatile
    var components: ReportComponents? = null
        private set

    fun setup(components: ReportComponents) {
        this.components = components
    }
}
