package badge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** One row's badge (a settings entry's dot); its [BadgeItemHolder] posts its value. */
open class BadgeItem : BadgeSource {
    private val mutableData = MutableLiveData<BadgeInfo>()
    override val liveData: LiveData<BadgeInfo> = mutableData
    override val data: BadgeInfo? get() = liveData.value

    fun badgeInfo(): LiveData<BadgeInfo> = liveData

    fun post(info: BadgeInfo) = mutableData.postValue(info)
}
