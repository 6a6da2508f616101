/*
 * Matches when both the device's manufacturer and model equal the stored strings, ignoring case. A
 * null stored field never matches, since equalsIgnoreCase returns false for null.
 */
package app.sdk.check;

import android.os.Build;

import condition.DeviceCondition;

public class DeviceMatchCondition implements DeviceCondition {
    public String manufacturer;
    public String model;

    public DeviceMatchCondition(String manufacturer, String model) {
        this.manufacturer = manufacturer;
        this.model = model;
    }

    @Override
    public boolean matches() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer.equalsIgnoreCase(this.manufacturer) && model.equalsIgnoreCase(this.model);
    }
}
