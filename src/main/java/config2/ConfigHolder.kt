/*
 * Holds one process-wide HybridConfig that any code can read or replace by assigning config.
 */
package config2

import app.hybrid.HybridConfig

object ConfigHolder {
    var config = HybridConfig()
}
