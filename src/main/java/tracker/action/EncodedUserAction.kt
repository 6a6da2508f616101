/*
 * Wraps a user action whose payload is a string; the byte-array constructor Base64-encodes the
 * data without line breaks and uses id 0.
 */
package tracker.action

import android.util.Base64
import com.dalveren.shopeetracker.model.UserAction

class EncodedUserAction(id: Long, @JvmField var action: String) : UserAction(id) {
    constructor(data: ByteArray) : this(0, Base64.encodeToString(data, Base64.NO_WRAP))
    override fun getType(): Int {
        return 5
    }

    override fun getActionData(): String {
        return action
    }
}
