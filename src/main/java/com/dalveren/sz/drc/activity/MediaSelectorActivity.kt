/*
 * An abstract Android activity that lets the user pick local images, optionally take a new photo,
 * and return the picks as a JSON string in its result. onCreate sets the layout, then init parses
 * the intent, builds views, wires listeners, the view model and observers in that order, and
 * finally asks the subclass for gallery permission. Granted permission starts an incremental load
 * whose batches are inserted into the adapter; refused permission finishes with code 3. Title
 * clicks and the real camera handler are attached only after loading ends. A single
 * MediaSelectorViewModel holds selection and folder state shared by the gallery view, adapter,
 * folder popup and bottom bar.
 */
package com.dalveren.sz.drc.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.PopupWindowCompat
import app.AppContextHolder
import app.base2.BaseActivity2
import app.common.setInvisible
import app.common.setThrottledClickHandler
import app.common.setThrottledClickListener
import app.common.setVisible
import app.hybrid.util.MeasureSpecUtils
import app.hybrid.util.StringUtils
import app.json.toJsonString
import app.localmedia.LocalMedia
import app.localmedia.LocalMediaFolder
import localmedia.MediaSelectorConfig
import app.log.LoggerFacade
import app.res.values2.DimenRes
import app.res.values2.DrawableRes2
import app.res.values2.IdRes
import app.res.values2.ImageLoader
import app.res.values2.LayoutRes
import app.res.values2.MediaSelectorViewModel
import app.res.values2.StringRes
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.sz.drc.bottombar.SelectorBottomBarView
import com.dalveren.sz.drc.gallery.DrcSelectorPictureAdapter
import com.dalveren.sz.drc.gallery.StoryGalleryView
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.folder.FolderPopup

/**
 * Subclasses must supply the image loader and both permission requests, and may override
 * showToast.
 */
abstract class MediaSelectorActivity : BaseActivity2() {
    companion object {
        private const val TAG = "ChoosePhotoActivity"
        /**
         * Gap in pixels between the title text and its folder arrow drawable.
         */
        private const val TEXT_DRAWABLE_PADDING = 8 // px
        /**
         * Intent extra holding the parcelable MediaSelectorConfig read by initData.
         */
        const val EXTRA_PARAM = "extra_param"
        /**
         * Result key for the JSON of selected images; it is put on the intent for every finish
         * code, but that intent reaches the caller only with RESULT_OK.
         */
        const val RESULT_MEDIA_LIST_DATA_KEY = "media_list_gson"
        const val RESULT_CODE_KEY = "code"
        /**
         * Matched in onActivityResult to recognise the camera capture started by
         * startTakePhotoActivity.
         */
        private const val TAKE_PICTURE_REQUEST_CODE = 2
    }

    /**
     * Handed to the picture adapter so its toasts go through showToast and can be overridden by
     * subclasses.
     */
    interface ToastListener {
        fun show2(text: String, duration: Int)
    }

    /**
     * Written on a background thread just before the camera is launched, then read in
     * onActivityResult to find the captured photo; while it is null a camera result is ignored.
     */
    private var tempMediaUri: Uri? = null

    private val mediaSelectorViewModel: MediaSelectorViewModel by viewModels()
    lateinit var mPicAdapter: DrcSelectorPictureAdapter
    lateinit var mFolderPopupWindow: FolderPopup
    /**
     * Default config kept when the intent carries no EXTRA_PARAM.
     */
    var mMediaSelectorParams: MediaSelectorConfig = MediaSelectorConfig()
    private val mToastUtils = object : ToastListener {
        override fun show2(text: String, duration: Int) {
            showToast(text, duration)
        }
    }

    open fun showToast(text: String, duration: Int) {
        Toast.makeText(this, text, duration).show()
    }

    interface PermissionListener2 {
        fun onPermissionResult(isGrant: Boolean)
    }

    /**
     * Image loader used by the gallery view and its adapter.
     */
    abstract fun getMImageViewLoader(): ImageLoader

