package condition;

/**
 * One rule of a device list: matches() tells whether this device falls under it.
 */
public interface DeviceCondition {
    boolean matches();
}
