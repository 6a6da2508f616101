/*
 * Declares a single mapping from a base context ID to a resolved context ID.
 */
package app.brasarix

interface ContextResolver {
    fun resolveContextId(baseContextId: String): String
}
