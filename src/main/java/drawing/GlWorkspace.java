package drawing;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * The GlWorkspace values that its callers set and read.
 */
public class GlWorkspace {

}
