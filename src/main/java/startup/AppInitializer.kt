package startup

import bk.InitManager

/**
 * The start-up's entry for pages that can be opened on their own (the debug page): makes sure the
 * init manager's application stage has run. Each stage runs once per start-up, so after a normal
 * start this does nothing.
 */
object AppInitializer {
    fun initialize() {
        InitManager.onApplicationCreate()
    }
}
