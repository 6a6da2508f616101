/*
 * Logging contract of two methods, d and i, each taking a tag and a content string.
 */
package app.logging6

interface Logger2 {
    fun d(tag: String, content: String)
    fun i(tag: String, content: String)
}
