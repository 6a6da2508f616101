package app.callback6

/**
 *  业务异常， 用于返回错误信息
 */
class CameraException(msg: String) : RuntimeException(msg)
