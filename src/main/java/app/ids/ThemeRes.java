package app.ids;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ThemeRes {

    private ThemeRes() {
    }

    public static final int DIALOG_THEME = com.dalveren.foody.driver.R.style.DialogTheme;
    public static final int bottomDialog = com.dalveren.foody.driver.R.style.BottomDialog;
    public static final int bottomDialogAnimation = com.dalveren.foody.driver.R.style.BottomDialogAnimation;
    public static final int dialog = com.dalveren.foody.driver.R.style.AppDialog;
    public static final int loadingDialog = com.dalveren.foody.driver.R.style.LoadingDialog;
    public static final int tool_title_text = com.dalveren.foody.driver.R.style.ToolTitleText;
}
