/*
 * Extension builders on a player config that wrap it into AudioData for one of three source kinds,
 * each setting the matching FileType. Only the field that kind uses is filled, and the others keep
 * their defaults.
 */
package audio

import app.AppContextHolder
import audioplayer.AudioPlayerConfig
import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import com.dalveren.android.audioplayer.impl.data.FileType
import java.io.File

fun AudioPlayerConfig.fromResource(resId: Int): AudioData {
    val path = "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${AppContextHolder.accessor.appContext.packageName}${File.separator}${resId}"
    return AudioData(
        path = path,
        resId = resId,
        fileType = FileType.FILE_TYPE_RES,
        audioConfig = this
    )
}

/**
 * Asset sources carry only the descriptor, so path stays at its default.
 */
fun AudioPlayerConfig.fromAssets(afd: AssetFileDescriptor): AudioData {
    return AudioData(
        afd = afd,
        fileType = FileType.FILE_TYPE_ASSETS,
        audioConfig = this
    )
}

fun AudioPlayerConfig.fromLocalPath(path: String): AudioData {
    return AudioData(
        path = path,
        fileType = FileType.FILE_TYPE_LOCAL_PATH,
        audioConfig = this
    )
}
