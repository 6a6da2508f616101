package app.photo

import java.io.Serializable
import yc.c_2

/**
 * With defaults, the view starts at position 0 and shows the fail status.
 */
data class PhotoViewData(
  @c_2("currentPosition")
  val currentPosition: Int = 0,
  @c_2("photoDataList")
  val photoDataList: ArrayList<PhotoData> = ArrayList(),
  @c_2("isNeedShowFailStatus")
  val isNeedShowFailStatus: Boolean = true
) : Serializable