    /**
     * The implementation must call the listener with the outcome; true starts loadAllMedia, false
     * finishes with code 3.
     */
    abstract fun requestOpenGalleryPermission(listener: PermissionListener2)

    /**
     * Only a true result starts the camera flow; false leaves the screen unchanged.
     */
    abstract fun requestTakePicturePermission(listener: PermissionListener2)

    /**
     * Only a successful camera capture is handled: the media lookup runs off the main thread, then
     * on the main thread the adapter is told of an insert only when addTakenPicture reports true.
     * The gallery scrolls to position 0 whenever the lookup succeeds.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKE_PICTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            GlobalScope.launch(AppDispatchers.background()) {
                // A missing URI or failed lookup ends the coroutine with no UI change.
                val selectedUri = tempMediaUri ?: return@launch
                val mediaEntity = mediaSelectorViewModel.getMediaByUri(selectedUri) ?: return@launch
                withContext(AppDispatchers.main()) {
                    if (mediaSelectorViewModel.addTakenPicture(mediaEntity)) {
                        mPicAdapter.onPictureInserted()
                    }
                    findViewById<StoryGalleryView>(IdRes.story_gallery_view).scrollToPosition(0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        setContentView(LayoutRes.activity_media_selector)
        init()
    }

    override fun onBackPressed() {
        // Back press counts as a cancel, so the caller gets RESULT_CANCELED.
        finishSelf(2)
    }

    private fun init() {
        // initData must run first because initGalleryView and initSelectBottomView read
        // mMediaSelectorParams. initView must precede initViewModels because the lateinit
        // mFolderPopupWindow is created there.
        initData(intent)
        initView()
        initListener()
        initViewModels()
        initObservers()
        requestOpenGalleryPermission(object : PermissionListener2 {
            override fun onPermissionResult(isGrant: Boolean) {
                if (isGrant) {
                    loadAllMedia()
                } else {
                    handleNoPermissionState()
                }
            }
        })
    }

    private fun initObservers() {
        // Selection count drives the bottom bar. A folder change updates the title and empty
        // state, then fully redraws the adapter.
        mediaSelectorViewModel.selectedCountLive.observe(this) { selectedCount ->
            findViewById<SelectorBottomBarView>(IdRes.selector_bottom_bar).setSize(selectedCount)
        }
        mediaSelectorViewModel.curSelectedFolderLive.observe(this) { folder ->
            LoggerFacade.debug(TAG) { "folder changes" }
            refreshFolderUI(folder)
            mPicAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        // status bar
        if (StatusBarHelper.isTranslucentStatusBar()) {
            val statusBarPlaceHolder = findViewById<LinearLayout>(IdRes.title_bar_layout)
            // With a translucent status bar, the title bar is pushed down by the status bar height
            // so its content is not drawn under it.
            statusBarPlaceHolder.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        }
        initPickTitle()
        initGalleryView()
        initFolderPopWindow()
        initSelectBottomView()
    }

    private fun initViewModels() {
        mediaSelectorViewModel.init(this, mMediaSelectorParams)
        findViewById<StoryGalleryView>(IdRes.story_gallery_view).viewModel = mediaSelectorViewModel
        mFolderPopupWindow.setViewModel(mediaSelectorViewModel)
        findViewById<SelectorBottomBarView>(IdRes.selector_bottom_bar).viewModel = mediaSelectorViewModel
    }

    /**
     * init UI parameters from Intent.
     */
    private fun initData(intent: Intent?) {
        // Without params the default config stays and maxSelectCount is left unchanged.
        val params = intent?.getParcelableExtra<MediaSelectorConfig>(EXTRA_PARAM)
        if (params != null) {
            mMediaSelectorParams = params
            mediaSelectorViewModel.maxSelectCount = mMediaSelectorParams.maxCount
        }
    }

    private fun initGalleryView() {
        findViewById<StoryGalleryView>(IdRes.story_gallery_view)?.imageViewLoader = getMImageViewLoader()
        mPicAdapter = DrcSelectorPictureAdapter(
            this,
            getMImageViewLoader(),
            mediaSelectorViewModel,
            mToastUtils
        )
        findViewById<StoryGalleryView>(IdRes.story_gallery_view)?.setAdapter(mPicAdapter)
        if (mMediaSelectorParams.showCameraBtn) {
            findViewById<AppCompatImageView>(IdRes.icon_take_picture)
                .setVisible()
        } else {
            findViewById<AppCompatImageView>(IdRes.icon_take_picture)
                .setInvisible()
        }
    }

