package app.storage

import com.tencent.mmkv.MMKV

/**
 * The app's persisted key-value store (one MMKV file, "key_value_store"); MMKV must be initialised at
 * start, as the app's init tasks do.
 */
class KeyValueStore private constructor(private val kv: MMKV) {

    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    fun putString(key: String, value: String?) {
        kv.encode(key, value)
    }

    companion object {
        private const val ID = "key_value_store"

        @Volatile
        private var store: KeyValueStore? = null

        @JvmStatic
        fun instance(): KeyValueStore =
            store ?: synchronized(this) {
                store ?: KeyValueStore(MMKV.mmkvWithID(ID)).also { store = it }
            }
    }
}
