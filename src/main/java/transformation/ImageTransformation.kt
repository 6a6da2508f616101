/*
 * Contract for a resource transform named by a string key and given a target width and height.
 */
package transformation

interface ImageTransformation<T> {
    val key: String

    fun transform(resource: T, outWidth: Int, outHeight: Int): T
}
