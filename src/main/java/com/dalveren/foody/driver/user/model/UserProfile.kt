/*
 * Holds a driver's profile as parsed from JSON through the Gson field names and stored through
 * Room, with empty-string or zero defaults so that absent keys still build an object. The methods
 * derive display values from the raw fields: getAvatar picks an image address, isAvatarMissing
 * checks the same conditions without resolving anything, and isHub reads the working group.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import com.dalveren.foody.driver.user.EnumWorkingGroup
import app.support2.GlobalConfig
import com.google.gson.annotations.SerializedName
import dto.Address
import driver.dto.ServiceType
import app.mms.MmsUploadHelper

@Keep
data class UserProfile constructor(
    @PrimaryKey(autoGenerate = false)
    val id: String = "",
    @SerializedName("full_name") val name: String = "",
    @SerializedName("profile_photo") val avatarId: String = "",
    val phone: String = "",
    val email: String = "",
    val gender: Int = 0,
    val state: String = "",
    val city: String = "",
    @SerializedName("vehicle_plate_no") val vehiclePlateNo: String = "",
    @SerializedName("bank_account") val bankAccount: String = "",
    @SerializedName("emergency_contact_phone") val emergencyContactPhone: String = "",
    @ColumnInfo(defaultValue = "") @SerializedName("area_id") val area_id: String = "",
    @SerializedName("shopee_account_username") @ColumnInfo(defaultValue = "") val shopee_account_username: String = "",
    @SerializedName("belief_type") val fleetType: Int? = null,
    @SerializedName("service_type") val serviceType: ServiceType? = null,
    @SerializedName("now_id") val nowId: Int? = null,
    @SerializedName("now_uid") val nowUid: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("covid19_vaccination_status") val vaccinationStatus: Int? = null,
    @SerializedName("take_order_status") val takeOrderStatus: Int? = null,
    @SerializedName("working_group") val workingGroup: Int = 0,
    @SerializedName("tier_level") val tierLevel: Long = 0,
    @SerializedName("is_dest_navi_enabled") val isDestNaviEnable: Int = 0,
    @SerializedName("is_hub_tier_enabled") val isHubTierEnable: Int = 0,
    @SerializedName("hub_tier_level") val hubTierLevel: Long = 0,
    @SerializedName("is_update_email_face_authen_enabled") val isUpdateEmailFaceAuthEnable: Int = 0,
    @SerializedName("ic_no") val icNo: String? = null,
    @SerializedName("ic_address") val icAddress: Address? = null,
    @SerializedName("is_qms_enabled") val isQMSEnable: Int = 0
) {
    // A getter that returns the same fixed number on every call; getAvatar passes it to resolveUrl
    // as the first argument.
    private val avatarBizId: Int
        get() = 4504

    // A blank value or the literal text "null" counts as no avatar
    fun getAvatar(): String? {
        // Branches are tried in order, so a usable avatarId always wins over avatarUrl, and null
        // comes back only when both are unusable.
        return when {
            avatarId.isNotBlank() && avatarId.trim() != "null" -> {
                // The with block brings MmsUploadHelper's members into scope so resolveUrl and
                // resizeSuffix can be called on the id; it asks for a 70 by 70 variant.
                var resizeAvatarUrl = with(MmsUploadHelper) {
                    avatarId.resolveUrl(
                        avatarBizId,
                        resizeSuffix(70, 70)
                    )
                }
                // An empty result from resolveUrl falls back to GlobalConfig.getImageUrl on the
                // raw id, without the resize suffix.
                if (resizeAvatarUrl.isEmpty()) {
                    resizeAvatarUrl = GlobalConfig.getImageUrl(avatarId)
                }
                resizeAvatarUrl
            }
            // The isNullOrBlank check smart-casts avatarUrl to non-null, which lets trim be
            // called; the value is returned untrimmed.
            !avatarUrl.isNullOrBlank() && avatarUrl.trim() != "null" -> {
                avatarUrl
            }
            else -> {
                null
            }
        }
    }

    // With the default workingGroup of 0, the result depends on whether HUB's value is 0.
    val isHub: Boolean
        get() = workingGroup == EnumWorkingGroup.HUB.value

    // True exactly when neither of getAvatar's first two branches would match, so it never calls
    // the URL helpers.
    fun isAvatarMissing() = (avatarId.isBlank() || avatarId.trim() == "null") &&
            (avatarUrl.isNullOrBlank() || avatarUrl.trim() == "null")

    // Writes one "name[value]" line per field for a subset of the fields; serviceType, nowId,
    // isDestNaviEnable, icNo and icAddress are left out.
    override fun toString(): String {
        return "id[$id]\n" +
                "name[$name]\n" +
                "avatarId[$avatarId]\n" +
                "phone[$phone]\n" +
                "email[$email]\n" +
                "gender[$gender]\n" +
                "state[$state]\n" +
                "city[$city]\n" +
                "vehiclePlateNo[$vehiclePlateNo]\n" +
                "bankAccount[$bankAccount]\n" +
                "emergencyContactPhone[$emergencyContactPhone]\n" +
                "area_id[$area_id]\n" +
                "shopee_account_username[$shopee_account_username]\n" +
                "fleetType[$fleetType]\n" +
                "nowUid[$nowUid]\n" +
                "avatarUrl[$avatarUrl]\n" +
                "vaccinationStatus[$vaccinationStatus]\n" +
                "takeOrderStatus[$takeOrderStatus]\n" +
                "workingGroup[$workingGroup]\n" +
                "tierLevel[$tierLevel]\n" +
                "enableHubTier[${isHubTierEnable}]\n" +
                "hubTierLevel[${hubTierLevel}]\n" +
                "is_update_email_face_authen_enabled[${isUpdateEmailFaceAuthEnable}]\n" +
                "is_qms_enabled[${isQMSEnable}]\n"
    }
}
