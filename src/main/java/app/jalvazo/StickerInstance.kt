/*
 * Implements StickerHost by routing sticker picker events to a StickerEditView and its viewModel.
 * Most overrides either defer to StickerHost's own implementation or turn a host callback into a
 * viewModel report or a container call. getStickerRequestModel builds the icon list lazily.
 * Network icons are converted and written to the cache, cached icons are the fallback, and the
 * result is kept in stickerIcons for later calls. bindPanel posts checkImpressions so that visible
 * picker rows are measured after layout and each newly seen icon is reported with its adapter
 * position.
 */
package app.jalvazo

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.media.tracking.MediaPageHelper
import app.sticker.picker.StickerAdapter
import app.sticker2.StickerContainer
import app.sticker2.StickerHost
import com.dalveren.sz.sysalia.sticker.StickerType
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerRequestModel
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon
import java.io.Serializable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import sticker.cache.StickerCacheManager
import sticker.core.StickerElement

class StickerInstance(private val stickerViewContainer: StickerEditView): StickerHost{
    /**
     * Held icon list; while it is empty, every getStickerRequestModel call tries the network and
     * the cache again, and once filled it is returned without refetching.
     */
    private var stickerIcons: List<StickerIcon> = mutableListOf()
    /**
     * toStickerType maps only this value to StickerType.Gif; any other type, including null,
     * becomes Image.
     */
    private val gifTypeKey = "2"
    companion object {
            // Reports each checked sticker only once per lastImpressionPercentHashSet.
            fun checkImpressions(
                recyclerView: RecyclerView,
                recyclerViewAdapter: StickerAdapter,
                lastImpressionPercentHashSet: HashSet<String>,
                stickerInstance: StickerInstance
            ) {
                // Returns early when the RecyclerView has no layout manager set.
                val linearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager? ?: return
                val firstVisibleItemPos =
                    linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition()
                for (i in firstVisibleItemPos..lastVisibleItemPos) {
                    // Child views are indexed from the first visible row, so with first visible
                    // position 10, adapter position 12 reads child 2.
                    val childCount = i - firstVisibleItemPos
                    val child = recyclerView.getChildAt(childCount)
                    // Skips rows that MediaPageHelper reports as hidden at the 0.5f threshold.
                    if (!MediaPageHelper.isViewHeightHidden(child, 0.5f)) {
                        val entity = recyclerViewAdapter.stickerIcons[i]
                        // The caller owns the set and it persists across calls, so scrolling a
                        // sticker away and back does not report it twice.
                        if (!lastImpressionPercentHashSet.contains(entity.imageId)) {
                            MediaLog.logDebug("StickerInstance", "percent stickerItem: " + entity.imageId)
                            lastImpressionPercentHashSet.add(entity.imageId)
                            // The rank reported is the adapter position i.
                            stickerInstance.stickerViewContainer.viewModel.reportStickerRank(entity.imageId,i)
                        }
                    }
                }
            }
        /**
         * The companion has no instance, so the target StickerInstance is passed in explicitly to
         * reach its private container.
         */
        private fun applyStickerVm(stickerInstance: StickerInstance, stickerVm: StickerVm) {
            stickerInstance.stickerViewContainer.viewModel.prepareStickerCover(stickerVm)
        }
    }

    override fun onStickerSelected(stickerVm: StickerVm?) {
        // The delayed work is posted on the sticker's own view, so nothing can be scheduled
        // without one.
        if(stickerVm == null || stickerVm.stickerView == null){
            return
        }
        // After a 300 ms delay on the view's queue, the viewModel prepares the cover for this
        // StickerVm.
        stickerVm.stickerView.postDelayed({
            applyStickerVm(this,
                stickerVm
            )
        },300)
    }
    override fun clearStickers() {
        // The panel is closed first, then the viewModel is told the edit page starts; showEditor
        // sends the matching end notice.
        stickerViewContainer.onStickerPanelClose()
        stickerViewContainer.viewModel.notifyEditPageStart()
    }

