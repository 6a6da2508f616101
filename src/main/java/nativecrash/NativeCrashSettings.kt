/*
 * Fixes the unwind mode once, on first access: 2 when parallel unwinding is toggled on, else 1.
 */
package nativecrash

import luban.toggle.ToggleFlags

internal object NativeCrashSettings {
    val unwindMode: Int = if (ToggleFlags.isParallelUnwind()) {
        2
    } else {
        1
    }
}
