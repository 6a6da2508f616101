/*
 * Shows the language settings screen. onCreate inflates a data-bound layout, binds a
 * LanguageViewModel as item and a LanguageHandler for callbacks, then styles the toolbar. The
 * handler is an inner class, so its callbacks reach this activity's back navigation and its view
 * model.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.base2.BaseActivity2
import app.compat.AopHelper
import app.databinding.LanguageBinding
import app.language.LanguageViewModel

@Route(path = "/driver/language")
class LanguageActivity : BaseActivity2() {

    private val viewModule: LanguageViewModel by viewModels()

    companion object {
        private const val TAG = "LanguageActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a missing layout it logs, finishes and returns, so both binding and adaptImmersion
        // are skipped.
        val binding: LanguageBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_language)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        binding.item = viewModule
        binding.languageHandler = LanguageHandler()

        // Comes after setContentView because findViewById needs the inflated toolbar.
        adaptImmersion(
            findViewById<Toolbar>(R.id.toolbar), resources.getString(R.string.language)
        )
    }

    inner class LanguageHandler {
        fun onBack() {
            this@LanguageActivity.onBackPressed()
        }

        fun applyLanguage() {
            // Hands the activity itself, not the handler, to the view model.
            viewModule.applyLanguage(this@LanguageActivity)
        }
    }
}
