/*
 * Holds the views of one media grid cell and draws that cell's state. resetViews hides every
 * overlay and clears the thumbnail so a reused holder starts blank. bindMedia then shows the icons
 * that fit the media kind and loads the thumbnail, and updateSelectState draws the masks and order
 * number. The thumbnail's tag stores the last loaded path, so binding the same item again does not
 * reload it. Each view lookup may be null, and every access uses ?. so views missing from the
 * layout are skipped.
 */
package mediaselector.selection

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.localmedia.LocalMedia
import app.res.values2.ImageLoader
import mediaselector.R

/**
 * 媒体项的ViewHolder类
 * 负责媒体项View的状态
 */
class MediaViewHolder(
    contentView: View,
    private val context: Context,
    private val imageViewLoader: ImageLoader,
    private val isMultiSelect: Boolean,
    private val checkAnim: Animation
) : RecyclerView.ViewHolder(contentView) {

    // The whole cell takes the selection taps.
    val clickArea: View = contentView

    // 图片View
    private val thumbnail = contentView.findViewById<AppCompatImageView>(R.id.thumbnail)

    // 顺序
    private val indexText = contentView.findViewById<TextView>(R.id.index_text)

    // 选择状态区域
    private val checkContainer = contentView.findViewById<LinearLayout>(R.id.check_container)

    /**
     * Shown by bindMedia only for images whose isGif is true.
     */
    private val videoIcon = contentView.findViewById<TextView>(R.id.icon_video)

    /**
     * Shown by bindMedia only for images whose isLongImage is true.
     */
    private val livePhotoIcon = contentView.findViewById<TextView>(R.id.icon_live_photo)

    // 视频时长
    private val nameText = contentView.findViewById<TextView>(R.id.text_name)

    // 视频时长的标签区域
    private val tagLayout = contentView.findViewById<RelativeLayout>(R.id.tag_layout)

    // 已选择的蒙层
    private val selectMask = contentView.findViewById<View>(R.id.select_mask)

    // 已禁用的蒙层
    private val disabledMask = contentView.findViewById<View>(R.id.disabled_mask)

    /**
     * 重置视图状态
     */
    fun resetViews() {
        // The drawable and the tag are cleared together, so the next loadThumbnail reloads instead
        // of matching a stale path.
        thumbnail?.setImageDrawable(null)
        thumbnail?.tag = null
        // All overlays start hidden, and bindMedia and updateSelectState turn back on only those
        // that apply.
        indexText?.visibility = View.GONE
        checkContainer?.visibility = View.GONE
        videoIcon?.visibility = View.GONE
        livePhotoIcon?.visibility = View.GONE
        nameText?.visibility = View.GONE
        tagLayout?.visibility = View.GONE
        selectMask?.visibility = View.GONE
        disabledMask?.visibility = View.GONE
    }

    /**
     * bindMedia sets only some views in each branch, so a reused holder needs resetViews first.
     * Otherwise icons from the previous item stay visible.
     */
    fun bindMedia(localMedia: LocalMedia) {
        indexText?.visibility = View.VISIBLE
        checkContainer?.visibility = if (isMultiSelect) View.VISIBLE else View.GONE
        if (localMedia.isImage) {
            livePhotoIcon?.visibility = if (localMedia.isLongImage) View.VISIBLE else View.GONE
            videoIcon?.visibility = if (localMedia.isGif) View.VISIBLE else View.GONE
            loadThumbnail(localMedia)
        } else {
            tagLayout?.visibility = if (localMedia.isVideo) View.VISIBLE else View.GONE
            nameText?.text = localMedia.durationText
            nameText?.visibility = View.VISIBLE
        }
    }

    fun loadThumbnail(localMedia: LocalMedia) {
        // Returns early when the layout has no thumbnail view.
        val thumbnail = thumbnail ?: return
        val path = localMedia.path
        // Skips the load when this view already shows this path. For example, binding the item
        // with path "a" twice calls loadImage once.
        if (path != thumbnail.tag) {
            imageViewLoader.loadImage(context, thumbnail, localMedia.uri)
            thumbnail.tag = path
        }
    }

    /**
     * 更新选择状态
     * @param selectIndex 选择序号，负数表示未选择
     * @param canStillSelect 可以再选择新的媒体
     */
    fun updateSelectState(selectIndex: Int, canStillSelect: Boolean) {
        // A negative index such as -1 means the item is not selected.
        val isSelected = selectIndex >= 0
        selectMask?.visibility = if (isSelected) View.VISIBLE else View.GONE
        // Only unselected items get the disabled mask at the limit, so selected items still show
        // as tappable.
        val disabled = !isSelected && !canStillSelect
        disabledMask?.visibility = if (disabled) View.VISIBLE else View.GONE
        indexText?.setSelected(isSelected)
        // Converts the 0-based index to a 1-based number, so index 0 shows "1". In single-select
        // mode the text is always empty.
        indexText?.text = if (isSelected && isMultiSelect) "${selectIndex + 1}" else ""
    }

    fun getItemView() = itemView

    /**
     * 执行被选择时的动画
     */
    fun playCheckAnimation() {
        // Replays the shared checkAnim instance that was passed to the constructor.
        indexText?.startAnimation(checkAnim)
    }

}
