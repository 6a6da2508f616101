/*
 * Objects that release their own resources through an explicit dispose call.
 */
package buffers

interface Disposable {
    fun dispose()
}
