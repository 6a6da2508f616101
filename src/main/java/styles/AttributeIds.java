package styles;

/**
 * Styleable ids read by name, equal to the R values.
 */
public final class AttributeIds {

    private AttributeIds() {
    }

    public static final int[] fontAttrs = com.dalveren.foody.driver.R.styleable.RobotoFont;
    public static final int fontAttrsStyle = com.dalveren.foody.driver.R.styleable.RobotoFont_robotoFontStyle;
}
