package entity

/** The props of the RN SLC error page (@shopee-rn/main/SLC_ERROR) that the check page opens. */
data class RnErrorData(
    val errCode: Int,
    val title: String? = null,
    val desc: String? = null,
    val scene: Int? = null,
    val iconTextCode: Int? = null,
    val messageCode: Int? = null,
    val closeButtonText: String? = null,
    val reportNo: String? = null,
)
