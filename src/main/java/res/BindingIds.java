package res;

/**
 * The data-binding property ids the camera bindings notify and take (the camerax module's BR):
 * 0 is every property, 1 the layout's viewModel variable.
 */
public final class BindingIds {
    public static final int ALL = 0;
    public static final int VIEW_MODEL = 1;

    private BindingIds() {
    }
}
