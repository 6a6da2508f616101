/*
 * Keeps two keyed maps of extra values: put writes only into the pending map, while lookups,
 * merging, equality and hashing use only the committed map.
 */
package app.imageloader

import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap

class ExtraInfo {
    private val values = ArrayMap<ExtraKey<*>, Any>()
    private val pendingValues = ArrayMap<ExtraKey<*>, Any>()

    fun put(option: ExtraKey<*>, value: Any): ExtraInfo {
        pendingValues.put(option, value)
        return this
    }

    fun clearValues() {
        values.clear()
    }

    fun getValues(): Map<ExtraKey<*>, Any> {
        return values
    }

    /**
     * Keys match by their string name alone, so keys with the same name but different defaults
     * read the same entry; a missing key gives that key's default.
     */
    fun <T> getValue(key: ExtraKey<T>): T {
        val value: T = when {
            values.containsKey(key) -> values.get(key) as T
            else -> key.getDefaultValue()
        }
        return value
    }

    fun getPendingValues(): Map<ExtraKey<*>, Any> {
        return pendingValues
    }

    fun mergeFrom(other: ExtraInfo) {
        // Copies every committed entry of other; equal keys already here are overwritten and the
        // rest are kept.
        values.putAll(other.values as SimpleArrayMap<ExtraKey<*>, Any>)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ExtraInfo) {
            values == other.values
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return values.hashCode()
    }

    override fun toString(): String {
        return "ExtraInfo{values=$values}"
    }
}
