package checkin

/**
 * The driver's employment status; the server sends its ordinal (UserRepository compares
 * employment_status with ACTIVE's and TERMINATE's ordinals).
 */
enum class DriverEmploymentStatus {
    UNKNOWN,
    ACTIVE,
    SUSPENDED,
    TERMINATE;

    companion object {
        /** True while the driver may work (the status is ACTIVE). */
        fun workingCheck(status: Int?): Boolean = status == ACTIVE.ordinal
    }
}
