/*
 * Models one benefit read from JSON by Gson through its SerializedName keys, and passes it between
 * Android components as a Parcelable. The image and icon paths are stored raw in private fields.
 * The public getters pass them through ImageUrlResolver with the argument 4506 each time they are
 * read. writeToParcel and createFromParcel must handle the same fields in the same order, because
 * a Parcel has no field names and is read back strictly in sequence.
 */
package app.benefit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import image.ImageUrlResolver

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Any key
 * missing from the JSON then keeps its default value.
 */
data class Benefit(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("benefit_status")
    val benefitStatus: Int? = null,
    @SerializedName("benefit_name")
    val benefitName: String = "",
    @SerializedName("benefit_image")
    private val _benefitImage: String? = null,
    @SerializedName("benefit_icon")
    private val _benefitIcon: String? = null,
    @SerializedName("valid_start_time")
    val validStartTime: String? = null,
    @SerializedName("valid_end_time")
    val validEndTime: String? = null,
    @SerializedName("benefit_type")
    val benefitType: Int? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("merchant_name")
    val merchantName: String? = null,
    @SerializedName("merchant_usage_type")
    val merchantUsageType: Int? = null,
    @SerializedName("merchant_usage_desc")
    val merchantUsageDesc: String? = null,
    @SerializedName("benefit_desc")
    val benefitDesc: String? = null,
    @SerializedName("usage_desc")
    val usageDesc: String? = null,
    @SerializedName("terms_and_conditions")
    val termsAndConditions: String? = null,
) : Parcelable {

    /** The benefit's id, under the name its callers use. */
    val benefitId: String get() = id

    /**
     * The resolved URL is worked out again on every read and is not cached. A null raw path gives
     * null without calling the resolver.
     */
    val benefitIcon: String? get() = _benefitIcon?.let { ImageUrlResolver.resolve(it, 4506) }
    val benefitImage: String? get() = _benefitImage?.let { ImageUrlResolver.resolve(it, 4506) }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0
    /**
     * A nullable Int is written as a flag and then, only if present, its value. A benefitStatus of
     * 3 writes 1 and then 3, while null writes just 0. Strings go through writeString, which can
     * carry null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (benefitStatus == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(benefitStatus) }
        dest.writeString(benefitName)
        // The raw paths are parcelled, not the resolved URLs, so the receiving side resolves them
        // again through the getters.
        dest.writeString(_benefitImage)
        dest.writeString(_benefitIcon)
        dest.writeString(validStartTime)
        dest.writeString(validEndTime)
        if (benefitType == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(benefitType) }
        dest.writeString(url)
        dest.writeString(merchantName)
        if (merchantUsageType == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(merchantUsageType) }
        dest.writeString(merchantUsageDesc)
        dest.writeString(benefitDesc)
        dest.writeString(usageDesc)
        dest.writeString(termsAndConditions)
    }

    /**
     * Android finds a Parcelable's creator through the static field named CREATOR, which this
     * named companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<Benefit> {
        /**
         * Reads run in the same order as writeToParcel. Each Int field reads its flag first and
         * reads the value only when the flag is non-zero. id and benefitName were written from
         * non-null properties, so their reads are asserted non-null.
         */
        override fun createFromParcel(parcel: Parcel): Benefit = Benefit(
            id = parcel.readString()!!,
            benefitStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
            benefitName = parcel.readString()!!,
            _benefitImage = parcel.readString(),
            _benefitIcon = parcel.readString(),
            validStartTime = parcel.readString(),
            validEndTime = parcel.readString(),
            benefitType = if (parcel.readInt() == 0) null else parcel.readInt(),
            url = parcel.readString(),
            merchantName = parcel.readString(),
            merchantUsageType = if (parcel.readInt() == 0) null else parcel.readInt(),
            merchantUsageDesc = parcel.readString(),
            benefitDesc = parcel.readString(),
            usageDesc = parcel.readString(),
            termsAndConditions = parcel.readString(),
        )
        /**
         * Android uses this to build typed arrays when unparcelling lists of benefits.
         */
        override fun newArray(size: Int): Array<Benefit?> = arrayOfNulls(size)
    }
}
