/*
 * Shares a link to Zalo with the feed flag set. canShare accepts data only when the url is
 * non-empty, and doShare sends that url as plain text.
 */
package share.zalo

import android.app.Activity
import app.share2.PackageShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.model.ShareResult
import com.dalveren.sharing.zalo.ZaloTimelineAppShareData

class TimelineShareHandler : PackageShareHandler<ZaloTimelineAppShareData>("com.zing.zalo") {

    override fun getDataType(): Class<ZaloTimelineAppShareData> {
        return ZaloTimelineAppShareData::class.java
    }

    override fun canShare(data: ZaloTimelineAppShareData): Boolean {
        // 只需要 link 参数合法即可
        val isUrlValid = !data.url.isNullOrEmpty()
        return isUrlValid
    }

    override suspend fun doShare(activity: Activity, data: ZaloTimelineAppShareData): ShareResult {
        // shareFeed = true is the difference from ZaloMessageShareHandler, which passes false for
        // its text and image shares to the same package.
        return SharingHelper.shareTextWithFeed(
            activity,
            sharePackage = getPackageName(),
            text = data.url,
            shareFeed = true,
        )
    }
}
