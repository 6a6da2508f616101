/*
 * Holds one download's source url, destination Uri and options as a Parcelable value. The
 * constructors fill every option, with defaults for any left out, and three setters change
 * filename, minIntervalMillis and isPassIfAlreadyCompleted afterwards and return the same object
 * for chaining. Sending it through a Parcel goes through the companion's
 * DownloadRequestSerializer: write puts the ten fields in a fixed order, and read rebuilds a
 * request by reading them back in that same order. equals and hashCode both cover all ten fields.
 */
package app.config7

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.dalveren.android.base.common.checker.FileChecker
import java.io.File

class DownloadRequest : Parcelable {

    val url: String
    val uri: Uri
    /**
     * Callers can read filename, but only a constructor or setFilename can change it; null means
     * no name was given.
     */
    var filename: String? = null
        private set
    var headers: Map<String, List<String?>>? = null
    val priority: Int
    val autoCallbackToUiThread: Boolean
    val wifiRequired: Boolean
    val connectionCount: Int
    /**
     * No range check is done on this value, so zero or a negative number is stored unchanged.
     */
    var minIntervalMillis = 3000
        private set
    var isPassIfAlreadyCompleted = true
        private set

    /**
     * The parcel writes this field last, and it is part of equals and hashCode.
     */
    val fileChecker: FileChecker.VerifyInfoSet

    constructor(
        url: String,
        uri: Uri,
        filename: String? = null,
        priority: Int = 0,
        autoCallbackToUiThread: Boolean = true,
        wifiRequired: Boolean = false,
        threadCount: Int = 1,
        minIntervalMillis: Int = 3000,
        passIfAlreadyCompleted: Boolean = true,
        fileChecker: FileChecker.VerifyInfoSet = FileChecker.VerifyInfoSet()
    ) {
        this.url = url
        this.uri = uri
        this.filename = filename
        this.priority = priority
        this.autoCallbackToUiThread = autoCallbackToUiThread
        this.wifiRequired = wifiRequired
        // The threadCount argument is stored as connectionCount without any check.
        this.connectionCount = threadCount
        this.minIntervalMillis = minIntervalMillis
        this.isPassIfAlreadyCompleted = passIfAlreadyCompleted
        this.fileChecker = fileChecker
    }

    /**
     * Uri.fromFile turns the file into a file-scheme Uri, and every other option gets the same
     * defaults as the next constructor.
     */
    constructor(url: String, file: File) : this(url, Uri.fromFile(file))

    /**
     * These values repeat the primary constructor's defaults one by one, so a default changed
     * there must also be changed here.
     */
    constructor(url: String, uri: Uri) : this(url, uri, null, 0, true, false, 1, 3000, true, FileChecker.VerifyInfoSet())


    /**
     * Because this changes the object in place, equals and hashCode change too, which loses a
     * request already stored in a hash-based set or map.
     */
    fun setFilename(filename: String): DownloadRequest {
        this.filename = filename
        return this
    }

    fun setMinIntervalMillis(minIntervalMillisCallbackProcess: Int): DownloadRequest {
        minIntervalMillis = minIntervalMillisCallbackProcess
        return this
    }

    fun setPassIfAlreadyCompleted(passIfAlreadyCompleted: Boolean): DownloadRequest {
        this.isPassIfAlreadyCompleted = passIfAlreadyCompleted
        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Calls the serializer's write extension with this request as receiver, and passes flags on to
     * fileChecker.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        serializer.run {
            this@DownloadRequest.write(out, flags)
        }
    }

    override fun toString(): String {
        // Each field ends with a newline; fileChecker is not included.
        return "url:" + url + '\n'.toString() + "uri:" + uri + '\n'.toString() + "filename:" + filename + '\n'.toString() +
            "priority:" + priority + '\n'.toString() + "autoCallbackToUIThread:" + autoCallbackToUiThread + '\n'.toString() +
            "isWifiRequired:" + wifiRequired + '\n'.toString() + "connectionCount:" + connectionCount + '\n'.toString() +
            "minIntervalMillisCallbackProcess:" + minIntervalMillis + '\n'.toString() + "passIfAlreadyCompleted:" + isPassIfAlreadyCompleted +
            '\n'.toString()
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android's Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<DownloadRequest> {

        /**
         * One serializer holds no state and is shared by writeToParcel and createFromParcel.
         */
        val serializer = DownloadRequestSerializer()

        override fun createFromParcel(parcel: Parcel): DownloadRequest {
            return serializer.run {
                read(parcel)
            }
        }

        override fun newArray(size: Int): Array<DownloadRequest?> {
            return arrayOfNulls(size)
        }

        class DownloadRequestSerializer {
            /**
             * The write order must match read exactly, because a Parcel is read back by position;
             * each Boolean takes one byte, 1 or 0.
             */
            fun DownloadRequest.write(parcel: Parcel, flags: Int) {
                parcel.writeString(url)
                parcel.writeString(uri.toString())
                // writeString accepts null, so a null filename comes back as null.
                parcel.writeString(filename)
                parcel.writeInt(priority)
                parcel.writeByte(autoCallbackToUiThread.toByte())
                parcel.writeByte(wifiRequired.toByte())
                parcel.writeInt(connectionCount)
                parcel.writeInt(minIntervalMillis)
                parcel.writeByte(isPassIfAlreadyCompleted.toByte())
                // fileChecker goes last and is read back by VerifyInfoSet.createFromParcel.
                fileChecker.writeToParcel(parcel, flags)
            }

            /**
             * A null url read back becomes the empty string; the arguments follow the primary
             * constructor's parameter order, which is the same order write uses.
             */
            fun read(parcel: Parcel): DownloadRequest {
                return DownloadRequest(
                    parcel.readString() ?: "",
                    Uri.parse(parcel.readString()) ?: Uri.EMPTY,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readByte().toBoolean(),
                    parcel.readByte().toBoolean(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readByte().toBoolean(),
                    FileChecker.VerifyInfoSet.createFromParcel(parcel)
                )
            }

            /**
             * Any nonzero byte reads as true, so 2 gives true and only 0 gives false.
             */
            fun Byte.toBoolean(): Boolean = this.toInt() != 0
            fun Boolean.toByte(): Byte = if (this) 1 else 0
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadRequest) return false

        if (url != other.url) return false
        if (uri != other.uri) return false
        if (filename != other.filename) return false
        if (priority != other.priority) return false
        if (autoCallbackToUiThread != other.autoCallbackToUiThread) return false
        if (wifiRequired != other.wifiRequired) return false
        if (connectionCount != other.connectionCount) return false
        if (minIntervalMillis != other.minIntervalMillis) return false
        if (isPassIfAlreadyCompleted != other.isPassIfAlreadyCompleted) return false
        if (fileChecker != other.fileChecker) return false

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field, with Booleans as 1 or 0 and a null
     * filename as 0; for example, a url hash of 5 and a uri hash of 7 give 5*31+7=162 after two
     * steps.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + (filename?.hashCode() ?: 0)
        result = 31 * result + priority
        result = 31 * result + (if (autoCallbackToUiThread) 1 else 0)
        result = 31 * result + (if (wifiRequired) 1 else 0)
        result = 31 * result + connectionCount
        result = 31 * result + minIntervalMillis
        result = 31 * result + (if (isPassIfAlreadyCompleted) 1 else 0)
        result = 31 * result + fileChecker.hashCode()
        return result
    }
}
