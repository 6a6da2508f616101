package mapper

import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.dto.AutoAcceptStatusDTO

/**
 * The server's auto_accept_enable (0 off, 1 on) as the app's AutoAcceptStatus.
 */
object AutoAcceptStatusMapper {
    fun map(dto: AutoAcceptStatusDTO): AutoAcceptStatus =
        if (dto.autoAcceptEnable == AutoAcceptStatus.ON.status) AutoAcceptStatus.ON else AutoAcceptStatus.OFF
}
