/*
 * Combines a user profile with Gson-parsed driver metadata and exposes flags derived from them.
 * Each whitelist flag walks metaData, then driver, then whitelistRecords. It takes the first
 * record whose type equals one EnumWhitelistType value and returns that record's value. Any null
 * link, or no matching record, yields false. The check-in restriction duration follows the same
 * chain into the nested NetworkMonitorConfig and falls back to a fixed default.
 */
package driver.dto

import com.dalveren.foody.driver.user.EnumWhitelistType
import com.dalveren.foody.driver.user.model.UserProfile

data class DriverDetail(
    val userProfile: UserProfile? = null,
    val metaData: DriverWrapper? = null
) {
    /**
     * Returns false when no profile is attached; otherwise it returns the profile's own hub flag.
     */
    val isHub: Boolean
        get() = userProfile?.isHub ?: false

    /**
     * find stops at the first match, so a later duplicate of the same type is ignored. For
     * example, records [(IN_HUB, false), (IN_HUB, true)] give false. Every whitelist flag below
     * works the same way.
     */
    val isInWhiteList: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_IN_HUB.value
        }?.value ?: false

    val isReferInWhiteList: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_REFERRAL.value
        }?.value ?: false

    /**
     * Declared nullable but never null. If any link in the chain is null, or the duration itself
     * is null, the elvis operator returns 1800.
     */
    val tempRestrictCheckIn: Long?
        get() = metaData?.driver?.driverRestriction?.tempRestrictCheckIn?.duration ?: 1800L

    val isQMSFeatureWhiteList: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_QMS_FEATURE.value
        }?.value ?: false

    /**
     * Uses the same lookup as the other whitelist flags; only the enum constant being matched
     * differs.
     */
    val isCheckInNeedSlcCheck: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_DAILY_CHECKIN_FACE_VERIFICATION.value
        }?.value ?: false

    val isInfoUpdateNeedSlcCheck: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_INFO_UPDATE_FACE_VERIFICATION.value
        }?.value ?: false

    val isAccountChangePhoneNeedSlcCheck: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_TOB_ACCOUNT_UPDATE_PHONE_FACE_VERIFICATION.value
        }?.value ?: false

    val isAccountChangeEmailNeedSlcCheck: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_TOB_ACCOUNT_UPDATE_EMAIL_FACE_VERIFICATION.value
        }?.value ?: false

    val isCanShowSpxCodTos: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_SPX_INSTANT_SHOPEE_COD_CONSENT.value
        }?.value ?: false

    val isBlockCheckInWhenSlcFailed: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_DAILY_CHECKIN_LIVENESS_FAIL_BLOCK.value
        }?.value ?: false

    val isBlockCheckInWhenVectorFailed: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_DAILY_CHECKIN_VECTOR_COMPARISON_BLOCK.value
        }?.value ?: false

    val isCanShowShopeeFoodKJNTos: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_KJN_TOS.value
        }?.value ?: false

    val isNeedShowTaxpayerPop: Boolean
        get() = metaData?.driver?.whitelistRecords?.find {
            it.type == EnumWhitelistType.WHITELIST_TYPE_TAXPAYER_CONSENT_POPUP.value
        }?.value ?: false

    /**
     * Reads every derived property, so each call rescans the whitelist list once per flag. The
     * output therefore shows the computed flags and the defaulted duration, not just the two
     * stored fields.
     */
    override fun toString(): String {
        return "DriverDetail(userProfile=$userProfile, metaData=$metaData, isHub=$isHub, isInWhiteList=$isInWhiteList, isReferInWhiteList=$isReferInWhiteList, tempRestrictCheckIn=$tempRestrictCheckIn, isQMSFeatureWhiteList=$isQMSFeatureWhiteList, checkInNeedSlcCheck=$isCheckInNeedSlcCheck, infoUpdateNeedSlcCheck=$isInfoUpdateNeedSlcCheck, accountChangePhoneNeedSlcCheck=$isAccountChangePhoneNeedSlcCheck, accountChangeEmailNeedSlcCheck=$isAccountChangeEmailNeedSlcCheck, canShowSpxCodTos=$isCanShowSpxCodTos, blockCheckInWhenSlcFailed=$isBlockCheckInWhenSlcFailed, blockCheckInWhenVectorFailed=$isBlockCheckInWhenVectorFailed, canShowShopeeFoodKJNTos=$isCanShowShopeeFoodKJNTos, needShowTaxpayerPop=$isNeedShowTaxpayerPop)"
    }

    /**
     * An empty companion object lets extension functions be declared on DriverDetail.Companion.
     */
    companion object
}
