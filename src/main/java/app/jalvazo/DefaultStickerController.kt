/*
 * Builds a StickerManager from a nullable context and StickerHost, passing it a fresh empty
 * HashMap.
 */
package app.jalvazo

import android.content.Context
import app.sticker2.StickerHost
import app.sticker2.StickerManager

class DefaultStickerController(context: Context?,
                               stickerConfig: StickerHost?
) : StickerManager(context, stickerConfig, hashMapOf()) {
}
