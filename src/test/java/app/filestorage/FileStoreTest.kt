package app.filestorage

import android.os.Environment
import app.AppContextHolder
import app.config.ConfigBundle
import app.config2.InstanceConfig
import app.config2.Result2
import app.config2.Visibility
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileStoreTest {

    @Test
    fun writtenFileLandsInTheAppsRootFolderAndIsNotCreatedTwice() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // The store FoodDriverApp's init task sets up.
        val store = DefaultFileStoreFactory(app, "food-driver")
            .create(app, ConfigBundle("store", "store", HashMap()), InstanceConfig())

        val written = store.writeFile("notes/a.txt", "hello".toByteArray(), Visibility.Internal())

        val file = (written as Result2.Success).result
        assertTrue(file.path.startsWith(app.filesDir.path + "/food-driver"))
        assertArrayEquals("hello".toByteArray(), file.readBytes())
        assertTrue(store.fileExists("notes/a.txt", Visibility.Internal()))
        assertEquals(Result2.Error<Any>("File already exists"), store.createEmptyFile("notes/a.txt", Visibility.Internal()))
    }

    @Test
    fun aFolderOnExternalStorageIsTheAppsFolderOfThatName() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // A phone whose external storage is mounted: the store keeps its files in the app's external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = DefaultFileStoreFactory(app, "food-driver")
            .create(app, ConfigBundle("store", "store", HashMap()), InstanceConfig())

        val folder = store.getFile("notes/", Visibility.External())

        assertEquals(File(app.getExternalFilesDir("food-driver/store/notes")!!.path), folder)
    }
}
