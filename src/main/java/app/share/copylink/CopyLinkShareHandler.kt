/*
 * Shares a link by copying it to the clipboard. canShare rejects null or empty links. doShare
 * switches to the main dispatcher before copying and returns either a success result or an
 * unknown-error result.
 */
package app.share.copylink

import android.app.Activity
import app.share2.ShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.copylink.CopyLinkData
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CopyLinkShareHandler : ShareHandler<CopyLinkData>() {

  override fun getDataType(): Class<CopyLinkData> {
    return CopyLinkData::class.java
  }

  override fun canShare(data: CopyLinkData): Boolean {
    return !data.link.isNullOrEmpty()
  }

  override suspend fun doShare(activity: Activity, data: CopyLinkData): ShareResult {
    return withContext(Dispatchers.Main) {
      // The null check is repeated here, but an empty link passes it and is copied.
      data.link?.let {
        SharingHelper.copyToClipboard(activity, it, data.isSensitive)
        ShareResult.createSuccessResult()
      } ?: run {
        ShareResult.createUnknownErrorResult("Param data.link is null.")
      }
    }
  }
}
