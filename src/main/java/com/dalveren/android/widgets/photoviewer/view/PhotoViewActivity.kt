/*
 * Shows a swipeable full-screen gallery. The photo list, the starting position and the fail-status
 * flag arrive as JSON in the EXTRA_PHOTO_DATA extra. When the JSON does not parse into
 * PhotoViewData, the activity finishes at once. Otherwise a PhotoPagerAdapter fills the ViewPager.
 * Changing pages resets the zoom on the page left behind, and a tap on a photo closes the viewer.
 */
package com.dalveren.android.widgets.photoviewer.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import app.base2.BaseActivity2
import app.json.fromJsonStringType
import app.photo.PhotoViewData
import com.alibaba.android.arouter.facade.annotation.Route
import photoviewer.PhotoPagerAdapter
import databinding.PhotoViewBinding

@Route(path = PhotoViewActivity.ROUTER_PATH)
class PhotoViewActivity : BaseActivity2() {
    companion object {
        private const val TAG = "PhotoViewActivity"
        const val EXTRA_PHOTO_DATA = "photo_data"
        const val ROUTER_PATH = "/base/photo_view"
    }

    /**
     * The position stays -1 until the photo data has been parsed.
     */
    private var mCurrentPosition = -1
    private var mPageAdapter: PhotoPagerAdapter? = null
    private lateinit var mBinding: PhotoViewBinding

    private fun init() {
        val jsonStr = intent?.getStringExtra(EXTRA_PHOTO_DATA)
        // A missing extra or unparseable JSON leaves this null, and the let block below is then
        // skipped.
        val photoViewData = jsonStr.fromJsonStringType<PhotoViewData>()
        photoViewData?.let {
            mPageAdapter = PhotoPagerAdapter(this, it.photoDataList, it.isNeedShowFailStatus)
            mBinding.viewPager.adapter = mPageAdapter
            mBinding.viewPager.currentItem = it.currentPosition
            // With the limit equal to the photo count, the pager keeps every page alive, so zoom
            // state and loaded images survive swiping.
            mBinding.viewPager.offscreenPageLimit = it.photoDataList.size
            mCurrentPosition = it.currentPosition
        }
        // initListeners still runs after finish. With no adapter, only the pager listener is
        // added, and the click listener is skipped through the null-safe call.
        if (null == photoViewData) {
            finish()
        }
        initListeners()
    }

    private fun initListeners() {
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // For example, swiping from page 2 to page 3 resets the zoom on page 2 and then
                // stores 3.
                mPageAdapter?.resetZoom(mCurrentPosition)
                // Updated after the zoom reset, so the reset targets the page just left.
                mCurrentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // A tap on any photo closes the viewer.
        mPageAdapter?.setListener(object : PhotoPagerAdapter.OnPhotoClickListener {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fullscreen flag is set before the content view is attached.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The binding has to exist before init runs, because init reads the lateinit mBinding.
        mBinding = PhotoViewBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)

        init()
    }
}
