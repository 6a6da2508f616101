/*
 * Routes push type 116 to TransactionBody and, as the fallback, opens the transactions screen.
 */
package transaction

import android.net.Uri
import app.push.processor.NotificationRouter

object TransactionRoute : NotificationRouter<TransactionBody>() {
    override val pushType: Int = 116
    override val bodyClass: Class<TransactionBody> = TransactionBody::class.java

    override fun getFallbackUri(body: TransactionBody): Uri {
        // Only actionType is forwarded, so an actionType of 2 yields a trailing ?actionType=2.
        return Uri.parse("foody://driver/rn/@shopee-rn/main/TRANSACTIONS").buildUpon()
            .appendQueryParameter("actionType", body.actionType.toString())
            .build()
    }
}
