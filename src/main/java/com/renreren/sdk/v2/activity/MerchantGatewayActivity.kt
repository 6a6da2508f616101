package com.renreren.sdk.v2.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.media8.BaseRequest
import renreren.sdk.storage.ActivityUtils
import renreren.sdk.storage.LogFacade
import renreren.sdk.storage.RenrerenStorage

/**
 * Hands a request to the RenreRen app's linking gateway (the activity RenreRenLauncher found and
 * stored once the app's signature was verified) and passes its result code back to whoever started
 * the launching page for a result (written from its callers, RenreRenLauncher and the installation
 * page; no source).
 */
class MerchantGatewayActivity : AppCompatActivity() {
    companion object launcher {
        private const val KEY_REQUEST_DATA = "key_request_data"
        private const val GATEWAY_REQUEST = 8193

        fun <T : Any> start(activity: T, request: BaseRequest) {
            val intent = Intent(ActivityUtils.findActivity(activity), MerchantGatewayActivity::class.java)
            intent.putExtra(KEY_REQUEST_DATA, request)
            ActivityUtils.startActivityNewTask(activity, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val gateway = Intent("renreren.app.gateway.ACTION.LINKING")
            .setClassName("com.beeasy.toppay", RenrerenStorage.getGateway() ?: "")
            .putExtra(KEY_REQUEST_DATA, intent.getSerializableExtra(KEY_REQUEST_DATA))
        try {
            startActivityForResult(gateway, GATEWAY_REQUEST)
        } catch (e: ActivityNotFoundException) {
            LogFacade.log("MerchantGatewayActivity - gateway not found")
            finishWithCode(5)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GATEWAY_REQUEST) {
            finishWithCode(RenrerenStorage.mapCode(data?.getIntExtra("com.renreren.KEY.ERROR_CODE", -1) ?: -1))
        }
    }

    private fun finishWithCode(code: Int) {
        val result = Intent()
        result.putExtra("com.renreren.KEY.ERROR_CODE", code)
        result.putExtra("com.renreren.KEY.ERROR_MSG", RenrerenStorage.getStringForCode(code))
        setResult(RESULT_OK, result)
        finish()
    }
}
