/*
 * Room DAO for order_video that pairs generated queries with default methods that also remove
 * files on disk. The delete helpers read the matching rows first, delete each row's video and
 * cover files, and only then drop the rows, because the paths exist only in those rows.
 * purgeByOrderIds keeps the rows for the given orders and then sweeps the video and cover
 * directories for files that no remaining row references.
 */
package app.video2

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.capture.VideoCoverConfig
import app.common.FileUtils
import app.log.LoggerFacade
import app.AppContextHolder

/**
 * 视频相关的dao文件对象
 * */
@Dao
interface VideoDao {
    /* 视频的增删改查 */
    @Query("SELECT * FROM order_video")
    suspend fun getAllVideos(): List<OrderVideoEntity>?

    @Query("SELECT * FROM  order_video WHERE deliveryOrderId = :queryId")
    suspend fun getVideosByDeliveryOrderId(queryId: String): List<OrderVideoEntity>?

    @Query("SELECT * FROM order_video WHERE videoFilePath = :path")
    suspend fun getVideosByVideoFilePath(path: String): List<OrderVideoEntity>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVideo(video: OrderVideoEntity)

    /* 按视频文件路径更新云端信息 */
    @Query(
        "UPDATE order_video SET remoteVideoUrl = :remoteVideoUrl, vid = :vid, remoteCoverUrl = :remoteCoverUrl WHERE videoFilePath = :videoPath"
    )
    /**
     * Updates every row with that exact path and does nothing if none match; null arguments
     * overwrite stored values with null instead of keeping them.
     */
    suspend fun updateRemoteInfoByVideoPath(
        videoPath: String,
        remoteVideoUrl: String?,
        vid: String?,
        remoteCoverUrl: String?
    )

    @Query("DELETE FROM order_video WHERE videoFilePath = :path")
    suspend fun deleteByVideoFilePath(path: String)

    /**
     * Removes the rows whose order id is absent from the list, keeping only the listed orders.
     */
    @Query("DELETE FROM order_video WHERE deliveryOrderId NOT IN (:queryIds)")
    suspend fun deleteByDeliveryOrderIds(queryIds: List<String>)

    @Query("DELETE FROM order_video WHERE deliveryOrderId = :queryId")
    suspend fun deleteByDeliveryOrderId(queryId: String)

    /**
     * 删除该视频路径对应的本地文件及记录
     * */
    suspend fun deleteVideoRecord(path: String) {
        // Files must go before the rows; reversing the order would leave the files orphaned with
        // no path to find them.
        getVideosByVideoFilePath(path)?.forEach {
            it.deleteVideoFiles()
        }
        deleteByVideoFilePath(path)
    }

    /**
     * 删除该订单号对应的本地文件及记录
     * */
    suspend fun deleteVideoRecordsByDeliveryOrderId(queryId: String) {
        getVideosByDeliveryOrderId(queryId)?.forEach {
            it.deleteVideoFiles()
        }
        deleteByDeliveryOrderId(queryId)
    }

    /**
     * 删除不在给定订单号中的记录，并清理没有记录对应的视频与封面文件
     * */
    @WorkerThread
    suspend fun purgeByOrderIds(queryIds: List<String>) {
        // Deleting first makes getAllVideos return only the kept rows, so their paths form the
        // keep set for the sweep below.
        deleteByDeliveryOrderIds(queryIds)
        val allVideos = getAllVideos()
        val validVideoFilePaths = allVideos?.map {
            it.videoFilePath
        } ?: emptyList()
        val validCoverFilePaths = allVideos?.map {
            it.coverFilePath
        } ?: emptyList()
        try {
            // Matching compares whole strings, so a stored path must equal File.absolutePath
            // exactly. For example, filesDir/video/a.mp4 with no row pointing to it is deleted,
            // and subdirectories are skipped.
            FileUtils.listFilesByPath(getVideoDirPath()).forEach {
                if (!FileUtils.isExistingDirectory(it)
                    && !validVideoFilePaths.contains(it.absolutePath)
                ) {
                    LoggerFacade.debug("VideoDAO") { "purgeByOrderIds() >>> delete video $it" }
                    it.delete()
                }
            }
            FileUtils.listFilesByPath(getCoverDirPath()).forEach {
                if (!validCoverFilePaths.contains(it.absolutePath)) {
                    LoggerFacade.debug("VideoDAO") { "purgeByOrderIds() >>> delete cover $it" }
                    it.delete()
                }
            }
        } catch (throwable: Throwable) {
            LoggerFacade.error("VideoDAO") { "purgeByOrderIds() failed. $throwable" }
        }
    }

    /**
     * Cover files live under the app's internal files directory, in the subfolder named by
     * VideoCoverConfig.coverDir.
     */
    fun getCoverDirPath(): String {
        return "${AppContextHolder.instance.filesDir.absolutePath}/${VideoCoverConfig.coverDir}"
    }

    fun getVideoDirPath(): String {
        return "${AppContextHolder.instance.filesDir.absolutePath}/video"
    }
}
