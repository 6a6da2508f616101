package com.dalveren.foody.push.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started by the push daemon when a packet arrives while no client is bound: starting it brings up the
 * main process, whose push init binds the daemon again and queries the queued packets; PushMessageService
 * stops it on terminate. It does no work of its own.
 */
class PushStubService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY
}
