package com.dalveren.foody.driver.test

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.google.gson.JsonObject
import app.servicelocator.ServiceLoader

/**
 * Debug page of the selfie check (SLC): one button per error the check can end in; each opens the React Native SLC
 * error page with that error code, as the check itself does (SlcActivity's openRnErrorPage).
 */
@Route(path = "/driver/debug/slc")
class SLCErrorTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for ((errCode, name) in ERRORS) {
            list.addView(Button(this).apply {
                text = "$errCode $name"
                setOnClickListener { openErrorPage(errCode) }
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    /** Opens the SLC error page for [errCode]; the page reads the props from the push data's propsString. */
    fun openErrorPage(errCode: Int) {
        val props = JsonObject().apply { addProperty("errCode", errCode) }
        val data = JsonObject().apply {
            addProperty("moduleName", MODULE)
            addProperty("propsString", props.toString())
        }
        val container = ServiceLoader.getService(IReactService::class.java)?.getRNContainer(MODULE) ?: return
        ServiceLoader.getService(IRouterService::class.java)?.build(container)
            ?.putString("PUSH_DATA_KEY", data.toString())
            ?.buildFor(this)
    }

    companion object {
        private const val MODULE = "@shopee-rn/main/SLC_ERROR"

        /** The error codes of the SLC error page, as the selfie check opens it. */
        val ERRORS = listOf(
            1 to "failed",
            2 to "failed, limit reached",
            3 to "face not matched",
            4 to "system error",
            5 to "attempts exceeded",
            6 to "timeout",
        )
    }
}
