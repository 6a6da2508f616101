package dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ids.ViewIds
import app.media.ui.ToastController
import bottombar.action.TrimAction
import com.dalveren.foody.driver.R
import com.dalveren.sz.player.business.BaseBusinessVideoPlayer
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.MediaSdkJobsTest
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZMediaStitchConfig
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplatePreviewActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTrimmerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.time.Duration

/** The media editor's dialogs, each opened by the page that shows it, with the host of [MediaSdkJobsTest]. */
@RunWith(RobolectricTestRunner::class)
class MediaDialogsTest {
    private val jobs = MediaSdkJobsTest()

    @Before
    fun host() {
        jobs.tmp.create()
        jobs.host()
    }

    @After
    fun stop() {
        jobs.stop()
        jobs.tmp.delete()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** The text [dialog] shows in its view [id], null when that view is hidden. */
    private fun shown(dialog: Dialog, id: Int): String? =
        dialog.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun trimmerBackAsksToDiscardAndItsButtonClosesThePage() {
        val trimmer = jobs.editorFromTheEditPage(TrimAction::class.java, SSZMediaTrimmerActivity::class.java)
        trimmer.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

        // ConfirmDialog through DialogHelper2.showConfirm: its title and both buttons, no message.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(string(R.string.confirm_dialog_title), shown(dialog, ViewIds.titleText))
        assertEquals(null, shown(dialog, ViewIds.messageText))
        assertEquals(string(R.string.negative_button_text), shown(dialog, ViewIds.negativeButton))
        assertEquals(string(R.string.positive_button_text), shown(dialog, ViewIds.positiveButton))

        dialog.findViewById<View>(ViewIds.positiveButton).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(trimmer.isFinishing)
    }

    /** The editor's video player, whose playback runs in the native engine (not on the JVM): it counts its starts. */
    @Implements(BaseBusinessVideoPlayer::class)
    class ShadowPlayerStarts {
        @Implementation
        fun start() { starts++ }

        companion object {
            var starts = 0
        }
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class, ShadowPlayerStarts::class])
    fun stitchTrimmerShowsItsGuideUntilConfirmed() {
        // The host's video, and a job whose config asks to stitch onto it (the config has no setter for it).
        val video = jobs.editPageOnAVideo(jobs.newJob()).mediaEditView.currentEntity.path
        for ((key, value) in mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "320",
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "240", MediaMetadataRetriever.METADATA_KEY_DURATION to "4000")) {
            ShadowMediaMetadataRetriever.addMetadata(video, key, value)
        }
        val jobId = jobs.newJob()
        SSZMediaGlobalConfig::class.java.getDeclaredField("stitchConfig").apply { isAccessible = true }
            .set(SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig,
                SSZMediaStitchConfig().apply { stitchId = "s1"; stitchVideoPath = video; stitchTrimMaxTime = 4000 })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openTrimToStitchWithJobId(host, jobId)
        val started = generateSequence { shadowOf(host).nextStartedActivity }
            .first { it.component?.className == SSZMediaTrimmerActivity::class.java.name }
        Robolectric.buildActivity(SSZMediaTrimmerActivity::class.java, started).create().start()
        shadowOf(Looper.getMainLooper()).idle()

        // GuideDialog: the stitch guide's image (its animation can't load here), title, description and confirm.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(ViewIds.failImage).visibility)
        assertEquals(string(R.string.stitch_guide_content), shown(dialog, ViewIds.titleText))
        assertEquals(string(R.string.stitch_guide_description), shown(dialog, ViewIds.messageText))
        assertEquals(string(R.string.stitch_guide_confirm), shown(dialog, ViewIds.confirmButton))

        // "Confirm" closes the guide and starts the trimmer's playback.
        val starts = ShadowPlayerStarts.starts
        dialog.findViewById<View>(ViewIds.confirmButton).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(starts + 1, ShadowPlayerStarts.starts)
    }

    @Test
    fun templatePreviewProgressShowsItsLabelAndClosesAtTheEnd() {
        // The template preview builds its progress dialog with its views; "save" shows it over the export.
        val preview = Robolectric.buildActivity(SSZMediaTemplatePreviewActivity::class.java).get()
        preview.initView()
        val progress = preview.loadingController
        progress.setPosition(0, 300)
        progress.show()

        val dialog = progress.dialog
        assertTrue(dialog.isShowing)
        assertEquals(string(R.string.progress_dialog_label) + "...", shown(dialog, ViewIds.progressLabel))

        // The export done: the wheel runs on to 100%, which the percentage shows and which closes the dialog.
        val heard = mutableListOf<String>()
        progress.completeListener = ProgressDialog.CompleteListener { heard.add("complete") }
        progress.finish()
        val root = dialog.window!!.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        repeat(50) {
            if (dialog.isShowing) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                root.draw(canvas)
            }
        }
        assertEquals("100%", dialog.findViewById<TextView>(ViewIds.progressPercent).text.toString())
        assertFalse(dialog.isShowing)
        assertTrue(heard.isNotEmpty())
    }

    @Test
    fun toastControllerActionSheetShowsItsRowsAndPassesTheirTaps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = ToastController(activity, null)
        val heard = mutableListOf<String>()
        controller.dialogListener = object : ActionSheetDialog2.Listener {
            override fun onAction(dialog: Dialog, flag: Boolean) { heard.add("cancel $flag") }
            override fun onSecondary(dialog: Dialog) { heard.add("second") }
            override fun onTertiary(dialog: Dialog) { heard.add("first") }
        }
        controller.showDialogWithListeners()

        // ActionSheetDialog2: its two options and its cancel row.
        val dialog = controller.dialog.dialog
        assertTrue(dialog.isShowing)
        assertEquals(string(R.string.action_sheet_first_option), shown(dialog, ViewIds.firstOptionButton))
        assertEquals(string(R.string.action_sheet_second_option), shown(dialog, ViewIds.positiveButton))
        assertEquals(string(R.string.negative_button_text), shown(dialog, ViewIds.negativeButton))

        for (row in listOf(ViewIds.firstOptionButton, ViewIds.positiveButton, ViewIds.negativeButton)) {
            dialog.findViewById<View>(row).performClick()
        }
        assertEquals(listOf("first", "second", "cancel false"), heard)
    }
}
