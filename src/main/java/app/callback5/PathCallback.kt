/*
 * Single-method callback that receives one path string and can be implemented as a Kotlin lambda.
 */
package app.callback5

/**
 * 路径回调
 */

fun interface PathCallback {
    fun onPathSelected(path: String)
}
