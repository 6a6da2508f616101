package app.files;

/**
 * 
 */
public class IoUtils {
}
