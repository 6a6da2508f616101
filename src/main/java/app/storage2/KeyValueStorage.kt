/*
 * Reads nullable long and string values by a nullable name.
 */
package app.storage2

interface KeyValueStorage {
    fun getLong(name: String?): Long?
    fun getString(name: String?): String?
}
