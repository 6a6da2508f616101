/*
 * Listener for thumbnail generation: success or error per target pts and index, then finish or
 * cancellation.
 */
package income.thumbnail

import android.graphics.Bitmap
import com.dalveren.sz.solnerix.SolneRixClip

interface ThumbnailCallback {
    fun onThumbnail(targetPts: Long, targetIndex: Int, observedClip: SolneRixClip?, bitmap: Bitmap?)
    fun onError(targetPts: Long, targetIndex: Int, errorCode: Int, errorMsg: String)
    fun onFinish()
    fun onCancelled()
}
