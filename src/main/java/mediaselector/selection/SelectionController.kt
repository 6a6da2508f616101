/*
 * Keeps the selection marks of bound grid holders in step with the view model. Holders are kept in
 * two maps, selected and deselected, so a change redraws only holders already on screen.
 * bindHolder files a holder by its current view model state, and removeHolder drops it from both
 * maps. toggleSelection asks the view model to toggle, then compares the selected count before and
 * after. A rise is a selection, a fall is a deselection, and no change is a refusal, which shows a
 * max-count toast.
 */
package mediaselector.selection

import android.content.Context
import androidx.annotation.MainThread
import app.localmedia.LocalMedia
import app.res.values2.MediaSelectorViewModel
import mediaselector.R
import com.dalveren.sz.drc.activity.MediaSelectorActivity

/**
 * 选择管理类
 * 负责[MediaViewHolder]的选择逻辑
 */
class SelectionController(
    private val context: Context,
    private val viewModel: MediaSelectorViewModel,
    private val toastUtils: MediaSelectorActivity.ToastListener
) {
    // 已选择的Holder集合，用于选择状态变化时刷新顺序
    private val selectedHolders = hashMapOf<MediaViewHolder, LocalMedia>()

    // 已取消选择的Holder集合，用于选择达到上限的限制
    private val deselectedHolders = hashMapOf<MediaViewHolder, LocalMedia>()

    /**
     * 选择项变化后刷新选择状态
     */
    fun refreshSelectedIndexes() {
        // Re-reads each selected holder's position from the view model. For example, removing the
        // first of three selections turns the others' numbers 2 and 3 into 1 and 2.
        selectedHolders.forEach { (holder, item) ->
            updateIndex(holder, viewModel.indexOfSelected(item))
        }
    }

    /**
     * 重置取消选择的ViewHolder，主要是当选择超过最大限制时需要
     */
    fun resetDeselectedHolders() {
        // Index -1 redraws each unselected holder with the current canSelectMore value, so its
        // disabled mask follows the limit.
        deselectedHolders.forEach { (holder, _) ->
            updateIndex(holder, -1)
        }
    }

    @MainThread
    fun bindHolder(holder: MediaViewHolder, localMedia: LocalMedia) {
        // A view model index of 0 or more means the item is selected.
        val selectedIndex = viewModel.indexOfSelected(localMedia)
        setSelectedState(holder, localMedia, selectedIndex >= 0)
        updateIndex(holder, selectedIndex)
    }

    /**
     * Removing the holder from both maps keeps later refreshes from redrawing it.
     */
    @MainThread
    fun removeHolder(holder: MediaViewHolder) {
        selectedHolders.remove(holder)
        deselectedHolders.remove(holder)
    }

    /**
     * 切换选择状态
     */
    @MainThread
    fun toggleSelection(holder: MediaViewHolder, media: LocalMedia) {
        // The outcome comes only from the count difference, so the count must have changed by the
        // time toggleSelect returns.
        val previousCount = viewModel.selectedCountLive.value ?: 0
        viewModel.toggleSelect(media)
        val currentCount = viewModel.selectedCountLive.value ?: 0
        when {
            // 选择成功
            currentCount > previousCount -> {
                holder.playCheckAnimation()
                // The new item is taken to be the last one. For example, a count going from 2 to 3
                // gives index 2, shown as "3".
                updateIndex(holder, currentCount - 1)
                setSelectedState(holder, media, true)
                // 如果当前选择数达到上限，那么需要刷新所有未选择Holder的禁用状态
                if (currentCount == viewModel.maxSelectCount) {
                    // Reaching the limit redraws every unselected holder with the disabled mask.
                    resetDeselectedHolders()
                }
            }
            // 取消选择成功
            currentCount < previousCount -> {
                // 如果不是最后一个选择的，那么需要刷新其他选择项的选择顺序
                if (viewModel.selectedImages.lastOrNull() != media) {
                    refreshSelectedIndexes()
                } else {
                    updateIndex(holder, -1)
                }
                setSelectedState(holder, media, false)
                // 如果之前的次数达到上限了，说明所有Holder可能因为达到上限没有更新选择状态，此时需重置Holder
                if (previousCount == viewModel.maxSelectCount) {
                    // Leaving the limit redraws the unselected holders so their disabled masks
                    // clear.
                    resetDeselectedHolders()
                }
            }
            else -> {
                // 操作失败
                toastUtils.show2(
                    context.getString(R.string.media_select_max_count, viewModel.maxSelectCount),
                    0
                )
            }
        }
    }

    /**
     * canSelectMore is read at call time, so in toggleSelection this runs after the toggle.
     */
    fun updateIndex(holder: MediaViewHolder, selectedIndex: Int) {
        holder.updateSelectState(selectedIndex, viewModel.canSelectMore())
    }

    /**
     * Moves the holder so it sits in exactly one of the two maps.
     */
    fun setSelectedState(holder: MediaViewHolder, media: LocalMedia, selected: Boolean) {
        if (selected) {
            selectedHolders[holder] = media
            deselectedHolders.remove(holder)
        } else {
            selectedHolders.remove(holder)
            deselectedHolders[holder] = media
        }
    }

    /**
     * 重置未选择项的显示状态
     */
    @MainThread
    fun onRecycle() {
        // Redraws only unselected holders. Selected holders keep their current marks.
        resetDeselectedHolders()
    }

}
