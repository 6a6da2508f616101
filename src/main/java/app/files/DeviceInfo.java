package app.files;

/**
 * 
 */
public class DeviceInfo {
}
