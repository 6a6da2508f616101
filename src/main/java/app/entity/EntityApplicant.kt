package app.entity

import yc.c_2

/**
 * Both fields default to null, so the object can be built with any key absent.
 */
data class EntityApplicant(
    @c_2("id") val id: String? = null,
    @c_2("apply_status") val applyStatus: Int? = null
)
