package app.livechat3

object NumberFormats {

    /**
     * 格式化数量显示
     *
     * - num < 0：基础值为空字符串，否则基础值为 num
     * - num_max = 0：展示基础值
     * - num > num_max：展示 num_max + "+"
     * - 其他情况：展示基础值
     *
     * @param num 当前数量
     * @param num_max 最大展示值
     */
    fun formatCount(num: Long, num_max: Long): String {
        // A negative num gives an empty base. formatCount(120, 99) gives "99+", and
        // formatCount(-1, 99) gives "".
        val base = if (num >= 0L) num.toString() else ""
        if (num_max == 0L) {
            return base
        }
        return if (num > num_max) {
            "$num_max+"
        } else {
            base
        }
    }
    fun parseLongOrZero(number:String): Long {
        return runCatching {
            // Non-numeric, blank or out-of-range text yields 0.
            number.toLong()
        }.getOrDefault(0L)
    }

}
