/*
 * Wraps a preferences handle named "tier_store", opened only on first access.
 */
package checkin

import kv.cache.PreferencesCache

class TierStore {

    companion object {
    }

    private val preferences by lazy {
        PreferencesCache.getPreferences("tier_store")
    }

}
