package com.dalveren.foody.driver.user.model.datamapping

/**
 * The driver's auto-accept setting; status is the number stored in K_AUTO_ACCEPT_SCHEDULE and
 * sent as auto_accept_enable (0 off, 1 on; DISABLED is never sent).
 */
enum class AutoAcceptStatus(val status: Int) {
    OFF(0),
    ON(1),
    DISABLED(2),
}
