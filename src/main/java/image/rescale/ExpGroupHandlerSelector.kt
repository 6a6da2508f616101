/*
 * Maps the cached experiment group to its handler. Each call creates a new handler instance, so
 * handlers hold no state between requests.
 */
package image.rescale

import com.dalveren.sz.mmsimageloader.imagerescale.ImageRescaleExpGroup

object ExpGroupHandlerSelector {

    fun selectHandler(): ExpGroupHandler {
        return when (ImageRescaleExpGroupProvider.expGroup) {
            ImageRescaleExpGroup.GROUP_A -> ExpGroupAHandler()
            ImageRescaleExpGroup.GROUP_B -> ExpGroupBHandler()
            ImageRescaleExpGroup.GROUP_C -> ExpGroupCHandler()
            ImageRescaleExpGroup.DEFAULT -> ExpGroupDefaultHandler()
        }
    }

}
