package ui.viewbounds

/**
 * The area covered by these rectangles ([left, top, right, bottom] each), overlaps counted once;
 * empty or inverted rectangles add nothing.
 */
fun List<IntArray>.computeUnionArea(): Int {
    val rects = filter { it.size >= 4 && it[2] > it[0] && it[3] > it[1] }
    if (rects.isEmpty()) return 0
    val xs = rects.flatMap { listOf(it[0], it[2]) }.distinct().sorted()
    var area = 0L
    for (i in 0 until xs.size - 1) {
        val x0 = xs[i]
        val x1 = xs[i + 1]
        // The vertical spans of the rectangles covering this strip, merged.
        val spans = rects.filter { it[0] <= x0 && it[2] >= x1 }.map { it[1] to it[3] }.sortedBy { it.first }
        var covered = 0L
        var start = Int.MIN_VALUE
        var end = Int.MIN_VALUE
        for ((top, bottom) in spans) {
            if (top > end) {
                if (end > start) covered += (end - start).toLong()
                start = top
                end = bottom
            } else if (bottom > end) {
                end = bottom
            }
        }
        if (end > start) covered += (end - start).toLong()
        area += covered * (x1 - x0)
    }
    return area.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}
