package app.tracking.data

import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.utils.GsonUtils

/**
 * A data point as a type-4 tracker event (its JSON; no cipher is at hand, so it goes as is).
 */
class EncryptedUserAction(dataPoint: ShpDataPoint) : UserAction(0) {
    private val json: String = GsonUtils.toJson(dataPoint, false)

    override fun getType(): Int = 4

    override fun getActionData(): String = json
}
