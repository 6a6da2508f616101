package sharing

import com.dalveren.sharing.FileDownloadConfig
import app.sharing2.ShareDataHandler

/**
 * Line
 *
 */
internal class LineDownloadConfig(fileDownloadConfig: FileDownloadConfig) :
    ShareDataHandler("jp.naver.line.android", fileDownloadConfig)
