package com.dalveren.android.uploads3

/** Who may read an object uploaded to S3: the "acl" form value of the upload. */
enum class ACLType(val value: Int) {
    PRIVATE(0),
    PUBLIC_READ(1)
}
