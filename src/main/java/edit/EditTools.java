package edit;

/**
 * 
 */
public interface EditTools {
}
