/*
 * Serializable photo-viewer payload: the starting position, the photos to show, and whether to
 * show failure status, which defaults to true.
 */
package app.photo

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class PhotoViewData(
  @SerializedName("currentPosition")
  val currentPosition: Int = 0,
  @SerializedName("photoDataList")
  val photoDataList: ArrayList<PhotoData> = ArrayList(),
  @SerializedName("isNeedShowFailStatus")
  val isNeedShowFailStatus: Boolean = true
) : Serializable
