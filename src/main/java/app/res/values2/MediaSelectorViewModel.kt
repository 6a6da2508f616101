/*
 * Holds the state of a media picker: a folder list with the recent folder at index 0, the selected
 * images capped by maxSelectCount, and the currently shown folder exposed as LiveData. init must
 * run first, since it creates the repository and places the recent folder. loadImages moves each
 * loader batch to the main thread. There the batch is appended to the recent folder and grouped
 * into per-directory folders, and the first batch selects the recent folder. A camera photo is
 * inserted at the front of its folder and of the recent folder, and is then selected.
 */
package app.res.values2

import android.net.Uri
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.common.LazyFactory
import app.localmedia.LocalMedia
import app.localmedia.LocalMediaFolder
import app.log.LoggerFacade
import coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import localmedia.LocalMediaLoader
import localmedia.MediaSelectorConfig
import java.io.File

class MediaSelectorViewModel : ViewModel() {
    /**
     * Set only by init; any repository call made before init throws because the property is still
     * uninitialized.
     */
    private lateinit var mRepo: MediaSelectorRepo

    // the recent folder is always at index 0
    private val folders: MutableList<LocalMediaFolder> = ArrayList()
    private val recentFolder = LazyFactory.create {
        LocalMediaFolder(AppContextHolder.getAppContext().getString(CaptchaNavigatorHolder.albumTitleRecents))
    }

    var maxSelectCount = 6 // default
    val selectedImages: MutableList<LocalMedia> = ArrayList()
    private val selectedCount = MutableLiveData(0)
    val selectedCountLive: LiveData<Int> = selectedCount

    // currently selected folder
    private var _curSelectedFolder = MutableLiveData<LocalMediaFolder>()
    val curSelectedFolderLive: LiveData<LocalMediaFolder> = _curSelectedFolder

    @MainThread
    fun init(context: FragmentActivity, config: MediaSelectorConfig) {
        folders.add(0, getRecentFolder())
        mRepo = MediaSelectorRepo(context, config)
    }

    private fun getRecentFolder() = recentFolder.value

    @AnyThread
    fun indexOfSelected(localMedia: LocalMedia) = selectedImages.indexOfFirst { it.isSamePath(localMedia) }

    @AnyThread
    fun isSelected(localMedia: LocalMedia) = indexOfSelected(localMedia) > -1

    @AnyThread
    fun hasRecentImages() = getRecentFolder().images.isNotEmpty()

    @AnyThread
    fun getFolderCount() = folders.size

    /**
     * Until a folder is selected, the recent folder stands in.
     */
    @AnyThread
    fun getCurSelectedFolder() = _curSelectedFolder.value ?: getRecentFolder()

    @AnyThread
    fun loadImages(loadListener: LoadListener) {
        mRepo.loadImages(object : LocalMediaLoader.ImageLoadListener {
            // Maps a directory's absolute path to its folder for this load only, so batches from
            // the same directory add to one folder.
            private val folderMap = HashMap<String, LocalMediaFolder>()

            /** The growing whole list is not needed: the appended batches build the folders. */
            @WorkerThread
            override fun onPartial(loadedImages: List<LocalMedia>) {
            }

            @WorkerThread
            override fun onLoaded(loadedImages: List<LocalMedia>) {
                // Loader callbacks arrive on a worker thread; the listener is called through the
                // main dispatcher.
                GlobalScope.launch(AppDispatchers.main()) {
                    loadListener.onLoaded(loadedImages)
                }
            }

            @WorkerThread
            override fun onAppended(appendedImages: List<LocalMedia>) {
                GlobalScope.launch(AppDispatchers.main()) {
                    // Folders are updated before the listener hears of the batch, so the listener
                    // already sees the new images.
                    doAppendImages(appendedImages, folderMap)
                    loadListener.onAppended(appendedImages)
                }
            }
        })
    }

