package com.dalveren.react.host

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.filepicker2.FilePickerDelegate
import app.filepicker2.FilePickerPlugin
import com.dalveren.react.sdk.activity.BaseReactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class FilePickerModuleTest {
    @Test
    fun gaFilePickerCopiesThePickedFileIntoTheAppsCache() {
        val activity = Robolectric.buildActivity(BaseReactActivity::class.java).setup().get()
        val cache = File(activity.cacheDir, "picked").apply { mkdirs() }
        // As ReactPackageProvider does: the plugin rooted at an app directory, handed on by its delegate.
        val host = ReactJsHost(activity.application, listOf(FilePickerDelegate(FilePickerPlugin(cache)).create()))
        host.resume(activity)

        host.call("GAFilePicker", "pickFile", activity.reactTag, """{"fileTypes":["pdf"],"multipleSelection":false}""")
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val picker = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("application/pdf", picker.type)

        // The user picks a PDF from another app's storage.
        val picked = File(activity.getExternalFilesDir(null)!!.parentFile!!.parentFile, "other/invoice.pdf").apply {
            parentFile!!.mkdirs()
            writeText("%PDF-1.4")
        }
        host.reactContext.onActivityResult(activity, chooser.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val answer = host.awaitAnswer()!!.resolved as String
        assertTrue(answer, answer.startsWith("""{"error":0,"data":{"files":[{"uri":"file:"""))
        assertTrue(answer, answer.endsWith("""invoice.pdf","size":8}]}}"""))
    }
}
