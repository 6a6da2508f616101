/*
 * Shows a list of MusicInfo items in a RecyclerView. Position 0 is drawn as a header row and every
 * other position as a selectable music row, and both inflate the same layout. The adapter keeps a
 * click position and a selection position, each with its previous value. Music rows read these
 * when binding and update them in onClick before reporting through MusicCallback. Covers load at
 * 48 dp and fade in after their first successful load.
 */
package app.music.ui

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.files.DisplayUtils
import app.ids.DrawableRes2
import app.ids.ResourceIds
import app.ids.ViewIds
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import media.thumbnail.LoadCallback

class MusicAdapter : RecyclerView.Adapter<ViewHolder>() {

    private var callback: MusicCallback? = null
    /**
     * A value of -1 means no row. clickPos marks the row whose loading spinner may show, and
     * previousClickPos holds the value that the last click replaced.
     */
    private var clickPos: Int = -1
    private var previousClickPos: Int = -1
    private var headerViewType: Int = 0
    private val musicViewType: Int = 1
    /**
     * The row whose image root and title are drawn as selected, or -1 for none. onClick reads and
     * clears it but never sets it.
     */
    private var selectPos: Int = -1
    private var previousSelectPos: Int = -1
    private var musicList: List<MusicInfo>? = null

    /**
     * Stores the given list reference and redraws every row. A null list leaves the adapter empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setMusicList(musicList: List<MusicInfo>?) {
        this.musicList = musicList
        notifyDataSetChanged()
    }

    fun setCallback(callback: MusicCallback?) {
        this.callback = callback
    }

    /**
     * Moves the current value into previousClickPos before storing curPos. For example, with
     * clickPos 3, shiftClickPos(5) leaves previous 3 and current 5.
     */
    fun shiftClickPos(curPos: Int) {
        previousClickPos = clickPos
        clickPos = curPos
    }

    fun setClickPos(pos: Int) {
        clickPos = pos
    }

    fun setPreviousClickPos(pos: Int) {
        previousClickPos = pos
    }

    fun resetClickPos() {
        previousClickPos = -1
        clickPos = -1
    }

    fun shiftSelectPos(curPos: Int) {
        previousSelectPos = selectPos
        selectPos = curPos
    }

    fun resetSelectPos() {
        previousSelectPos = -1
        selectPos = -1
    }

    fun getClickPos(): Int = clickPos

    fun getPreviousClickPos(): Int = previousClickPos

    fun getSelectPos(): Int = selectPos

