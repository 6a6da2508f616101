package app.photo

import java.io.Serializable
import yc.c_2

//单张图片的数据
data class PhotoData(
  @c_2("url")
  val url: String = "",
  @c_2("photoType")
  val photoType: Int = 3,
  @c_2("thumbUrl")
  val thumbUrl: String = "",
  @c_2("thumbPhotoType")
  val thumbPhotoType: Int = 3
) : Serializable
