/*
 * Describes one audio source, given as a path, an asset descriptor or a resource id, tagged with
 * its file type and player settings.
 */
package audio

import android.content.res.AssetFileDescriptor
import audioplayer.AudioPlayerConfig
import com.dalveren.android.audioplayer.impl.data.FileType

data class AudioData(
    val path: String? = "",
    val afd: AssetFileDescriptor? = null,
    val resId: Int? = null,
    val fileType: FileType = FileType.FILE_TYPE_UNKNOWN,
    val audioConfig: AudioPlayerConfig = AudioPlayerConfig()
)
