package app.image3;

/**
 * 
 */
public class SafeRunnable2 {
}
