/*
 * Stalls the main thread in several ways so that blocking shows up: each touch-down sleeps before
 * dispatch, and one button queues short, normal, long-pending and very long Handler messages.
 * Other buttons start the pause sequence, add an idle handler, or set the touched flag directly.
 * The Handler and its queued messages belong to the activity, and onDestroy clears them.
 */
package com.dalveren.demoluban.portal.block

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.Button
import com.dalveren.luban.LuBanActivity
import com.dalveren.luban.base.logger.LLog
import demo.R
import app.pausing.PauseSequencer
import tracking.PageTracking

class BlockTestActivity : LuBanActivity(0) {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var hasTouched = false

    private fun addIdleHandler2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looper.getQueue is only available from API 23, so on older releases the click does
            // nothing.
            Looper.getMainLooper().queue.addIdleHandler(BlockTestIdleHandler())
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LLog.log(TAG, "action: ${ev?.action}")
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            try {
                // Runs on the main thread for every ACTION_DOWN, so each touch is delayed one
                // second before it reaches the views, and the flag is set only after the sleep.
                Thread.sleep(1000)
                hasTouched = true
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid)

        findViewById<Button>(R.id.media_grid).setOnClickListener {
            // Measure `Handler` block
            repeat(100) {
                // Each of the 100 messages sleeps 10 ms, so together they hold the main looper for
                // about 1000 ms, back to back.
                mainHandler.post {
                    Thread.sleep(10)
                    LLog.log(TAG, "Test aggregate messages")
                }
            }

            mainHandler.post {
                Thread.sleep(100)
                LLog.log(TAG, "Test Normal Message")
            }

            repeat(100) {
                // 3 * 60 * 1000 = 180000 ms, so these 100 messages stay pending in the queue for
                // three minutes unless removed.
                mainHandler.postDelayed({
                    LLog.log("test", "Test Pending Messages")
                }, 3 * 60 * 1000)
            }

            mainHandler.post {
                // Sleeps 510 ms, holding the looper far longer than any single message above.
                Thread.sleep(510)
                LLog.log("test", "Test Fat Messages")
            }
        }

        findViewById<Button>(R.id.preview).setOnClickListener {
            PauseSequencer.runSequence()
        }

        // add idle handler 2
        findViewById<Button>(R.id.media_count).setOnClickListener {
            addIdleHandler2()
        }

        // add Flag
        findViewById<Button>(R.id.tag).setOnClickListener {
            // Sets the same flag as a touch-down, without the one-second sleep.
            hasTouched = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null token removes every queued message, including the three-minute delayed ones, so
        // none run after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun getPageTracking(): PageTracking {
        return BlockTestPageTracking()
    }

    companion object {
        private const val TAG = "LooperActivity"
    }
}
