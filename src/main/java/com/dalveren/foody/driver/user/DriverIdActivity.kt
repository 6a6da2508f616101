/*
 * Shows the user profile's id as text and as a barcode, with a button that copies the id. onCreate
 * inflates the layout and wires the toolbar. It then observes the view model's profile and asks it
 * to refresh. Each profile it receives updates the stored id and redraws the barcode. The copy
 * button only reads that stored id.
 */
package com.dalveren.foody.driver.user

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import app.base2.BaseActivity2
import checkin.UserViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.databinding.ActivityDriverIdBinding
import app.device5.BarCodeUtils

/**
 * Page for display driver id in BarCode
 */
@Route(path = "/driver/driver_id")
class DriverIdActivity : BaseActivity2() {

    private lateinit var mBinding: ActivityDriverIdBinding
    /**
     * Stays null until the first profile arrives; the copy button does nothing while this is null
     * or blank.
     */
    private var mDriverId: String? = null
    private lateinit var toolbar: RobotoToolBar

    private val viewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDriverIdBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)

        toolbar = findViewById(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.driver_id_title))
        toolbar.setNavigationOnClickListener { finish() }

        // Bound to this activity's lifecycle; every new profile replaces the stored id and
        // redraws, so a refreshed id updates both.
        viewModel.userProfile.observe(this) {
            mDriverId = it.id
            displayBarCode(it.id)
        }

        viewModel.refreshUserInfo()

        mBinding.tvCopy.setOnClickListener {
            // Tapping copy before the profile loads is silently ignored.
            if (mDriverId.isNullOrBlank()) return@setOnClickListener
            val id = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            id?.setPrimaryClip(ClipData.newPlainText("driverId", mDriverId))
            ToastUtil.showToastRes(this, R.string.driver_id_copied, 0)
        }
    }

    private fun displayBarCode(driverId: String) {
        // A blank id leaves the previous text and barcode on screen.
        if (driverId.isBlank()) return

        mBinding.tvDriverId.text =
            String.format(resources.getString(R.string.driver_id), driverId)

        // Deferred until after layout; read directly in onCreate the view's width and height would
        // still be 0.
        mBinding.imgBarCode.post {
            val height = mBinding.imgBarCode.height
            val width = mBinding.imgBarCode.width

            // The bitmap matches the view's measured size; a null result keeps the old image.
            BarCodeUtils.createBarcodeBitmap(
                driverId,
                width,
                height
            )?.let { bitmap ->

                mBinding.imgBarCode.setImageBitmap(bitmap)
            }
        }

    }
}
