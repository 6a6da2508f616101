/*
 * A debug screen that shows the host of foodyBaseUrl and the cookies the network service holds for
 * that URL. The cookies appear one per line as "name : value". Each name is styled in brand colour
 * and bold italic, the same way the config screen styles its keys. A copy button puts the shown
 * cookie text on the clipboard as plain text.
 */
package com.dalveren.foody.driver.test

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.my.R
import app.databinding.CookieInfoBinding
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig

@Route(path = "/driver/debug/cookie")
class DriveCookieInfoActivity : BaseActivity2() {

    private lateinit var binding: CookieInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CookieInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = "Cookie Info"

        // 展示域名
        binding.domainInfo.text = Uri.parse(GlobalConfig.foodyBaseUrl).host ?: "-"
        // 展示cookie
        val stringBuilder = SpannableStringBuilder()
        // If the network service is missing or returns no cookies, the builder stays empty and the
        // cookie view is blank.
        GlobalConfig.let {
            ServiceLoader.getService(INetworkService::class.java)
                ?.getCookies(it.foodyBaseUrl)?.forEach {cookie->
                    val key = "${cookie.name} : "
                    val value = "${cookie.value}\n"
                    val start = stringBuilder.length

                    stringBuilder.append(key).append(value)

                    // The span bounds are taken from the length before appending, so they cover
                    // only this cookie's name.
                    stringBuilder.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.brand)),
                        start,
                        start + key.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    stringBuilder.setSpan(
                        StyleSpan(Typeface.BOLD_ITALIC),
                        start,
                        start + key.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
        }
        binding.cookieInfo.text = stringBuilder

        // toString drops the spans, so the clipboard gets plain lines. If the service cast fails,
        // nothing is copied.
        binding.copyButton.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                ClipData.newPlainText("cookieInfo", binding.cookieInfo.text.toString())
            )
        }

    }
}