    fun getPreviousSelectPos(): Int = previousSelectPos

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a header, so the header row shows musicList[0] and music rows start
        // at 1.
        return if (position == 0) headerViewType else musicViewType
    }

    override fun getItemCount(): Int = musicList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Both branches inflate the same layout and differ only in the holder. A music holder
        // keeps the callback set at this moment, so a later setCallback reaches only holders
        // created after it.
        return if (musicViewType == viewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(ResourceIds.music_item, parent, false)
            MusicItemHolder(view, callback)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(ResourceIds.music_item, parent, false)
            SimpleItemHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With no list, the holder is left unbound.
        val musicInfo = musicList?.get(position) ?: return
        // A rank of -1 is replaced by the adapter position. An unranked item bound at position 4
        // gets rank 4 and keeps it on later binds.
        musicInfo.rank = if (musicInfo.rank != -1) musicInfo.rank else position
        if (holder is MusicItemHolder) {
            holder.bind(musicInfo, clickPos, selectPos)
        }
        if (holder is SimpleItemHolder) {
            holder.bind(musicInfo)
        }
    }

    private fun SimpleItemHolder.bind(musicInfo: MusicInfo) {
        textName.text = musicInfo.musicTitle
        imageMusic.setImageResource(DrawableRes2.music_header_icon)
        // The header reads the adapter's current callback when clicked, not a captured one.
        clContent.setOnClickListener { onHeaderClick(it) }
    }

    private fun onHeaderClick(view: View) {
        callback?.onCoverClick()
    }

    interface MusicCallback {
        fun onCoverClick()
        fun onItemSelected(position: Int, select: Boolean)
    }

    /**
     * An inner class, so it can read and change the adapter's click and selection positions.
     */
    inner class MusicItemHolder(itemView: View, private val callback: MusicCallback?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val imageMusic: RoundedImageView = itemView.findViewById(ViewIds.image_music)
        private val textName: TextView = itemView.findViewById(ViewIds.text_name)
        private val clContent: ConstraintLayout = itemView.findViewById(ViewIds.cl_content)
        private val clImageRoot: ConstraintLayout = itemView.findViewById(ViewIds.cl_image_root)
        private val progressBar: ProgressBar = itemView.findViewById(ViewIds.pb)

        fun bind(musicInfo: MusicInfo, clickPosition: Int, selectPosition: Int) {
            textName.text = musicInfo.musicTitle
            loadCover(imageMusic, musicInfo)
            updateLoadingState(musicInfo, clickPosition)
            clImageRoot.isSelected = adapterPosition == selectPosition
            textName.isSelected = adapterPosition == selectPosition
            // The tag carries the bound item to onClick, so a recycled holder reports the item it
            // last bound.
            clContent.tag = musicInfo
            clContent.setOnClickListener(this)
        }

        // The spinner is shown only for the clicked item while its state is 1, 2 or 5
        private fun updateLoadingState(musicInfo: MusicInfo, clickPosition: Int) {
            // State values not listed below leave the spinner as the recycled holder last had it.
            when (musicInfo.state) {
                -2, -1, 0, 4 -> {
                    progressBar.visibility = View.INVISIBLE
                }

                1, 2, 5 -> {
                    if (clickPosition == adapterPosition) {
                        progressBar.visibility = View.VISIBLE
                    } else {
                        progressBar.visibility = View.GONE
                    }
                }

                6 -> {
                    progressBar.visibility = View.INVISIBLE
                }
            }
        }

        private fun loadCover(iv: RoundedImageView, musicInfo: MusicInfo) {
            val loader = SSZMediaImageLoader.getLoader(iv.context)
            // Local tracks build an audioimg URI from the path, song id and album id. Remote
            // tracks load the cover path.
            val request: MediaImageRequest = if (musicInfo.isLocalMusic) {
                val uri = Uri.parse("audioimg:${musicInfo.musicPath}?songid=${musicInfo.songid}&albumid=${musicInfo.albumId}")
                loader.loadUri(uri)
            } else {
                if (!TextUtils.isEmpty(musicInfo.cover)) {
                    loader.loadPath(musicInfo.cover)
                } else {
                    // An empty cover shows the placeholder right away. An empty path is still
                    // requested so that the shared options below run.
                    iv.setImageResource(DrawableRes2.music_cover_placeholder)
                    loader.loadPath("")
                }
            }
            // Decodes at 48 dp square in RGB_565, which uses two bytes per pixel and has no alpha
            // channel. The placeholder also serves as the error image.
            request.setOverrideSize(
                DisplayUtils.dpToPx(iv.context, 48),
                DisplayUtils.dpToPx(iv.context, 48)
            )
                .applyDefaults()
                .setPlaceholder(DrawableRes2.music_cover_placeholder)
                .setErrorResource(DrawableRes2.music_cover_placeholder)
                .withTag("media_sdk_photo_tag")
                .asBuilder()
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .intoImageView(iv, CoverLoadCallback(musicInfo, iv))
        }

        override fun onClick(v: View) {
            // With clickPos 3, tapping row 5 sets previous to 3 and current to 5 and reports a
            // selection. Tapping row 5 again sets previous to 5. If row 5 is selected, both
            // positions reset and a deselection is reported.
            setPreviousClickPos(getClickPos())
            setClickPos(this.adapterPosition)
            val musicInfo = v.tag as MusicInfo
            // The same item was tapped twice in a row
            if (previousClickPos == this.adapterPosition) {
                if (selectPos == this.adapterPosition) {
                    resetSelectPos()
                    resetClickPos()
                    musicInfo.trimAudioParams = null
                    callback?.onItemSelected(this.adapterPosition, false)
                    this@MusicAdapter.notifyItemChanged(this.adapterPosition)
                } else {
                    // The row is not selected, so clickPos falls back to selectPos while
                    // previousClickPos keeps this row, and no callback fires.
                    shiftClickPos(selectPos)
                }
            } else {
                callback?.onItemSelected(this.adapterPosition, true)
            }
        }
    }

    /**
     * Fades a cover in only on the first success for each item, guarded by loadCoverSuccessful. An
     * error clears the flag, so the next success fades in again.
     */
    private class CoverLoadCallback(
        private val musicInfo: MusicInfo,
        private val iv: RoundedImageView
    ) : LoadCallback {

        override fun onSuccess() {
            if (!musicInfo.loadCoverSuccessful) {
                musicInfo.loadCoverSuccessful = true
                // Raises the image alpha up to 255 over 500 ms.
                val animation = ValueAnimator.ofInt(255)
                animation.duration = 500
                animation.addUpdateListener { setAlphaFromAnimation(iv, it) }
                animation.start()
            }
        }

        override fun onError() {
            musicInfo.loadCoverSuccessful = false
        }

        companion object {
            @JvmStatic
            private fun setAlphaFromAnimation(iv: RoundedImageView, animation: ValueAnimator) {
                val alpha = animation.animatedValue as Int
                iv.setImageAlpha(alpha)
            }
        }
    }

    inner class SimpleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clContent: ConstraintLayout = itemView.findViewById(ViewIds.cl_content)
        val imageMusic: RoundedImageView = itemView.findViewById(ViewIds.image_music)
        val textName: TextView = itemView.findViewById(ViewIds.text_name)
    }
}
