/*
 * Detection parameters that also carry a Bitmap, along with the size, rotation and format passed
 * to SSZDetectParam.
 */
package media.model

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.function.detect.bean.SSZDetectParam

class BitmapDetectParams : SSZDetectParam {

    constructor() : super()

    constructor(bmp: Bitmap, width: Int, height: Int, rotation: Int, format: Int)
            : super(width, height, rotation, format) {
        this.bitmap = bmp
    }

    /**
     * Set only by the five-argument constructor; the no-argument constructor leaves it null.
     */
    var bitmap: Bitmap? = null
        private set

}
