package app.listeners

/**
 * Implementations must expose their live backing set as items, because RegistryHelper mutates the
 * set through it.
 */
interface Registry<T> {
    /**
     * Gets all items in the Registry
     * @return the set of items.
     */
    val items: MutableSet<T>

    /**
     * Utility used to help manage Registries. This is used by the other registries to implement
     * their basic functionality.
     */
    object RegistryHelper {
        /**
         * Registers an item in a Registry. This is just a convenience method to allow the Registry
         * class to delegate work to a Helper.
         *
         * @param registry The Registry the item belongs to
         * @param item The item
         */
        @JvmStatic
        fun <T> add(registry: Registry<T>, item: T) {
            // Adding an item that is already present leaves the set unchanged, so registering
            // twice keeps one entry.
            registry.items.add(item)
        }

        /**
         * Deregisters an item. This is just a convenience method to allow the Registry
         * class to delegate work to a Helper.
         *
         * @param registry the registry to remove the item from
         * @param item the item to remove
         */
        @JvmStatic
        fun <T> remove(registry: Registry<T>, item: T) {
            // Removing an item that was never added does nothing and does not throw.
            registry.items.remove(item)
        }
    }
}
