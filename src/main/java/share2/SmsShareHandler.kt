/*
 * Shares SmsData by handing its text and phone number to SharingHelper.sendSms.
 */
package share2

import android.app.Activity
import com.dalveren.sharing.model.ShareResult
import com.dalveren.sharing.sms.SmsData
import app.share2.ShareHandler
import app.share2.SharingHelper

class SmsShareHandler : ShareHandler<SmsData>() {
  override fun getDataType(): Class<SmsData> {
    return SmsData::class.java
  }

  override fun canShare(data: SmsData): Boolean {
    // Refuses empty text.
    return data.text.length > 0
  }

  override suspend fun doShare(activity: Activity, data: SmsData): ShareResult {

    SharingHelper.sendSms(activity, data.text, data.phoneNumber)
    // Success is reported as soon as sendSms returns.
    return ShareResult.createSuccessResult()
  }
}
