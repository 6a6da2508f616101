package app.push.processor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Processors by key (a task name or a notice code); several may share a key. An unknown key gives
 * an empty list.
 */
class ProcessorMultiMap<K : Any, V : Any> {
    private val map = ConcurrentHashMap<K, CopyOnWriteArrayList<V>>()

    operator fun get(key: K): List<V> = map[key] ?: emptyList()

    fun add(key: K, value: V) {
        map.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(value)
    }
}
