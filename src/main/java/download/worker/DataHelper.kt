package download.worker

import android.os.Parcel
import android.os.Parcelable
import androidx.work.Data
import app.config7.DownloadRequest
import app.log.LoggerFacade

internal object DataHelper {
    /**
     * This method is to convert a [Parcelable] into a [ByteArray].
     *
     * @param parcelable Parcelable.
     * @return [ByteArray].
     */
    fun marshall(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        // Flags 0 write the object as stored data, not as a return value.
        parcelable.writeToParcel(parcel, 0)
        val result = parcel.marshall()
        // The array from marshall() is its own copy, so it stays valid after the parcel is
        // recycled.
        parcel.recycle()
        return result
    }

    /**
     * This method is to convert a [ByteArray] into a [Parcel].
     *
     * @param bytes ByteArray.
     * @return [Parcel].
     */
    fun unmarshall(bytes: ByteArray): Parcel {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall() leaves the position at the end of the data; without rewinding, reads would
        // start past it.
        parcel.setDataPosition(0)
        return parcel
    }

    /**
     * This method is to build a WorkManager [Data] object.
     *
     * @return WorkManager [Data].
     */
    fun buildData(downloadConfig: DownloadRequest): Data {
        val bytes: ByteArray = try {
            marshall(downloadConfig)
        } catch (throwable: Exception) {
            LoggerFacade.error(TAG) { "buildData() >>> Exception while marshalling config:$throwable" }
            // Data.EMPTY is the failure signal that buildWorkRequest checks for.
            return Data.EMPTY
        }

        // An empty result is treated as a failure as well.
        if (bytes.isEmpty()) {
            LoggerFacade.warn(TAG) { "buildData() >>> marshall result is empty" }
            return Data.EMPTY
        }

        return Data.Builder().putByteArray(KEY, bytes).build()
    }

    /**
     * This method is to parse the WorkManager [Data] to the [DownloadRequest] instance.
     *
     * @param data Data.
     * @return [DownloadRequest] instance. NOTICE: It can be null.
     */
    fun parseData(data: Data): DownloadRequest? {
        // No stored bytes, as with Data.EMPTY, gives null.
        val byteArray = data.getByteArray(KEY) ?: return null

        val parcel: Parcel = try {
            unmarshall(byteArray)
        } catch (throwable: Exception) {
            LoggerFacade.error(TAG) { "parseData() >>> Exception while unMarshalling config:$throwable" }
            return null
        }

        return try {
            DownloadRequest.serializer.read(parcel)
        } catch (throwable: Exception) {
            LoggerFacade.error(TAG) { "parseData() >>> Exception while creating DownloadTaskConfig from Parcelable:$throwable" }
            null
        } finally {
            parcel.recycle()
        }
    }

    private const val KEY = "DownloadTaskConfigs"
    private const val TAG = "DataHelper"
}
