/*
 * Implements IDriverDebugOnly, marked SpearNoop, with bodies that ignore their arguments. The Unit
 * methods do nothing, startTMSDebugView returns false, the two lookups return null, and mockTokens
 * returns a TokenData whose tokens are both null.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.model.LoginBackupData
import app.model.PinMapsLocation
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class DriverDebugOnlyNoop: IDriverDebugOnly {
    override fun initTmsDebug(isTOB: Boolean) {}

    override fun startPinMapsActivity(context: Context) {}

    /**
     * Returns false for every activity and intent, including a null intent.
     */
    override fun startTMSDebugView(activity: Activity, intent: Intent?): Boolean {
        return false
    }

    override fun startToggleableTextViewTest(context: Context) {}

    override fun recordLocation(location: PinMapsLocation) {}

    override fun getBackupLoginData(): LoginBackupData? = null

    override fun backupLoginData(data: LoginBackupData) {}

    /**
     * Returns a TokenData object rather than null, so callers get a value whose two fields are
     * null.
     */
    override suspend fun mockTokens(mobile: String?, loginTime: Long): TokenData {
        return TokenData()
    }

    override suspend fun getTrackingData(key: String?, uid: String, token: String): List<String>? {
        return null
    }

    /**
     * The uid lambda is never invoked.
     */
    override suspend fun saveTrackingData(uid: () -> String, token: String, value: String) {}

    override suspend fun cleanTrackingData() {}
}
