/*
 * A debug screen that dumps the current config as one "key : value" line per entry. The config is
 * turned into a JSON object, and each key is appended with its value. Each key part is styled in
 * brand colour and bold italic. The whole text goes into a single TextView.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.config4.ConfigHolder
import json.toJsonObject

@Route(path = "/driver/debug/config")
class DriveConfigInfoActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing layout is logged and the activity is finished instead of crashing.
        try {
            setContentView(R.layout.activity_config_info)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        setTitle("Config Info")
        val config = ConfigHolder.configManager.config
        val builder = SpannableStringBuilder()
        config.toJsonObject().apply {
            // A null key set appends nothing, which leaves the text view empty.
            keySet()?.forEach {
                val key = "$it : "
                val value = "${get(it)}\n"
                // For example, with 10 characters already built and key "id : ", the spans cover
                // 10 to 15, so only the key is styled.
                val start = builder.length

                builder.append(key).append(value)

                // INCLUSIVE_EXCLUSIVE keeps the style from spreading into the value text that
                // follows the key.
                builder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.brand)),
                    start,
                    start + key.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                builder.setSpan(
                    StyleSpan(Typeface.BOLD_ITALIC),
                    start,
                    start + key.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        findViewById<TextView>(R.id.config_info).text = builder
    }

}
