/*
 * Shows a strip of thumbnails for one clip by decoding a single bitmap and repeating it in every
 * slot. loadThumbnails builds that bitmap from an image file or from a video frame at the clip's
 * left trim time, fills the list and redraws the whole adapter. Individual slots can then be
 * replaced one at a time through setThumbnail. When decoding fails, a bundled default image is
 * used instead.
 */
package voiceover

import com.dalveren.sz.sysalia.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.files.BitmapUtils
import app.files.DisplayUtils
import app.log3.MediaLog
import app.voiceover.VoiceOverTrimOneVideoInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

class VoiceOverThumbAdapter(private val context: Context) : RecyclerView.Adapter<VoiceOverThumbAdapter.ThumbViewHolder>() {

    private val thumbnails = mutableListOf<Bitmap>()

    @SuppressLint("NotifyDataSetChanged")
    fun loadThumbnails(context: Context, params: VoiceOverTrimOneVideoInfo, thumbSize: Int, totalCount: Int) {
        // A count of zero or less returns early, so the old thumbnails and the display stay as
        // they were.
        if (totalCount <= 0) {
            return
        }
        // Extraction runs only once, and the same Bitmap instance fills every slot. thumbSize is
        // in dp and is converted to pixels before decoding.
        val thumb = extractThumbnail(params, DisplayUtils.dpToPx(context, thumbSize))
        thumbnails.clear()
        for (i in 0 until totalCount) {
            thumbnails.add(thumb)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sspe_item_voiceover_thumb, parent, false)
        return ThumbViewHolder(view)
    }

    private fun extractThumbnail(data: VoiceOverTrimOneVideoInfo, size: Int): Bitmap {
        val path = data.filePath
        val type = data.pictureType
        val startTime = data.clipLeftTime
        var thumb: Bitmap? = null
        // Only a pictureType starting with "image" is decoded as a bitmap scaled to size. Any
        // other type, including null, is read as a video.
        if (type?.startsWith("image") == true) {
            thumb = BitmapUtils.decodeFileWithBounds(path, size, size)
        } else {
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(path)
                // clipLeftTime is in milliseconds and the retriever expects microseconds, so 1500
                // ms becomes 1,500,000 µs. This frame is not scaled to size.
                thumb = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(startTime))
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Release has its own try so that an IOException thrown while releasing is only
                // printed.
                try {
                    retriever?.release()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // The fallback covers a null decode result and any exception from the retriever, so a
        // bitmap is returned in both cases.
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.resources, R.drawable.default_image)
        }
        return thumb!!
    }

    fun setThumbnail(position: Int, bitmap: Bitmap) {
        // A position outside the list is only logged; no item is changed.
        if (position >= 0 && position < thumbnails.size) {
            thumbnails[position] = bitmap
            notifyItemChanged(position)
        } else {
            MediaLog.logVerbose("VideoVoiceoverAdapter", "setBitmap illegal, position = $position")
        }
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.getThumbView().setImageBitmap(thumbnails[position])
    }

    override fun getItemCount(): Int {
        return thumbnails.size
    }

    class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbView: ImageView = itemView.findViewById(R.id.iv_thumb)
        fun getThumbView(): ImageView {
            return thumbView
        }
    }

    companion object
}
