/*
 * Defines a typed key with a string name, a default and an upload flag; instances come only from
 * the companion factories, and equality and hashing use the name alone.
 */
package app.imageloader

import java.util.Objects

class ExtraKey<T> private constructor(
    private val key: String,
    private val defaultValue: T,
    private val upload: Boolean
) {
    fun getKey(): String {
        return key
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ExtraKey<*>) {
            return false
        }
        return key == other.key
    }

    override fun hashCode(): Int {
        return Objects.hash(key)
    }

    fun getDefaultValue(): T {
        return defaultValue
    }

    fun isUpload(): Boolean {
        return upload
    }

    companion object {
        fun <T> create(key: String, defaultValue: T, upload: Boolean): ExtraKey<T> {
            return ExtraKey(key, defaultValue, upload)
        }

        /**
         * The key's default is null, so getValue yields null when nothing is stored.
         */
        fun <T> createWithoutDefault(key: String, upload: Boolean): ExtraKey<T?> {
            return create(key, null, upload)
        }
    }
}
