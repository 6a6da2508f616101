/*
 * One-method sink for error log lines; Logger2 forwards through one.
 */
package app.logging

interface LogPrinter {

    fun e(tag: String, content: String)
}
