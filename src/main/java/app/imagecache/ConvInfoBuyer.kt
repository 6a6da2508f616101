/*
 * Extension properties that read the buyer id and buyer info from the per-business section of a
 * ConvInfo that matches its bizId. Other ids, and missing sections, give null.
 */
package app.imagecache

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo

// Business ids: 1 food, 4 SPX Instant, 6 buyer-driver
val ConvInfo.buyerId
    get() = when (bizId) {
        1 -> convInfoContent?.foodConvInfo?.buyerId
        4 -> convInfoContent?.spxConvInfo?.buyerId
        6 -> convInfoContent?.buyerDriverConvInfo?.buyerId
        else -> null
    }

val ConvInfo.buyerInfo
    get() = when (bizId) {
        1 -> convInfoContent?.foodConvInfo?.buyerInfo
        4 -> convInfoContent?.spxConvInfo?.buyerInfo
        6 -> convInfoContent?.buyerDriverConvInfo?.buyerInfo
        else -> null
    }
