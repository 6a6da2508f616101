package sharekit

import android.content.Context
import app.config2.InstanceConfig
import app.driver.FoodDriverApp
import app.filestorage.FileStorageManager
import com.dalveren.sharing.FileDownloadConfig

/** Sets up where the share handlers download the files they share (the app's file store, shared through the app's file provider). */
object ShareClient {
    private const val FOLDER = "share"

    @JvmStatic
    fun create(context: Context): FileDownloadConfig = FileDownloadConfig(
        fileStorage = FileStorageManager.createFileStore(context, FoodDriverApp.getAppInfo(), InstanceConfig()),
        fileDownloadRootFolderName = FOLDER,
        fileProviderAuthority = "com.dalveren.foody.driver.fileprovider.imagefile",
    )
}
