/*
 * Enumerates user whitelist categories, each carrying a fixed integer code that getValue reads
 * back. The codes are neither contiguous nor in declaration order (48 comes before 38, and 37
 * comes after 16), so ordinal() cannot stand in for them and lookups should go by code.
 */
package com.dalveren.foody.driver.user;

/**
 * 用户白名单类型
 */
public enum EnumWhitelistType {

    /**
     * 缺省情况
     */
    WHITELIST_TYPE_DEFAULT(0),

    /**
     * 是否为 inhub 用户
     */
    WHITELIST_TYPE_IN_HUB(1),

    /**
     * SAME DAY DELIVERY 培训状态
     */
    WHITELIST_TYPE_SPX_SAME_DAY_TRAINING(5),

    /**
     * QMS 功能白名单
     */
    WHITELIST_TYPE_QMS_FEATURE(7),

    /**
     * 哪些可以做daily check-in的人脸验证
     */
    WHITELIST_TYPE_DAILY_CHECKIN_FACE_VERIFICATION(8),

    /**
     * 活体检测失败多次后，恢复打卡
     */
    WHITELIST_TYPE_DAILY_CHECKIN_LIVENESS_FAIL_BLOCK(9),

    /**
     * 人脸比对失败，多次失败后恢复
     */
    WHITELIST_TYPE_DAILY_CHECKIN_VECTOR_COMPARISON_BLOCK(10),

    /**
     * 多人脸实名认证白名单
     */
    WHITELIST_TYPE_INFO_UPDATE_FACE_VERIFICATION(11),

    /**
     * ToB 账号人脸修改手机号白名单
     */
    WHITELIST_TYPE_TOB_ACCOUNT_UPDATE_PHONE_FACE_VERIFICATION(16),

    /**
     * ToB 账号人脸修改邮箱白名单
     */
    WHITELIST_TYPE_TOB_ACCOUNT_UPDATE_EMAIL_FACE_VERIFICATION(37),

    WHITELIST_TYPE_SPX_INSTANT_SHOPEE_COD_CONSENT(27),

    /**
     * 快递柜服务协议白名单
     */
    WHITELIST_TYPE_KJN_TOS(48),

    /**
     * 司机邀新活动白名单
     */
    WHITELIST_TYPE_REFERRAL(38),

    /**
     * 对COD订单填写TIN确认书是否弹出的白名单
     */
    WHITELIST_TYPE_TAXPAYER_CONSENT_POPUP(56)
    ;

    /**
     * Integer code of the category, fixed at construction; every constant here has a distinct one.
     */
    private final int value;

    EnumWhitelistType(final int value) {
        this.value = value;
    }

    /**
     * Returns the code, for example 8 for WHITELIST_TYPE_DAILY_CHECKIN_FACE_VERIFICATION.
     */
    public final int getValue() {
        return this.value;
    }

}
