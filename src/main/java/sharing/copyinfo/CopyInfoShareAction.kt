/*
 * Copies the content of a CopyInfoData to the clipboard. canShare rejects null or empty content,
 * and doShare switches to the main thread, copies the content with its sensitive flag and reports
 * success.
 */
package sharing.copyinfo

import android.app.Activity
import app.share2.SharingHelper
import app.share2.ShareHandler
import com.dalveren.sharing.copyinfo.CopyInfoData
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handler for copy info
 *
 * 拷贝动作
 */
class CopyInfoShareAction : ShareHandler<CopyInfoData>() {
    override fun getDataType(): Class<CopyInfoData> = CopyInfoData::class.java

    override fun canShare(data: CopyInfoData): Boolean {
        return !data.content.isNullOrEmpty()
    }

    override suspend fun doShare(activity: Activity, data: CopyInfoData): ShareResult = withContext(Dispatchers.Main) {
        val content = data.content
        // doShare does not call canShare, so null content is checked again here and turned into an
        // error result, while empty content still gets copied.
        if (content == null) {
            return@withContext ShareResult.createUnknownErrorResult("Param data.content is null.")
        }
        SharingHelper.copyToClipboard(activity, content, data.isSensitive)
        return@withContext ShareResult.createSuccessResult()
    }

}
