package app.ids;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ColorRes2 {

    private ColorRes2() {
    }

    public static final int TOOLTIP_BG = com.dalveren.foody.driver.R.color.tooltip_bg;
    public static final int blink = com.dalveren.foody.driver.R.color.blink;
    public static final int buttonDisabledText = com.dalveren.foody.driver.R.color.button_disabled_text;
    public static final int buttonEnabledText = com.dalveren.foody.driver.R.color.button_enabled_text;
    public static final int defaultSpanColor = com.dalveren.foody.driver.R.color.default_span_color;
    public static final int downloading_button_background = com.dalveren.foody.driver.R.color.downloading_button_background;
    public static final int gradientEnd = com.dalveren.foody.driver.R.color.gradient_end;
    public static final int gradientStart = com.dalveren.foody.driver.R.color.gradient_start;
    public static final int highlight = com.dalveren.foody.driver.R.color.highlight;
    public static final int indicatorDotActive = com.dalveren.foody.driver.R.color.indicator_dot_active;
    public static final int indicatorDotBackground = com.dalveren.foody.driver.R.color.indicator_dot_background;
    public static final int loadingTextColor = com.dalveren.foody.driver.R.color.loading_text_color;
    public static final int majorTickColor = com.dalveren.foody.driver.R.color.major_tick_color;
    public static final int mask_unselectable = com.dalveren.foody.driver.R.color.mask_unselectable;
    public static final int musicProgressColor = com.dalveren.foody.driver.R.color.music_progress_color;
    public static final int musicWaveColor = com.dalveren.foody.driver.R.color.music_wave_color;
    public static final int navigationBar = com.dalveren.foody.driver.R.color.navigation_bar;
    public static final int navigationBarColor = com.dalveren.foody.driver.R.color.navigation_bar_color;
    public static final int paletteColor1 = com.dalveren.foody.driver.R.color.palette_color1;
    public static final int paletteColor10 = com.dalveren.foody.driver.R.color.palette_color10;
    public static final int paletteColor11 = com.dalveren.foody.driver.R.color.palette_color11;
    public static final int paletteColor12 = com.dalveren.foody.driver.R.color.palette_color12;
    public static final int paletteColor13 = com.dalveren.foody.driver.R.color.palette_color13;
    public static final int paletteColor14 = com.dalveren.foody.driver.R.color.palette_color14;
    public static final int paletteColor15 = com.dalveren.foody.driver.R.color.palette_color15;
    public static final int paletteColor16 = com.dalveren.foody.driver.R.color.palette_color16;
    public static final int paletteColor17 = com.dalveren.foody.driver.R.color.palette_color17;
    public static final int paletteColor18 = com.dalveren.foody.driver.R.color.palette_color18;
    public static final int paletteColor19 = com.dalveren.foody.driver.R.color.palette_color19;
    public static final int paletteColor2 = com.dalveren.foody.driver.R.color.palette_color2;
    public static final int paletteColor20 = com.dalveren.foody.driver.R.color.palette_color20;
    public static final int paletteColor21 = com.dalveren.foody.driver.R.color.palette_color21;
    public static final int paletteColor22 = com.dalveren.foody.driver.R.color.palette_color22;
    public static final int paletteColor23 = com.dalveren.foody.driver.R.color.palette_color23;
    public static final int paletteColor24 = com.dalveren.foody.driver.R.color.palette_color24;
    public static final int paletteColor25 = com.dalveren.foody.driver.R.color.palette_color25;
    public static final int paletteColor26 = com.dalveren.foody.driver.R.color.palette_color26;
    public static final int paletteColor27 = com.dalveren.foody.driver.R.color.palette_color27;
    public static final int paletteColor3 = com.dalveren.foody.driver.R.color.palette_color3;
    public static final int paletteColor4 = com.dalveren.foody.driver.R.color.palette_color4;
    public static final int paletteColor5 = com.dalveren.foody.driver.R.color.palette_color5;
    public static final int paletteColor6 = com.dalveren.foody.driver.R.color.palette_color6;
    public static final int paletteColor7 = com.dalveren.foody.driver.R.color.palette_color7;
    public static final int paletteColor8 = com.dalveren.foody.driver.R.color.palette_color8;
    public static final int paletteColor9 = com.dalveren.foody.driver.R.color.palette_color9;
    public static final int pauseAccent = com.dalveren.foody.driver.R.color.pause_accent;
    public static final int pauseLabelText = com.dalveren.foody.driver.R.color.pause_label_text;
    public static final int pauseLineGradientEnd = com.dalveren.foody.driver.R.color.pause_line_gradient_end;
    public static final int pauseRecordedArea = com.dalveren.foody.driver.R.color.pause_recorded_area;
    public static final int permissionActionColor = com.dalveren.foody.driver.R.color.permission_action_color;
    public static final int permissionDescriptionColor = com.dalveren.foody.driver.R.color.permission_description_color;
    public static final int progress_background = com.dalveren.foody.driver.R.color.progress_background;
    public static final int progress_gradient_end = com.dalveren.foody.driver.R.color.progress_gradient_end;
    public static final int ring_progress_color = com.dalveren.foody.driver.R.color.ring_progress_color;
    public static final int ring_track_color = com.dalveren.foody.driver.R.color.ring_track_color;
    public static final int seek_bar_text = com.dalveren.foody.driver.R.color.seek_bar_text;
    public static final int selectedTint = com.dalveren.foody.driver.R.color.selected_tint;
    public static final int textBackgroundColor = com.dalveren.foody.driver.R.color.text_background_color;
    public static final int text_sticker_popup = com.dalveren.foody.driver.R.color.text_sticker_popup;
    public static final int tickColor = com.dalveren.foody.driver.R.color.tick_color;
    public static final int tooltipBackground = com.dalveren.foody.driver.R.color.tooltip_background;
    public static final int trim_frame_color = com.dalveren.foody.driver.R.color.trim_frame_color;
    public static final int trim_mask = com.dalveren.foody.driver.R.color.trim_mask;
    public static final int trim_mask_color = com.dalveren.foody.driver.R.color.trim_mask_color;
    public static final int trim_progress = com.dalveren.foody.driver.R.color.trim_progress;
    public static final int trim_time_text = com.dalveren.foody.driver.R.color.trim_time_text;
    public static final int trim_wave = com.dalveren.foody.driver.R.color.trim_wave;
    public static final int uieditor_color_white = com.dalveren.foody.driver.R.color.uieditor_color_white;
    public static final int uieditor_text_color_black = com.dalveren.foody.driver.R.color.uieditor_text_color_black;
    public static final int voice_effect_text_normal = com.dalveren.foody.driver.R.color.voice_effect_text_normal;
    public static final int voice_effect_text_selected = com.dalveren.foody.driver.R.color.voice_effect_text_selected;
    public static final int white = com.dalveren.foody.driver.R.color.white;
}
