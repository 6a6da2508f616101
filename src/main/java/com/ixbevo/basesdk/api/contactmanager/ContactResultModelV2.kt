package com.ixbevo.basesdk.api.contactmanager

import androidx.annotation.Keep

import xc.k

import yc.c_2

@Keep
data class ContactResultModelV2(
        @c_2("contact_number") var contactNumber: String = "",
        @c_2("contact_names") var contactNames: Set<String> = mutableSetOf(),
        @c_2("data_value") var dataJson: k = k()
)
