/*
 * Maps a notification type string to the asset file, play count, player tag and vibration strategy
 * used by NormalSoundStrategy, and any unknown type falls back to the common values.
 */
package app.notification.sound

import app.tasks.CommonVibrateStrategy
import app.tasks.NewOrderVibrateStrategy
import app.tasks.VNAutoAssignPushVibrateStrategy
import app.tasks.VNManualAssignPushVibrateStrategy
import app.tasks.VibrateStrategy

object SoundTypeResolver {
    fun getSoundResourceName(type: String): String {
        return if (type == "vn_auto_accept" || type == "vn_manual_accept")
            "notify_order_receive_sound"
        else
            "notify_sound"
    }

    /**
     * The result is the number of times the asset plays: "vn_manual_accept" plays 6 times, and
     * "vn_auto_accept" falls through to the default of 1.
     */
    fun getImportance(type: String): Int {
        return when (type) {
            "new_order" -> 3
            "vn_manual_accept" -> 6
            else -> 1
        }
    }

    fun getSoundType(type: String): VibrateStrategy {
        return when (type) {
            "new_order" -> NewOrderVibrateStrategy
            "vn_auto_accept" -> VNAutoAssignPushVibrateStrategy
            "vn_manual_accept" -> VNManualAssignPushVibrateStrategy
            else -> CommonVibrateStrategy
        }
    }

    /**
     * The factory checks that this file exists in assets before it chooses the asset-based
     * strategy.
     */
    fun getFileName(type: String): String {
        return when (type) {
            "new_order" -> "new_order_noti.mp3"
            "vn_auto_accept" -> "sound_auto_accept.mp3"
            "vn_manual_accept" -> "sound_manual_accept.mp3"
            else -> "notify.mp3"
        }
    }
}
