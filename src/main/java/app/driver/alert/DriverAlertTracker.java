/*
 * Sends analytics events for the driver alert popup, covering clicks and impressions for the GPS
 * alert and for the automatic check-out alert. Each method builds a JsonObject of extra fields:
 * the alert type, the driver id read from the login data store, and the driver status. It then
 * hands the view name, view type, block name, action and that JSON to the shared TrackerUtils
 * instance. Click events name the "alert_button" block and add a button type, while impression
 * events pass a null block and no button type.
 */
package app.driver.alert;

import app.json.JsonObjectExtKt;
import app.login.LoginRepository;
import app.tracking8.TrackerUtils;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

public final class DriverAlertTracker {

    /**
     * Shared instance; the class keeps no state, so every caller can use this one object.
     */
    @NotNull
    public static final DriverAlertTracker instance = new DriverAlertTracker();

    public final void trackGpsAlertClick(boolean clockInStatus) {
        TrackerUtils tracker = TrackerUtils.INSTANCE;
        String viewName = "foody_driver_alert_popup";
        String viewType = "popup";
        String blockName = "alert_button";
        String pageAction = "click";
        JsonObject extJson = new JsonObject();

        // The object returned by putString is kept and passed to the next call, so each field
        // builds on the previous result.
        extJson = JsonObjectExtKt.putString(extJson, "alert_type", "turn_on_the_gps");
        extJson = JsonObjectExtKt.putString(extJson, "button_type", "active_gps");
        // The id is read from the login data store at the moment the event is sent, not when the
        // popup was shown.
        extJson = JsonObjectExtKt.putString(extJson, "driver_id", String.valueOf(LoginRepository.getDataStore().getDriverId()));
        // The caller's clock-in flag picks the status: true sends "check_in" and false sends
        // "check_out".
        extJson = JsonObjectExtKt.putString(extJson, "driver_status", clockInStatus ? "check_in" : "check_out");
        tracker.track(
                viewName,
                viewType,
                blockName,
                pageAction,
                extJson
        );
    }

    public final void trackAutoCheckOutClick() {
        TrackerUtils tracker = TrackerUtils.INSTANCE;
        String viewName = "foody_driver_alert_popup";
        String viewType = "popup";
        String blockName = "alert_button";
        String pageAction = "click";
        JsonObject extJson = new JsonObject();

        extJson = JsonObjectExtKt.putString(extJson, "alert_type", "check_out_automatically");
        extJson = JsonObjectExtKt.putString(extJson, "button_type", "got_it");
        extJson = JsonObjectExtKt.putString(extJson, "driver_id", String.valueOf(LoginRepository.getDataStore().getDriverId()));
        // The status is fixed to "check_out" here whatever the driver's actual state.
        extJson = JsonObjectExtKt.putString(extJson, "driver_status", "check_out");
        tracker.track(
                viewName,
                viewType,
                blockName,
                pageAction,
                extJson
        );
    }

    public final void trackGpsAlertImpression(boolean clockInStatus) {
        TrackerUtils tracker = TrackerUtils.INSTANCE;
        String viewName = "foody_driver_alert_popup";
        String viewType = "popup";
        String pageAction = "impression";
        JsonObject extJson = new JsonObject();

        extJson = JsonObjectExtKt.putString(extJson, "alert_type", "turn_on_the_gps");
        extJson = JsonObjectExtKt.putString(extJson, "driver_id", String.valueOf(LoginRepository.getDataStore().getDriverId()));
        // The impression carries the same alert type and driver fields as the click event but no
        // button type.
        extJson = JsonObjectExtKt.putString(extJson, "driver_status", clockInStatus ? "check_in" : "check_out");
        // the block name is left at its default (none)
        tracker.track(
                viewName,
                viewType,
                null,
                pageAction,
                extJson
        );
    }

    public final void trackAutoCheckOutImpression() {
        TrackerUtils tracker = TrackerUtils.INSTANCE;
        String viewName = "foody_driver_alert_popup";
        String viewType = "popup";
        String pageAction = "impression";
        JsonObject extJson = new JsonObject();

        extJson = JsonObjectExtKt.putString(extJson, "alert_type", "check_out_automatically");
        extJson = JsonObjectExtKt.putString(extJson, "driver_id", String.valueOf(LoginRepository.getDataStore().getDriverId()));
        // This is the same fixed "check_out" status as in the auto check-out click event.
        extJson = JsonObjectExtKt.putString(extJson, "driver_status", "check_out");
        // the block name is left at its default (none)
        tracker.track(
                viewName,
                viewType,
                null,
                pageAction,
                extJson
        );
    }
}
