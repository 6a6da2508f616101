package app.res.ids;

/**
 * Fixed Android resource ids; keep them in step with the compiled resources.
 */
public final class ResourceIds {
    public static final int resourceIdA           = 0x7f0d0254;
    public static final int resourceIdB           = 0x7f0d027f;
    public static final int resourceIdC           = 0x7f0d0284;

    // Named members read by callers, equal to the R values.
    public static final int playerLayout = com.dalveren.foody.driver.R.layout.player_layout;
}