    override fun getStickerRequestModel(): StickerRequestModel {
      if (stickerIcons.isEmpty()){
          // The edit config for this composeId supplies both the config URL used as the cache key
          // and the base URL for icon images.
          val editConfig =
              MediaConfigUtil.getEditConfig(stickerViewContainer.viewModel.composeId)
          val netIcons = stickerViewContainer.viewModel.getNetIcons(
              editConfig.stickerConfigUrl
          )
          // The cache is read even when network icons turn out to be usable; it is only returned
          // when the network list is null or empty.
          val localIcons =
              StickerCacheManager.getInstance().getCacheSticks(
                  stickerViewContainer.viewModel.composeId,
                  editConfig.stickerConfigUrl
              )
          if (netIcons != null && netIcons.size > 0) {
              val stickerIcons = ArrayList<StickerIcon>()
              for (item in netIcons) {
                  val stickerIcon = StickerIcon()
                  // A null item gives a null imageId and falls back to StickerType.Image.
                  stickerIcon.stickerType = toStickerType(item?.type)
                  stickerIcon.imageId = item?.id
                  // Icon URL is the configured base joined with the item path, e.g. base and a.png
                  // give base/a.png.
                  stickerIcon.stickIconUrl = "${editConfig.stickerIconUrl}/${item?.url}"
                  stickerIcons.add(stickerIcon)
              }
              // Stores the converted list under the same composeId and config URL that
              // getCacheSticks reads, so later calls can fall back to it.
              StickerCacheManager.getInstance().syncPutSticks(
                  stickerViewContainer.viewModel.composeId,
                  editConfig.stickerConfigUrl, stickerIcons
              )
               this.stickerIcons = stickerIcons
          } else if (localIcons != null && localIcons.size > 0) {
              this.stickerIcons = localIcons
          }
      }
      // Returns the held list, which stays empty when neither source had icons.
      return StickerRequestModel(0,this.stickerIcons)
    }
    private fun toStickerType(type: String?): StickerType {
        // Putting the constant first lets a null type compare without a null check.
        return if (gifTypeKey == type) StickerType.Gif else StickerType.Image
    }

    override fun getRootView(): ViewGroup {
        return stickerViewContainer.sourceView
    }

    override fun getStickerCount(): Int {
        return super.getStickerCount()
    }
    /**
     * The plugin argument is ignored; the new StickerVm is handed to the container's click
     * handler.
     */
    override fun onStickerAdded(plugin: StickerElement<*, *, *>?, stickerVm: StickerVm) {
        stickerViewContainer.onStickerClick(stickerVm)
    }
    override fun onDetach() {
        super.onDetach()
    }

    override fun onStartSticker() {
        stickerViewContainer.viewModel.reportStickerPanelShow()
    }

    override fun refresh() {
        super.refresh()
    }

    /**
     * Removal needs no handling here.
     */
    override fun onStickerRemoved(
        stickerPlugin: StickerElement<*, *, *>?,
        oldCommentStickerVm: StickerVm
    ) {
    }

    /**
     * The edit view itself acts as the StickerContainer.
     */
    override fun getOperator(): StickerContainer {
        return stickerViewContainer
    }

    /**
     * Reports a click for the sticker id at its picker position; no text is changed here.
     */
    override fun updateText(stickerId: String,position:Int) {
        stickerViewContainer.viewModel.reportStickerClick(stickerId,position)
    }

    override fun bindPanel(
        recyclerView: RecyclerView,
        recyclerViewAdapter: StickerAdapter,
        lastImpressionPercentHashSet: HashSet<String>
    ) {
        // Posting defers the check until after pending layout, when visible positions and child
        // views match the bound data.
        recyclerView.post(Runnable {
            checkImpressions(
                recyclerView, recyclerViewAdapter, lastImpressionPercentHashSet,
                this
            )
        })
    }
    override fun showEditor() {
        stickerViewContainer.viewModel.notifyEditPageEnd()
    }

    override fun attach(context: Context?) {
        super.attach(context)
    }

    override fun hideEditor() {
        super.hideEditor()
    }

    override fun attachWithExtra(context: Context?, code: Int, payload: Serializable?) {
        super.attachWithExtra(context, code, payload)
    }

    override fun attachWithId(context: Context?, code: Int) {
       super.attachWithId(context,code)
    }

    /**
     * Reports an exposure for the sticker id and position.
     */
    override fun reportText(stickerId: String, position: Int) {
        stickerViewContainer.viewModel.reportStickerExposure(stickerId,position)
    }

    override fun onPause() {
        stickerViewContainer.viewModel.reportStickerExpose()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getExecutor(): Executor {
        // Each call creates a new single-thread executor, so tasks submitted through separate
        // calls do not share a thread or a queue.
        return Executors.newSingleThreadExecutor()
    }
    override fun setSelected(isDown: Boolean, stickerVm: StickerVm?) {
        // A null StickerVm is ignored; otherwise the press state goes to the container's touch
        // handler.
        if(stickerVm != null){
            stickerViewContainer.handleStickerTouchEvent(isDown,stickerVm)
        }
    }

    override fun reportEvent(msg: String?) {
        super.reportEvent(msg)
    }

    override fun reportError(msg: String?) {
        super.reportError(msg)
    }

    override fun reportLog(msg: String?) {
        super.reportLog(msg)
    }
}
