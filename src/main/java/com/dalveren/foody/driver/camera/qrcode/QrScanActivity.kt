package com.dalveren.foody.driver.camera.qrcode

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import app.databinding.CameraImportBinding
import app.log4.AppLogger
import camera.api.CameraScanCallback
import camera.api.ScanResult2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import com.dalveren.sca.camerascanner.core.CameraScanView

/**
 * The QR scan screen (route /driver/scan_code, opened for a result by ScanModuleHelper): the camera
 * scan view from the layout's stub and a torch switch. The first code found goes back to the caller
 * as "referenceOrderId", the key ScanModuleHelper reads the code from.
 */
@Route(path = "/driver/scan_code")
class QrScanActivity : BaseActivity2(), CameraScanCallback {

    lateinit var binding: CameraImportBinding
    lateinit var scanView: CameraScanView
    private var torchOn = false
    private var cameraRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qr_scan)
        scanView = binding.stubImportCameraView.viewStub!!.inflate() as CameraScanView
        scanView.setLifecycleOwner(this)
        scanView.setCameraScanCallback(this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rtvFlashLight.setOnClickListener {
            torchOn = !torchOn
            if (torchOn) scanView.getActiveView().turnOnTorch() else scanView.getActiveView().turnOffTorch()
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanView.startScan()
        } else if (!cameraRequested) {
            cameraRequested = true
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            scanView.startScan()
        }
    }

    override fun onPause() {
        scanView.stopScan()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        cameraRequested = false
    }

    override fun onSpotSuccess(result: List<ScanResult2>) {
        val code = result.firstOrNull { !it.text.isNullOrEmpty() }?.text
        if (code == null) {
            scanView.resumeScan()
            return
        }
        AppLogger.info(TAG, "scanned $code")
        setResult(RESULT_OK, Intent().putExtra("referenceOrderId", code))
        finish()
    }

    override fun onSpotError(e: Exception?) {
        AppLogger.warn(TAG, "spot error: $e")
    }

    override fun onStartCameraError(e: Exception?) {
        AppLogger.warn(TAG, "camera error: $e")
    }

    override fun onStartCamera() {}

    override fun onStartCameraSuccess() {}

    override fun onStartSpot() {}

    override fun onStopSpot() {}

    companion object {
        private const val TAG = "QrScanActivity"
        private const val REQUEST_CAMERA = 10002
    }
}
