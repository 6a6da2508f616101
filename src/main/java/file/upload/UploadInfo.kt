package file.upload

import app.upload5.ProgressListener
import java.io.File

/**
 * 上传文件需要的信息
 * @param file 文件
 * @param fileMD5 md5值
 * @param userID 用户ID
 * @param token token
 * @param uploadFrom 上传来源 默认为0
 * @param uploadType 上传类型 默认为7
 * [app] 默认为10
 * @param progressListener 进度监听
 */

class UploadInfo(
    val file: File,
    val fileMD5: String? = null,
    val userID: Int? = null,
    val token: String? = null,
    val uploadFrom:Int = 0,
    val uploadType:Int = 7,
    val app:Int = 10,
    val progressListener: ProgressListener? = null
)
