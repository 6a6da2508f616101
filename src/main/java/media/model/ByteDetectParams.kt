/*
 * Detection parameters whose pixel data is a mutable, nullable byte array.
 */
package media.model

import com.dalveren.sz.sysalia.function.detect.bean.SSZDetectParam

class ByteDetectParams : SSZDetectParam() {

    var data: ByteArray? = null

}
