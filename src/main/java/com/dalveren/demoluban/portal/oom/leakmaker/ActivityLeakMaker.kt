/*
 * Makes an activity leak on purpose: the finished activity stays reachable from a static list. The
 * maker hands its inherited items list to the companion and then starts the activity. On creation,
 * the activity adds itself to that list and finishes at once.
 */
package com.dalveren.demoluban.portal.oom.leakmaker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.batch.Batch

class ActivityLeakMaker : Batch() {

    /** Start activity that is leaked - see [LeakedActivity].*/
    override fun startLeakActivity(context: Context?) {
        LeakedActivity.retainActivities(items)
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it; with a null context,
        // nothing is started.
        Intent(context, LeakedActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }.let { context?.startActivity(it) }
    }

    class LeakedActivity : AppCompatActivity() {

        companion object {
            var retainedActivities: MutableList<Any> = mutableListOf()

            fun retainActivities(activities: MutableList<Any>) {
                // Stores the list by reference, so each added activity also lands in the caller's
                // items.
                retainedActivities = activities
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            retainedActivities.add(this)
            // Finishing right after adding itself leaves a destroyed activity held by the list.
            finish()
        }
    }
}
