package com.dalveren.foody.driver.slc.model

/**
 * Stage of the selfie check screen: the instructions, then the check itself.
 */
enum class PageStage {
    INSTRUCTION,
    SLC,
}
