package com.dalveren.foody.common.framework.sp

import android.content.SharedPreferences
import com.android.internal.util.XmlUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The SharedPreferences that SafelySpManager opens below API 26: the values of one file
 * (<data dir>/shared_prefs/<name>.xml, the platform's map format) held in memory, each commit
 * written to a backup-guarded copy and synced to disk (FileUtils.sync) before it replaces the file.
 */
class SafelySp(private val file: File, private val mode: Int) : SharedPreferences {

    private val backup = File(file.path + ".bak")

    private val map: HashMap<String, Any?> = load()

    private val listeners = LinkedHashSet<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun load(): HashMap<String, Any?> {
        // A backup left behind means the last write did not finish: the backup holds the last good values.
        if (backup.exists()) {
            file.delete()
            backup.renameTo(file)
        }
        if (!file.exists()) return HashMap()
        var input: FileInputStream? = null
        return try {
            input = FileInputStream(file)
            @Suppress("UNCHECKED_CAST")
            (XmlUtils.readMapXml(input) as? HashMap<String, Any?>) ?: HashMap()
        } catch (e: Exception) {
            SpHelper.handleException("load", e)
            HashMap()
        } finally {
            FileUtils.closeQuietly(input)
        }
    }

    @Synchronized
    private fun write(): Boolean {
        if (file.exists() && !backup.exists() && !file.renameTo(backup)) return false
        var out: FileOutputStream? = null
        return try {
            out = FileOutputStream(file)
            XmlUtils.writeMapXml(map, out)
            if (!FileUtils.sync(out)) return false
            backup.delete()
            true
        } catch (e: Exception) {
            FileUtils.closeQuietly(out)
            SpHelper.handleException("write", e)
            false
        }
    }

    override fun getAll(): Map<String, *> = synchronized(this) { HashMap(map) }

    override fun getString(key: String?, defValue: String?): String? = synchronized(this) { map[key] as? String ?: defValue }

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? =
        synchronized(this) { map[key] as? Set<String> ?: defValues }

    override fun getInt(key: String?, defValue: Int): Int = synchronized(this) { map[key] as? Int ?: defValue }

    override fun getLong(key: String?, defValue: Long): Long = synchronized(this) { map[key] as? Long ?: defValue }

    override fun getFloat(key: String?, defValue: Float): Float = synchronized(this) { map[key] as? Float ?: defValue }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = synchronized(this) { map[key] as? Boolean ?: defValue }

    override fun contains(key: String?): Boolean = synchronized(this) { map.containsKey(key) }

    override fun edit(): SharedPreferences.Editor = EditorImpl()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private inner class EditorImpl : SharedPreferences.Editor {
        private val changes = HashMap<String, Any?>()
        private var clear = false

        override fun putString(key: String, value: String?) = apply { changes[key] = value }
        override fun putStringSet(key: String, values: Set<String>?) = apply { changes[key] = values?.let { HashSet(it) } }
        override fun putInt(key: String, value: Int) = apply { changes[key] = value }
        override fun putLong(key: String, value: Long) = apply { changes[key] = value }
        override fun putFloat(key: String, value: Float) = apply { changes[key] = value }
        override fun putBoolean(key: String, value: Boolean) = apply { changes[key] = value }
        // A removal is stored as a null value, as in the platform's editor.
        override fun remove(key: String) = apply { changes[key] = null }
        override fun clear() = apply { clear = true }

        override fun commit(): Boolean {
            val changed = ArrayList<String>()
            val ok = synchronized(this@SafelySp) {
                if (clear) map.clear()
                for ((key, value) in changes) {
                    if (value == null) map.remove(key) else map[key] = value
                    changed.add(key)
                }
                write()
            }
            val copy = synchronized(listeners) { ArrayList(listeners) }
            for (key in changed) copy.forEach { it.onSharedPreferenceChanged(this@SafelySp, key) }
            return ok
        }

        override fun apply() {
            commit()
        }
    }
}
