package cloudconfig

import yc.c_2

/**
 * Top-level response wrapper. data stays null when its key is absent.
 */
class DataConfig {
    var status = 0
    var data: ImageLoaderConfig? = null
    @c_2("ab_test")
    var abTest = ""
    
    override fun toString(): String {
        return "DataConfig(status=$status, abTest='$abTest', data=$data)"
    }
}
