/*
 * Writes info logs only when at least one of the user or device checkers reports selected,
 * re-checked on every call.
 */
package app.logging2

import app.dye.DeviceDyeChecker
import app.dye.UserDyeChecker
import app.log.LoggerFacade
import kotlin.jvm.JvmStatic

/**
 * 只在任一染色條件成立時輸出日誌
 */
object Logger2 {
  val loggers: List<Selectable> = listOf(
    UserDyeChecker(),
    DeviceDyeChecker()
  )

  @JvmStatic
  fun isEnabled(): Boolean = loggers.any { it.isSelected() }

  @JvmStatic
  fun log(tag: String, messageProvider: () -> String) {
    if (isEnabled()) {
      LoggerFacade.info(tag, messageProvider)
    }
  }
}
