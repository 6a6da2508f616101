package app.photo

import java.io.Serializable
import com.google.gson.annotations.SerializedName

//单张图片的数据
data class PhotoData(
  @SerializedName("url")
  val url: String = "",
  @SerializedName("photoType")
  val photoType: Int = 3,
  @SerializedName("thumbUrl")
  val thumbUrl: String = "",
  @SerializedName("thumbPhotoType")
  val thumbPhotoType: Int = 3
) : Serializable