    @MainThread
    private fun doAppendImages(
        appendedImages: List<LocalMedia>,
        folderMap: HashMap<String, LocalMediaFolder>
    ) {
        val recentFolderImages = getRecentFolder().images
        // Checked before adding: true when the recent folder held nothing before this batch.
        val isImageAdd = recentFolderImages.isEmpty()

        // add recent images
        recentFolderImages.addAll(appendedImages)
        LoggerFacade.debug(TAG) { "add ${appendedImages.size} images to recent, total: ${recentFolderImages.size}" }

        // add images to their folders
        for (image in appendedImages) {
            val imageFile = File(image.path)
            // An image whose path has no parent directory joins only the recent folder.
            val folderFile = imageFile.parentFile ?: continue
            val folderPath = folderFile.absolutePath
            // folder is queried in this map first
            var folder = folderMap[folderPath]
            if (folder == null) {
                folder = LocalMediaFolder(
                    folderFile.name,
                    folderFile.absolutePath, imageFile.path
                )
                // For example, a first batch with images in two directories leaves the list as
                // recent, then those two directories in the order first met.
                folders.add(folder)
                folderMap[folderPath] = folder
            }
            folder.images.add(image)
        }

        // first images arrived: set the recent folder's first image and select it
        if (isImageAdd) {
            // Becomes an empty string if this batch was empty as well.
            getRecentFolder().firstImagePath = recentFolderImages.getOrNull(0)?.path ?: ""
            selectFolder(0)
        }
    }

    @MainThread
    fun selectFolder(position: Int) {
        // An out-of-range position falls back to the recent folder.
        val newSelectedFolder = getFolderAt(position) ?: getRecentFolder()

        // Skips the update when the new folder equals the current one, so observers are not
        // notified again.
        if (_curSelectedFolder.value != newSelectedFolder) {
            _curSelectedFolder.value = newSelectedFolder
        }
    }

    @MainThread
    fun getFolderAt(position: Int) = folders.getOrNull(position)

    @MainThread
    fun toggleSelect(curSelected: LocalMedia) {
        val isSelected = isSelected(curSelected)

        if (isSelected) {
            // unselect
            selectedImages.remove(curSelected)
            selectedCount.value = selectedImages.size
        } else if (canSelectMore()) {
            // select
            selectedImages.add(curSelected)
            selectedCount.value = selectedImages.size
        }
    }

    @AnyThread
    fun canSelectMore() = selectedImages.size < maxSelectCount

    @MainThread
    fun addTakenPicture(localMedia: LocalMedia): Boolean {
        val parentFile = File(localMedia.path).parentFile ?: return false
        // Returns false, adding nothing, when the path has no parent directory.
        val takenPictureFolderPath = parentFile.absolutePath ?: return false
        // look for an existing folder for the taken image
        var takenPictureFolder =
            folders.firstOrNull { it.path == takenPictureFolderPath }

        // create a new folder for this image and add it to folders
        if (takenPictureFolder == null) {
            takenPictureFolder = LocalMediaFolder(
                parentFile.name,
                parentFile.absolutePath
            )
            LoggerFacade.debug(TAG) { "take picture no folder, new one created" }
            folders.add(takenPictureFolder)
        }

        takenPictureFolder.firstImagePath = localMedia.path
        // Inserted at index 0 in both folders, so the new photo appears first.
        takenPictureFolder.images.add(0, localMedia)
        getRecentFolder().firstImagePath = localMedia.path
        getRecentFolder().images.add(0, localMedia)
        LoggerFacade.debug(TAG) { "onTakePicture inserted to ${takenPictureFolder.name} and ${getRecentFolder().name}" }
        // Computed before selection: true when the shown folder now contains the photo, that is,
        // when it is the photo's own folder or the recent folder.
        val isInFolder =
            getCurSelectedFolder() == takenPictureFolder || getCurSelectedFolder() == getRecentFolder()
        // Selects the photo if the limit allows; the return value does not depend on this.
        toggleSelect(localMedia)
        return isInFolder
    }

    @MainThread
    fun getCurImages() = getCurSelectedFolder().images

    /** The media the store holds under this uri (null if none or the query fails). */
    @WorkerThread
    fun getMediaByUri(uri: Uri) = mRepo.queryLocalMedia(uri)

    @WorkerThread
    fun takePictureUri() = mRepo.takePictureUri()

    @WorkerThread
    fun queryLocalMedia(uri: Uri): LocalMedia? {
        return mRepo.queryLocalMedia(uri)
    }

    interface LoadListener {
        @MainThread
        fun onLoaded(loadedImages: List<LocalMedia>)

        @MainThread
        fun onAppended(appendedImages: List<LocalMedia>)
    }

    companion object {
        const val TAG = "MediaSelectorViewModel"
    }
}
