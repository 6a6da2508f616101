/*
 * Describes one trace report as a Gson-serializable tree: traceEvents holds the timeline entries,
 * otherData an optional metadata block and commonInfo a CommonInfo object. Callers fill the
 * mutable list and the var fields, then serialize the object; the three File fields are
 * @Transient, so they stay in memory but never appear in the JSON.
 */
package profiler.trace

import android.os.Process
import com.dalveren.luban.common.model.common.CommonInfo
import java.io.File
import java.util.Date
import com.google.gson.annotations.SerializedName

class TraceReport {
    /**
     * The list reference is fixed but its contents grow as events are appended; an empty list
     * still serializes as an empty array.
     */
    @SerializedName("traceEvents")
    val traceEvents: MutableList<TraceEvent> = mutableListOf()

    /**
     * One timeline entry; each field is an immutable String or Long mapped one-to-one to its JSON
     * key.
     */
    class TraceEvent(
        @SerializedName("name") val name: String,
        @SerializedName("ph") val ph: String,
        @SerializedName("pid") val pid: String,
        @SerializedName("tid") val tid: String,
        @SerializedName("ts") val ts: Long
    ) {

        // Value equality over all five fields, so two events differing only in ts, say 1000 versus
        // 1001, are distinct.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TraceEvent) return false
            if (name != other.name) return false
            if (ph != other.ph) return false
            if (pid != other.pid) return false
            if (tid != other.tid) return false
            return ts == other.ts
        }

        // Combines the same five fields with the multiply-by-31 scheme, keeping it consistent with
        // equals for sets and maps.
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + ph.hashCode()
            result = 31 * result + pid.hashCode()
            result = 31 * result + tid.hashCode()
            result = 31 * result + ts.hashCode()
            return result
        }

        // Labels the output Event, not TraceEvent.
        override fun toString(): String {
            return "Event(name=$name, ph=$ph, pid=$pid, tid=$tid, ts=$ts)"
        }
    }

    /**
     * Null until a caller attaches metadata; Gson omits null fields by default, so the otherData
     * key is then absent.
     */
    @SerializedName("otherData")
    var otherData: OtherData? = null

    /**
     * Report metadata where name is written as version and data as date; pid and date are captured
     * when the instance is built, and -1 or empty values mark fields not yet filled. Every
     * parameter has a default, so the class also has a no-argument constructor that Gson can use,
     * keeping these defaults for keys missing from parsed JSON.
     */
    class OtherData(
        @SerializedName("version")      val name: String = "FastProfile v1.0",
        @SerializedName("creator")      val creator: String = "Sam Carter",
        @SerializedName("pid")          val pid: Int = Process.myPid(),
        @SerializedName("date")         val data: String = FastProfile.sDateFormat.format(Date()),

        // for event
        @SerializedName("eventType")        var eventType: String? = "",
        @SerializedName("eventUuid")        var eventId: String? = "",
        @SerializedName("eventStartTime")   var eventStartTime: Long? = -1L,
        @SerializedName("eventEndTime")     var eventEndTime: Long? = -1L,

        @SerializedName("buildUuid")        var buildId: String          = "",
        @SerializedName("dataCount")        var dataCount: Int           = -1,
        @SerializedName("firstTimestamp")   var firstTimestamp: Long     = -1L,
        @SerializedName("lastTimestamp")    var lastTimestamp: Long      = -1L,
        @SerializedName("duration")         var duration: Long           = -1L,
        @SerializedName("interval")         var interval: Long           = -1L,
        @SerializedName("maxCount")         var maxCount: Long           = -1L,

        @SerializedName("pageId")           var pageId: String = "",
        @SerializedName("inForeground")     var inForeground: Boolean = false,
        @SerializedName("region")           var region: String = "SG"
    ) {

        /**
         * Compares all 18 fields, including the build-time pid and date string, so two
         * default-built instances are equal only when their formatted dates match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OtherData) return false
            if (name != other.name) return false
            if (creator != other.creator) return false
            if (pid != other.pid) return false
            if (data != other.data) return false
            if (eventType != other.eventType) return false
            if (eventId != other.eventId) return false
            if (eventStartTime != other.eventStartTime) return false
            if (eventEndTime != other.eventEndTime) return false
            if (buildId != other.buildId) return false
            if (dataCount != other.dataCount) return false
            if (firstTimestamp != other.firstTimestamp) return false
            if (lastTimestamp != other.lastTimestamp) return false
            if (duration != other.duration) return false
            if (interval != other.interval) return false
            if (maxCount != other.maxCount) return false
            if (pageId != other.pageId) return false
            if (inForeground != other.inForeground) return false
            if (region != other.region) return false
            return true
        }

        /**
         * Hashes the same 18 fields; most are var, so changing one changes the hash, and an
         * instance must not be mutated while it is a key in a hash-based collection.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + creator.hashCode()
            result = 31 * result + pid
            result = 31 * result + data.hashCode()
            // A null here contributes 0, as do the other nullable fields below.
            result = 31 * result + (eventType?.hashCode() ?: 0)
            result = 31 * result + (eventId?.hashCode() ?: 0)
            result = 31 * result + (eventStartTime?.hashCode() ?: 0)
            result = 31 * result + (eventEndTime?.hashCode() ?: 0)
            result = 31 * result + buildId.hashCode()
            result = 31 * result + dataCount
            result = 31 * result + firstTimestamp.hashCode()
            result = 31 * result + lastTimestamp.hashCode()
            result = 31 * result + duration.hashCode()
            result = 31 * result + interval.hashCode()
            result = 31 * result + maxCount.hashCode()
            result = 31 * result + pageId.hashCode()
            result = 31 * result + (if (inForeground) 1 else 0)
            result = 31 * result + region.hashCode()
            return result
        }

        override fun toString(): String {
            return "OtherData(" +
                    "name=$name, creator=$creator, pid=$pid, data=$data" +
                    ", eventType=$eventType, eventId=$eventId, eventStartTime=$eventStartTime" +
                    ", eventEndTime=$eventEndTime" +
                    ", buildId=$buildId, dataCount=$dataCount, firstTimestamp=$firstTimestamp" +
                    ", lastTimestamp=$lastTimestamp, duration=$duration, interval=$interval, " +
                    "maxCount=$maxCount, pageId=$pageId, " +
                    "inForeground=$inForeground, region=$region" +
                    ')'
        }
    }

    /**
     * Private with no accessor in this class, yet Gson reads and writes it reflectively under
     * commonInfo.
     */
    @SerializedName("commonInfo")
    private var commonInfo: CommonInfo? = null

    @Transient
    var traceFile: File? = null

    @Transient
    var logFile: File? = null

    @Transient
    var outputFile: File? = null
}
