package com.dalveren.luban.api.image

/**
 * dataSize is optional and stays null unless the caller passes it.
 */
interface IImageCallback {
  enum class ImageEventType {
    DOWNLOAD, DECODE
  }

  /**
   * @param url 图片url
   * @param startTime 开始时间
   * @param cost 耗时
   */
  fun onImageLoad(
    eventType: ImageEventType,
    url: String,
    startTime: Long,
    cost: Long,
    dataSize: Int? = null
  )
}
