package driver.dto;

import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's working status as the server sends it and the app caches it (DriverStatusSpDelegate):
 * account status and its code, employment status, the check-in value (2 checked in, 1 not), the
 * restriction on the account and the auto-accept setting. Getters and setters, so Kotlin callers
 * may use both the property and the getter form.
 */
public class DriverStatus {
    @SerializedName("id")
    private long id;
    @SerializedName("status")
    private Integer status;
    @SerializedName("status_code")
    private Integer statusCode;
    @SerializedName("employment_status")
    private Integer employmentStatus;
    @SerializedName("check_in_state")
    private Integer checkInState;
    @SerializedName("check_in_status")
    private int helpCheckInStatus = 1;
    @SerializedName("driver_restriction")
    private DriverRestriction restriction;
    @SerializedName("auto_accept_status")
    private AutoAcceptStatus autoAcceptStatus;
    @SerializedName("role")
    private Integer role;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getStatusCode() { return statusCode; }
    public void setStatusCode(Integer statusCode) { this.statusCode = statusCode; }
    public Integer getEmploymentStatus() { return employmentStatus; }
    public void setEmploymentStatus(Integer employmentStatus) { this.employmentStatus = employmentStatus; }
    public Integer getCheckInState() { return checkInState; }
    public void setCheckInState(Integer checkInState) { this.checkInState = checkInState; }
    public int getHelpCheckInStatus() { return helpCheckInStatus; }
    public void setHelpCheckInStatus(int helpCheckInStatus) { this.helpCheckInStatus = helpCheckInStatus; }
    public DriverRestriction getRestriction() { return restriction; }
    public void setRestriction(DriverRestriction restriction) { this.restriction = restriction; }
    public AutoAcceptStatus getAuto_accept_status() { return autoAcceptStatus; }
    public void setAuto_accept_status(AutoAcceptStatus autoAcceptStatus) { this.autoAcceptStatus = autoAcceptStatus; }

    public Integer getRole() { return role; }
    public void setRole(Integer role) { this.role = role; }

    /** The driver may work: the employment status is checkin.DriverEmploymentStatus.ACTIVE (ordinal 1). */
    public boolean isAvailable() { return employmentStatus != null && employmentStatus == 1; }

    /**
     * The status as user.repository.UserRepository hands it on: the cached one (primary) and the
     * server's (secondary). No source holds a narrower projection, so each is the whole status.
     */
    public DriverStatus getPrimaryStatus() { return this; }
    public DriverStatus getSecondaryStatus() { return this; }

    /** Marks the account as restricted with the given code (a restriction is created if none is held). */
    public void restrictCode(int code) {
        if (restriction == null) restriction = new DriverRestriction();
        restriction.setCode(code);
    }

    @Override
    public String toString() {
        return "DriverStatus(id=" + id + ", status=" + status + ", statusCode=" + statusCode
                + ", employmentStatus=" + employmentStatus + ", checkIn=" + helpCheckInStatus
                + ", restriction=" + restriction + ", autoAccept=" + autoAcceptStatus + ")";
    }
}
