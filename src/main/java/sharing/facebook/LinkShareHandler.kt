/*
 * Share handler that posts a link through the Facebook SDK share dialog. It accepts any data with
 * a non-empty content URL, builds link content from the URL, the quote and an optional hashtag,
 * and shows the dialog only when the SDK reports that link content can be shown; otherwise it
 * returns an unavailable result.
 */
package sharing.facebook

import android.app.Activity
import android.net.Uri
import app.share2.ShareHandler
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.dalveren.sharing.fb.FacebookLinkData
import com.dalveren.sharing.model.ShareResult

class LinkShareHandler : ShareHandler<FacebookLinkData>() {

    /**
     * Reported available for every activity; the real availability check happens in doShare
     * through canShow.
     */
    override fun isAvailable(activity: Activity): Boolean = true

    override fun canShare(data: FacebookLinkData): Boolean = !data.contentUrl.isNullOrEmpty()

    override fun getDataType(): Class<FacebookLinkData> = FacebookLinkData::class.java

    override suspend fun doShare(activity: Activity, data: FacebookLinkData): ShareResult {
        val shareLinkContent = ShareLinkContent.Builder().apply {
            setContentUrl(Uri.parse(data.contentUrl))
            setQuote(data.quote)
            if (!data.quote.isNullOrEmpty()) {
                setQuote(data.quote)
            }
            // A null or empty hashtag is skipped rather than built.
            if (!data.hashTag.isNullOrEmpty()) {
                setShareHashtag(
                    ShareHashtag.Builder().setHashtag(data.hashTag).build()
                )
            }
        }.build()

        val shareDialog = ShareDialog(activity)
        return if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            shareDialog.show(shareLinkContent)
            ShareResult.createSuccessResult()
        } else {
            ShareResult.createUnavailableResult()
        }
    }
}
