/*
 * Turns a benefit's validity window, given as millisecond timestamps, into a status code and the
 * texts, colors and backgrounds shown for it. getStatus compares Clock2.now() with the window and
 * returns 1, 2 or 3, and the other status methods map that code to resources. getBenefitStatus and
 * getStatusName first parse the Benefit's String times and return null when either fails; in that
 * case toBenefitJson omits the status. getPeriodText uses daysBetween to count calendar days to
 * the start or end. Each call reads the clock again, so results change as time passes.
 */
package app.benefit.format

import android.content.Context
import app.benefit.Benefit
import ntp.Clock2
import com.google.gson.JsonObject
import com.dalveren.foody.driver.my.R
import util.parseLongOrNull
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object BenefitStatusHelper {
    /**
     * Renders the window as "start - end" in day-month-year form, using the default locale and
     * time zone. A missing or unparsable side becomes an empty string, so with both missing only
     * the dash and its spaces remain.
     */
    fun formatPeriod(startTime: String?, endTime: String?): String {
        val start = startTime?.parseLongOrNull()
        val end = endTime?.parseLongOrNull()

        val dateFormat = SimpleDateFormat("d MMM yyyy")
        val startDate = start?.let { dateFormat.format(Date(it)) } ?: ""
        val endDate = end?.let { dateFormat.format(Date(it)) } ?: ""
        return "$startDate - $endDate"
    }
    /**
     * Counts calendar-day boundaries in the default time zone by truncating both instants to local
     * midnight first. Example: 23:00 on one day and 01:00 the next give 1, though they are only
     * two hours apart.
     */
    fun daysBetween(start: Long, end: Long): Int {
        val startCal = Calendar.getInstance()
        startCal.timeInMillis = start
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)

        val endCal = Calendar.getInstance()
        endCal.timeInMillis = end
        endCal.set(Calendar.HOUR_OF_DAY, 0)
        endCal.set(Calendar.MINUTE, 0)
        endCal.set(Calendar.SECOND, 0)
        endCal.set(Calendar.MILLISECOND, 0)

        val diff = endCal.timeInMillis - startCal.timeInMillis
        // Rounding, rather than integer division, absorbs 23- or 25-hour days around
        // daylight-saving changes, so a span from one midnight to another still counts whole days.
        return Math.round(diff.toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
    }

    /**
     * Gives the time of day only, on a 24-hour clock in the default time zone. getPeriodText uses
     * it when the start or end falls on the current day.
     */
    fun formatTime(time: Long): String {
        val dateFormat = SimpleDateFormat("HH:mm:ss")
        return dateFormat.format(Date(time))
    }

    // 1 = ongoing, 2 = upcoming, 3 = expired
    fun getStatus(start: Long, end: Long): Int {
        // The window is half-open: now equal to start counts as ongoing, and now equal to end
        // counts as expired. Example: start 100, end 200, now 200 gives 3.
        val now = Clock2.now()
        return when {
            now in start until end -> 1
            now >= end -> 3
            else -> 2
        }
    }

    /**
     * Returns null when the benefit or either time is missing or unparsable, so callers can tell
     * "no status" apart from the three codes.
     */
    fun getBenefitStatus(benefit: Benefit?): Int? {
        val start = benefit?.validStartTime?.parseLongOrNull() ?: return null
        val end = benefit?.validEndTime?.parseLongOrNull() ?: return null
        return getStatus(start, end)
    }

    /**
     * Any code other than 1 or 2 maps to the expired background.
     */
    fun getStatusBackground(start: Long, end: Long): Int {
        val statusDrawable = when(getStatus(start, end)) {
            1 -> {
                R.drawable.bg_benefit_status_ongoing
            }
            2 -> {
                R.drawable.bg_benefit_status_upcoming
            }
            else -> {
                R.drawable.bg_benefit_status_expired
            }
        }

        return statusDrawable
    }

    fun getStatusText(context: Context, start: Long, end: Long): String? {
        return when(getStatus(start, end)) {
            1 -> {
                context.getString(R.string.benefit_ongoing)
            }
            2 -> {
                context.getString(R.string.benefit_upcoming)
            }
            3 -> {
                context.getString(R.string.benefit_expired)
            }
            else -> null
        }
    }

    /**
     * Expired uses the neutral black_54 color, as would any other code.
     */
    fun getStatusColor(context: Context, start: Long, end: Long): Int {
        val res = context.resources
        val statusColor = when(getStatus(start, end)) {
            1 -> {
                R.color.text_benefit_status_ongoing
            }
            2 -> {
                R.color.text_benefit_status_upcoming
            }
            else -> {
                R.color.black_54
            }
        }

        return res.getColor(statusColor)
    }

    /**
     * Uses the same half-open window as getStatus. While ongoing it counts days to end, before
     * start it counts days to start, and after end it returns an empty string. Zero days shows the
     * exact time today, and one day uses the singular string. Example: now 22:00 and end 08:00 the
     * next day give 1, so the singular string appears although only ten hours remain.
     */
    fun getPeriodText(context: Context, start: Long, end: Long): String {
        val now = Clock2.now()
        return when {
            now in start until end -> {
                val days = daysBetween(now, end)
                when (days) {
                    0 -> {
                        context.getString(R.string.benefit_end_on, formatTime(end))
                    }
                    1 -> {
                        context.getString(R.string.benefit_end_in_n_day, 1)
                    }
                    else -> {
                        context.getString(R.string.benefit_end_in_n_days, days)
                    }
                }
            }
            now >= end -> {
                ""
            }
            else -> {
                val days = daysBetween(now, start)
                when (days) {
                    0 -> {
                        context.getString(R.string.benefit_start_from, formatTime(start))
                    }
                    1 -> {
                        context.getString(R.string.benefit_start_in_n_day, 1)
                    }
                    else -> {
                        context.getString(R.string.benefit_start_in_n_days, days)
                    }
                }
            }
        }
    }

    /**
     * Returns fixed English labels that do not follow the app's language, unlike getStatusText.
     * Returns null when either time is missing or unparsable.
     */
    fun getStatusName(benefit: Benefit): String? {
        val start = benefit.validStartTime?.parseLongOrNull() ?: return null
        val end = benefit.validEndTime?.parseLongOrNull() ?: return null
        return when(getStatus(start, end)) {
            2 -> "Upcoming"
            1 -> "Ongoing"
            3 -> "Expired"
            else -> null
        }
    }

    /**
     * Always adds benefit_id, and adds status only when getStatusName returns a label. A benefit
     * without valid times therefore yields an object with benefit_id alone.
     */
    fun toBenefitJson(benefit: Benefit): JsonObject {
        return JsonObject().apply {
            addProperty("benefit_id", benefit.benefitId)
            getStatusName(benefit)?.let {
                addProperty("status", it)
            }
        }
    }
}
