package app.media.loaders

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.dalveren.sz.sysalia.media.SSZLocalMedia
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import org.junit.Assert.assertTrue

/** The device's media store, played by a table of files: the gallery's loader queries it as it would MediaStore. */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, width INTEGER, " +
            "height INTEGER, _size INTEGER, duration INTEGER, media_type INTEGER, bucket_id TEXT, date_modified INTEGER)")
        listOf(
            arrayOf(1, "/dcim/a.jpg", "image/jpeg", 1, "camera", 10, 0),
            arrayOf(2, "/dcim/b.mp4", "video/mp4", 3, "camera", 20, 5000),
            arrayOf(3, "/dl/c.png", "image/png", 1, "download", 30, 0),
            arrayOf(4, "/dl/d.gif", "image/gif", 1, "download", 40, 0),
        ).forEach { r ->
            db.insert("files", null, ContentValues().apply {
                put("_id", r[0] as Int); put("_data", r[1] as String); put("_display_name", r[1] as String)
                put("mime_type", r[2] as String); put("media_type", r[3] as Int); put("bucket_id", r[4] as String)
                put("date_modified", r[5] as Int); put("duration", r[6] as Int); put("_size", 100); put("width", 640); put("height", 480)
            })
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query("files", projection, selection, args, null, null, sort)

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null.also { db.insert("files", null, values) }
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MediaCursorLoaderTest {
    private fun load(folder: SSZLocalMediaFolder, mediaType: Int): List<SSZLocalMedia> {
        val cursor = MediaCursorLoader.createLoader(RuntimeEnvironment.getApplication(), folder, mediaType).loadInBackground()!!
        return generateSequence { if (cursor.moveToNext()) SSZLocalMedia.valueOf(cursor) else null }.toList().also { cursor.close() }
    }

    private fun folder(id: String, name: String): SSZLocalMediaFolder {
        val row = android.database.MatrixCursor(arrayOf("bucket_id", "bucket_display_name", "uri", "count"))
        row.addRow(arrayOf(id, name, null, "0"))
        row.moveToFirst()
        return SSZLocalMediaFolder.valueOf(row)
    }

    @Test
    fun galleryListsTheChosenAlbumAndType() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val all = folder(SSZLocalMediaFolder.ALBUM_ID_ALL, "All")

        // Newest first; the gif is no supported picture type.
        assertEquals(listOf("/dl/c.png", "/dcim/a.jpg"), load(all, 1).map { it.path })
        assertEquals(listOf("/dl/c.png", "/dcim/b.mp4", "/dcim/a.jpg"), load(all, 0).map { it.path })

        val camera = load(folder("camera", "Camera"), 2)
        assertEquals(listOf("/dcim/b.mp4"), camera.map { it.path })
        assertEquals(true, camera[0].isVideo)
        assertEquals(5000L, camera[0].duration)
    }

    @Test
    fun galleryLeavesOutEmptyFilesWhenListingPicturesAndVideos() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        // A picture whose file is empty, as an interrupted copy leaves it.
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaCursorLoader.FILES_URI, ContentValues().apply {
            put("_id", 5); put("_data", "/dl/e.png"); put("_display_name", "/dl/e.png"); put("mime_type", "image/png")
            put("media_type", 1); put("bucket_id", "download"); put("date_modified", 50); put("_size", 0)
        })

        assertEquals(listOf("/dl/c.png", "/dcim/b.mp4", "/dcim/a.jpg"),
            load(folder(SSZLocalMediaFolder.ALBUM_ID_ALL, "All"), 0).map { it.path })
    }

    @Test
    fun closingTheAudioListLeavesTheAlbumLoaderOfTheSamePage() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val album = LocalMediaManager(page, null, "", 1)
        val audio = LocalMediaManager(page, null, "", 4)
        album.readLocalMedia()
        audio.readLocalMedia()

        audio.destroy()

        assertTrue(LoaderManager.getInstance(page).getLoader<Cursor>(1) is AlbumCursorLoader)
    }
}
