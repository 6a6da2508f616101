package app.files;

/**
 * 
 */
public class ActivityUtils {
}
