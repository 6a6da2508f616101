package com.dalveren.foody.driver.gallery

import android.app.Activity
import android.content.Context
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.localmedia.LocalMedia
import app.res.values2.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.R
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import com.tencent.mmkv.MMKV
import mediaselector.selection.MediaViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import permission.ExtraPermissions
import selector.CameraModule
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotoSelectorActivityTest {

    /** The phone's picture store with one photo in it. */
    class OnePhotoStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(7L, photo.absolutePath, "image/jpeg", 640, 480)) }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        lateinit var photo: File
    }

    @Test
    fun aPhotoPickedOnTheSelectorOpenedByItsRouteGoesBackToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        photo = File(app.filesDir, "DCIM/photo.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        Robolectric.setupContentProvider(OnePhotoStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(*ExtraPermissions.PERMISSIONS)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)

        ARouter.getInstance().build("/driver/photo_selector").navigation(app)
        val activity = Robolectric.buildActivity(PhotoSelectorActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun View.list(): RecyclerView? = this as? RecyclerView
            ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).list() } }
        val list = activity.findViewById<View>(R.id.story_gallery_view).list()!!
        val deadline = System.currentTimeMillis() + 60_000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // A second later (the cell drops taps within 350 ms of the last) the driver taps the photo (its badge plays the
        // check animation) and confirms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<View>(R.id.tv_complete).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(1, result.getIntExtra(MediaSelectorActivity.RESULT_CODE_KEY, 0))
        assertTrue(result.getStringExtra(MediaSelectorActivity.RESULT_MEDIA_LIST_DATA_KEY)!!.contains(photo.absolutePath))
    }

    @Test
    fun aCellResetAndBoundAgainToTheSamePhotoLoadsItsThumbnailAgain() {
        val app = RuntimeEnvironment.getApplication()
        val loads = ArrayList<Uri?>()
        val loader = object : ImageLoader {
            override fun loadImage(context: Context, imageView: AppCompatImageView, uri: Uri?) { loads.add(uri) }
            override fun pauseRequests() {}
            override fun resumeRequests() {}
        }
        val cell = LayoutInflater.from(app).inflate(CameraModule.pictureItemLayout, null)
        val holder = MediaViewHolder(cell, app, loader, true, AlphaAnimation(0f, 1f))
        val media = LocalMedia(path = "/DCIM/photo.jpg", uriArg = Uri.parse("file:///DCIM/photo.jpg"))

        // The cell is reset (its thumbnail cleared), as a tap on a path that can't be opened does, then bound again.
        holder.bindMedia(media)
        holder.resetViews()
        holder.bindMedia(media)

        assertEquals(2, loads.size)
    }
}
