/*
 * Reads images from the device's external MediaStore and turns each row whose file can be opened
 * into a LocalMedia, skipping the other rows. loadImages and loadImagesAsync run the query on an
 * IO coroutine, newest ids first, and hand the cursor to loadCursor. loadCursor reports progress
 * through ImageLoadListener in batches. queryFirstImage and insertEmptyUri are synchronous helpers
 * for a single URI. GIFs are left out by a MIME filter unless isGif is set, and type is copied
 * onto every result.
 */
package localmedia

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import app.common.FileUtils
import common.safelyUse
import dispatchers.AppDispatchers
import app.localmedia.LocalMedia
import app.log.LoggerFacade
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocalMediaLoader(private var activity: FragmentActivity, private var type: Int, private var isGif: Boolean) {

    /**
     * 加载图片，由于不能保证回调是在UI线程执行的，所以这边定义为WorkerThread
     */
    interface ImageLoadListener {

        /**
         * 当部分数据加载完成之后进行的操作
         * @param loadedImages 当前已经加载好的所有的图片列表
         */
        @WorkerThread
        fun onPartial(loadedImages: List<LocalMedia>) {
        }

        /**
         * 当全部数据加载结束之后执行此回调
         * @param loadedImages 已经加载好的所有的图片列表
         */
        @WorkerThread
        fun onLoaded(loadedImages: List<LocalMedia>) {
        }

        /**
         * 不同于onPartial，此方法只会回调phase之后新增的图片数据
         * @param appendedImages 新增的图片列表，不包括已经加载过的
         */
        @WorkerThread
        fun onAppended(appendedImages: List<LocalMedia>) {
        }

    }

    companion object {
        private const val TAG = "LocalMediaLoader"

        /**
         * Columns read by parseImage; every query here uses this projection, so a column added to
         * parsing must also be added here or getColumnIndexOrThrow throws.
         */
        private val PROJECTION = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
        )
    }

    /**
     * 创建一个Uri插入到MediaStore中创建为一个新行
     */
    @WorkerThread
    fun insertEmptyUri(): Uri? {
        // Inserts a row with no values and returns its content URI, or null when the provider
        // rejects the insert; from Android Q the primary external volume is addressed explicitly.
        return activity.contentResolver.insert(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            },
            ContentValues()
        )
    }

    @WorkerThread
    @SuppressLint("Recycle")
    fun queryFirstImage(uri: Uri): LocalMedia? {
        // No sort order is given, so row order is up to the provider; only the first row is
        // parsed, so the result is null if that row's file cannot be opened, even when later rows
        // are fine.
        activity.contentResolver.query(
            uri,
            PROJECTION,
            if (isGif) {
                null
            } else {
                MediaStore.Images.ImageColumns.MIME_TYPE + "!='image/gif'"
            },
            null,
            null,
        )?.safelyUse {
            if (it.moveToFirst()) {
                return parseImage(it)
            }
        }
        return null
    }

    /**
     * Returns null when the DATA path cannot be opened, so callers skip the row. The content URI
     * is always built from EXTERNAL_CONTENT_URI and _ID (id 42 gives .../images/media/42),
     * whatever URI was queried, and size is passed as 0.
     */
    private fun parseImage(cursor: Cursor): LocalMedia? {
        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
        if (!FileUtils.canOpenPath(activity, path)) {
            LoggerFacade.error(TAG) {
                "parseMediaMetaData failed, not existed"
            }
            return null
        }

        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
        val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE))
        val width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH))
        val height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT))

        return LocalMedia(path, 0L, type = type, mimeType = mimeType, width = width, height = height, uriArg = contentUri)
    }

    /**
     * A null cursor yields no callbacks at all, while an empty cursor still gets the final
     * onPartial, onAppended and onLoaded with empty lists.
     */
    private fun loadCursor(imageLoadListener: ImageLoadListener, data: Cursor?, queryMaxCount: Int, recallThreshold: Int) {
        data ?: return

        val loadedImages = mutableListOf<LocalMedia>()
        // loadedImages keeps every result and is the same growing list passed to each onPartial;
        // loadedImage holds only the batch since the last callback and is replaced rather than
        // cleared, so lists already given to onAppended stay intact.
        var loadedImage = mutableListOf<LocalMedia>()
        val totalCount = data.count
        if (totalCount > 0) {

            LoggerFacade.debug(TAG) {
                "Start to load cursor"
            }

            data.moveToFirst()

            var index = -1
            outside@ do {
                index++

                val image = parseImage(data)
                if (image != null) {

                    loadedImages.add(image)
                    loadedImage.add(image)

                    val loadedSize = loadedImages.size

                    // Only images that parse count toward queryMaxCount.
                    if (index >= totalCount || loadedSize >= queryMaxCount) {
                        break@outside
                    }

                    // recallThreshold must be positive, since 0 makes % throw. With 300 and 650
                    // usable images, onAppended gets 300, then 300, then 50 at the end; when the
                    // count is an exact multiple, the final onAppended gets an empty list.
                    if (loadedSize != 0 && loadedSize % recallThreshold == 0) {
                        LoggerFacade.debug(TAG) {
                            "Partially of $loadedSize images loaded"
                        }

                        imageLoadListener.onAppended(loadedImage)
                        loadedImage = mutableListOf()
                        imageLoadListener.onPartial(loadedImages)
                    }
                }
            } while (data.moveToNext())
        }

        imageLoadListener.onPartial(loadedImages)
        imageLoadListener.onAppended(loadedImage)
        imageLoadListener.onLoaded(loadedImages)

        LoggerFacade.debug(TAG) {
            "Load completely, ${loadedImages.size} images have been loaded"
        }
    }

    /**
     * 开始异步加载数据
     * @param recallThreshold 每加载多少张图片的时候回调一次
     */
    @AnyThread
    fun loadImages(imageLoadListener: ImageLoadListener, recallThreshold: Int = 300) {
        loadImagesAsync(imageLoadListener, recallThreshold = recallThreshold)
    }

    /**
     * 异步加载data，加载完成后通过{@link ImageLoadListener}返回对应的回调
     * @param queryMaxCount 查询的最大条数
     * @param recallThreshold 每加载多少张图片的时候回调一次
     */
    @AnyThread
    @SuppressLint("Recycle")
    fun loadImagesAsync(
        imageLoadListener: ImageLoadListener,
        queryMaxCount: Int = Int.MAX_VALUE,
        recallThreshold: Int = 300,
    ) {
        // GlobalScope is not tied to the activity's lifecycle, and every listener callback arrives
        // on this IO thread.
        GlobalScope.launch(AppDispatchers.io()) {
            activity.contentResolver
                .query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    if (isGif) {
                        null
                    } else {
                        MediaStore.Images.ImageColumns.MIME_TYPE + "!='image/gif'"
                    },
                    null,
                    MediaStore.Images.Media._ID + " DESC"
                )?.safelyUse {
                    loadCursor(imageLoadListener, it, queryMaxCount, recallThreshold)
                }
        }
    }
}
