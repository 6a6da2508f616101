/*
 * Shows a debug menu whose buttons open the APM simulation screen and the APM problems screen. The
 * other three buttons get click listeners with empty bodies, so tapping them has no effect. It
 * also builds a view event for the screen.
 */
package com.dalveren.foody.driver.apm.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalveren.foody.driver.global.init.tasks.apm.ApmSimulateActivity
import com.dalveren.hamster.core.preview.ApmProblemsActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.luban.LuBanActivity
import app.tracking2.EventFactory

class ApmMenuActivity : LuBanActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apm_menu)
        // Must follow setContentView, because findViewById needs the inflated layout.
        initViews()
    }

    fun initViews() {
        findViewById<View>(R.id.performance_issue).setOnClickListener {
            val intent = Intent(this, ApmSimulateActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.show_apm_problems).setOnClickListener {
            startActivity(Intent(this, ApmProblemsActivity::class.java))
        }
        findViewById<View>(R.id.show_debug_window).setOnClickListener {

        }
        findViewById<View>(R.id.hide_debug_window).setOnClickListener {

        }
        findViewById<View>(R.id.show_net_obmebex).setOnClickListener {

        }
        // Built on each onCreate, after all listeners are set.
        EventFactory.buildViewEvent("ApmMenuActivity")
    }

}
