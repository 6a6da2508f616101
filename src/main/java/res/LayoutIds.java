package res;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int ssz_media_magic_list_fragment = com.dalveren.foody.driver.R.layout.ssz_media_magic_list_fragment;
    public static final int toolPanel = com.dalveren.foody.driver.R.layout.tool_panel;
    public static final int transitionEffectsView = com.dalveren.foody.driver.R.layout.transition_effects_view;
}
