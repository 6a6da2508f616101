/*
 * Maps a push command code to its EnumPushMessageCmd constant name, or to "unknown" when no value
 * matches.
 */
package push.message

import com.dalveren.foody.push.service.EnumPushMessageCmd

/**
 * With duplicate values, the first declared constant wins.
 */
fun Int.commandNameOf(): String {
    val command = EnumPushMessageCmd.values().firstOrNull { it.value == this }
    return command?.name ?: "unknown"
}

/** The callers' form: PushCommandNames.commandNameOf(what). */
object PushCommandNames {
    fun commandNameOf(value: Int): String = value.commandNameOf()
}
