package badge

import androidx.lifecycle.LiveData

/** One badge value that a [BadgeManager] merges with the others it holds. */
interface BadgeSource {
    val liveData: LiveData<BadgeInfo>
    val data: BadgeInfo?
}
