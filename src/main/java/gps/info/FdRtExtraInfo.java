/*
 * Gson-serialized record of GPS state sent with an update: whether GPS is on, its accuracy, the
 * client time and the outcome of the previous update, which updateStatus overwrites in place.
 */
package gps.info;

import number.format.NumberFormats;

import com.google.gson.annotations.SerializedName;

public class FdRtExtraInfo {

    @SerializedName("is_enable_gps")
    private boolean enableGps;

    @SerializedName("gps_accuracy")
    private double gpsAccuracy;

    @SerializedName("last_gps_client_time")
    private String lastGpsClientTime;

    @SerializedName("prev_update_status")
    private ApiResponse prevUpdateStatus;

    public FdRtExtraInfo(boolean enableGps, double gpsAccuracy, String currentClientTime) {
        this.enableGps = enableGps;
        this.gpsAccuracy = NumberFormats.finiteOrZero(gpsAccuracy);
        this.lastGpsClientTime = currentClientTime;
        this.prevUpdateStatus = new ApiResponse();
    }

    public void updateStatus(boolean success, String errorMsg) {
        // Gson can build this object without running the constructor, which leaves this field
        // null, so it is created here before the result is written.
        if (prevUpdateStatus == null) {
            prevUpdateStatus = new ApiResponse();
        }
        prevUpdateStatus.setSuccess(success);
        prevUpdateStatus.setErrorMessage(errorMsg);
    }

    @Override
    public String toString() {
        return "FdRtExtraInfo{" +
                ", isEnableGps=" + enableGps +
                ", createTime='" + lastGpsClientTime + '\'' +
                '}';
    }
}
