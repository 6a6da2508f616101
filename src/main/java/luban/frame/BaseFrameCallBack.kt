/*
 * Contract for receiving each display frame's timestamp in nanoseconds.
 */
package luban.frame

interface BaseFrameCallBack {

    fun onFrame(frameTimeNanos: Long)

}
