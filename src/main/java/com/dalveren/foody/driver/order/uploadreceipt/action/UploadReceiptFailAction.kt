package com.dalveren.foody.driver.order.uploadreceipt.action

/** Why a receipt upload asked by RN failed before it started: the error code of report 80200003. */
enum class UploadReceiptFailAction(val value: String) {
    RN_INVALID_PARAM("rn_invalid_param"),
    RN_EMPTY_PATH("rn_empty_path"),
}
