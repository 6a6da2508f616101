/*
 * Exposes only the resolved directory path of a cache.
 */
package app.filecache

interface CacheHandle {
  val path: String
}
