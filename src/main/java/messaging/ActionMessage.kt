/*
 * Type-1 message carrying an action string; when built from bytes, it Base64-encodes them without
 * line wrapping and uses id 0.
 */
package messaging

import android.util.Base64

class ActionMessage(id: Long, private var action: String) : MessageBase(id) {
    override fun getAction(): String {
        return action
    }

    override fun getType(): Int {
        return 1
    }

    constructor(data: ByteArray) : this(0, Base64.encodeToString(data, Base64.NO_WRAP))
}
