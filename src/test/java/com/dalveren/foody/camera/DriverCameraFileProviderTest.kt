package com.dalveren.foody.camera

import android.os.Environment
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DriverCameraFileProviderTest {
    @Test
    fun sharesACapturedPictureThroughTheManifestProvider() {
        val context = RuntimeEnvironment.getApplication()
        val picture = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.jpg").apply { writeText("jpeg") }

        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider.imagefile", picture)

        assertEquals("content://com.dalveren.foody.driver.fileprovider.imagefile/pictures/shot.jpg", uri.toString())
        assertEquals("image/jpeg", context.contentResolver.getType(uri))
        assertEquals("jpeg", context.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }
}
