/*
 * Lazily creates the one SlcServiceImpl and hands it out as SlcService.
 */
package app.slc

import app.common.LazyFactory

internal object SlcServiceHolder {
    private val serviceLazy = LazyFactory.create<SlcService> {
        SlcServiceImpl()
    }

    fun getService(): SlcService = serviceLazy.value

}