    private fun initListener() {
        findViewById<ImageView>(IdRes.icon_back)?.setOnClickListener {
            finishSelf(2)
        }
        // clicks are ignored until media loading has finished
        findViewById<AppCompatImageView>(IdRes.icon_take_picture)
            .setThrottledClickHandler(View.OnClickListener { })
    }

    private fun initPickTitle() {
        findViewById<RobotoTextView>(IdRes.tv_title)?.text = getString(StringRes.picker_title)
        val arrowDrawable = resources.getDrawable(DrawableRes2.ic_folder_arrow)
        findViewById<RobotoTextView>(IdRes.tv_title)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            arrowDrawable,
            null
        )
        findViewById<RobotoTextView>(IdRes.tv_title)?.compoundDrawablePadding = TEXT_DRAWABLE_PADDING
    }

    private fun initSelectBottomView() {
        // The complete button finishes with code 1 or 2 depending on selection; a custom next
        // label is applied only when the config provides one.
        findViewById<RobotoTextView>(IdRes.tv_complete).setOnClickListener {
            handleClickComplete()
        }
        val btnText = mMediaSelectorParams.nextBtnText
        if (btnText != null) {
            findViewById<SelectorBottomBarView>(IdRes.selector_bottom_bar).setNextButton(btnText)
        }
    }

    private fun handleClickComplete() {
        val selectedList = mediaSelectorViewModel.selectedImages
        // Example: a null or empty selection finishes with code 2 (cancelled), while one or more
        // images finish with code 1.
        if (selectedList.isNullOrEmpty()) {
            finishSelf(2)
        } else {
            finishSelf(1)
        }
    }

    private fun handleNoPermissionState() {
        finishSelf(3)
    }

    // code: 1 = completed with a selection, 2 = cancelled or nothing selected, 3 = gallery permission refused
    private fun finishSelf(code: Int) {
        // Debug builds log every selected path before finishing.
        if (AppContextHolder.accessor.isDebug()) {
            for (mediaEntry in mediaSelectorViewModel.selectedImages) {
                LoggerFacade.debug(TAG) { "selectPhoto ${mediaEntry.path}" }
            }
        }
        val it = Intent().apply {
            val bundle = Bundle().apply {
                putString(
                    RESULT_MEDIA_LIST_DATA_KEY,
                    mediaSelectorViewModel.selectedImages.toJsonString()
                )
            }
            putExtras(bundle)
            putExtra(RESULT_CODE_KEY, code)
        }
        // Only code 1 attaches the built intent; codes 2 and 3 set RESULT_CANCELED without data,
        // so the caller cannot read the code extra for them.
        if (code == 1) {
            setResult(RESULT_OK, it)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun loadAllMedia() {
        mediaSelectorViewModel.loadImages(object : MediaSelectorViewModel.LoadListener {
            // Running offset of items already inserted, so each batch is announced right after the
            // previous one. Example: a batch of 30 notifies range (0, 30), and a following batch
            // of 20 notifies (30, 20).
            var insertedCount = 0

            @MainThread
            override fun onAppended(appendedImages: List<LocalMedia>) {
                val lastInsertedLeft = insertedCount
                insertedCount += appendedImages.size
                mPicAdapter.notifyItemRangeInserted(lastInsertedLeft, appendedImages.size)
            }

            @MainThread
            override fun onLoaded(loadedImages: List<LocalMedia>) {
                // An empty final list switches to the no-photo state.
                onLoadFinish(loadedImages.isEmpty())
            }
        })
    }

    private fun initFolderPopWindow() {
        mFolderPopupWindow = FolderPopup(this)
    }

    private fun onLoadFinish(isEmpty: Boolean) {
        LoggerFacade.debug(TAG) { "load finish, isEmpty=$isEmpty, start to set click listeners" }
        if (isEmpty) {
            showNoPhotoState()
        }
        findViewById<RobotoTextView>(IdRes.tv_title)
            ?.setOnClickListener { showFolderList() }
        // Replaces the no-op handler set in initListener with one that starts the camera,
        // throttled to 2000 ms.
        findViewById<AppCompatImageView>(IdRes.icon_take_picture).setThrottledClickListener(
            View.OnClickListener {
                startTakePhotoActivity()
            },
            2000L
        )
    }

    private fun startTakePhotoActivity() {
        requestTakePicturePermission(object : PermissionListener2 {
            override fun onPermissionResult(isGrant: Boolean) {
                if (isGrant) {
                    // The output URI is created off the main thread; a null URI aborts the
                    // capture. The URI is stored in tempMediaUri before the camera intent is
                    // launched, so onActivityResult can find it.
                    GlobalScope.launch(AppDispatchers.background()) {
                        val selectedUri =
                            mediaSelectorViewModel.takePictureUri() ?: return@launch
                        tempMediaUri = selectedUri
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempMediaUri)
                        withContext(AppDispatchers.main()) {
                            // The GlobalScope coroutine can outlive the activity, so the camera is
                            // started only while the activity is neither finishing nor destroyed.
                            if (!isFinishing && !isDestroyed) {
                                startActivityForResult(intent, TAKE_PICTURE_REQUEST_CODE)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun refreshFolderUI(folder: LocalMediaFolder) {
        // A blank folder name leaves the previous title in place.
        if (!StringUtils.isEmptyOrNullText(folder.name)) {
            val recentValue = folder.name
            findViewById<RobotoTextView>(IdRes.tv_title).text = recentValue
        }
        if (folder.images.isNullOrEmpty()) {
            showNoPhotoState()
        } else {
            showPhotoShowState()
        }
    }

    private fun showFolderList() {
        // Clicks on the title toggle the popup only when the view model reports recent images;
        // otherwise they do nothing.
        if (mediaSelectorViewModel.hasRecentImages()) {
            if (mFolderPopupWindow.isShowing) {
                mFolderPopupWindow.dismiss()
            } else {
                showFolderPopWidow()
            }
        }
    }

    private fun showFolderPopWidow() {
        val beforeShow = mFolderPopupWindow
        val popupView = beforeShow.contentView
        // Content is measured from the popup's own width and height before it is shown.
        popupView.measure(
            MeasureSpecUtils.toMeasureSpec(mFolderPopupWindow.width),
            MeasureSpecUtils.toMeasureSpec(mFolderPopupWindow.height)
        )
        // Both offsets are negated dimension values, shifting the dropdown left and up relative to
        // its anchor, the title, aligned to its start edge.
        val offsetX: Int = -resources.getDimensionPixelOffset(DimenRes.folder_popup_offset_x)
        val offsetY: Int =
            -(resources.getDimensionPixelOffset(DimenRes.folder_popup_offset_y))
        PopupWindowCompat.showAsDropDown(
            mFolderPopupWindow,
            findViewById<View>(IdRes.tv_title),
            offsetX,
            offsetY,
            Gravity.START
        )
    }

    private fun showNoPhotoState() {
        findViewById<RobotoTextView>(IdRes.tv_no_photo_tip)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(IdRes.no_photo_layout)?.visibility = View.VISIBLE
        // The gallery is GONE rather than hidden, so the no-photo layout takes its space.
        findViewById<StoryGalleryView>(IdRes.story_gallery_view).visibility = View.GONE
        findViewById<RobotoTextView>(IdRes.tv_no_photo_tip)?.text = getString(StringRes.no_photo_tip)
    }

    private fun showPhotoShowState() {
        findViewById<RobotoTextView>(IdRes.tv_no_photo_tip)?.visibility = View.GONE
        findViewById<LinearLayout>(IdRes.no_photo_layout)?.visibility = View.GONE
        findViewById<FrameLayout>(IdRes.story_gallery_view)?.visibility = View.VISIBLE
    }
}
